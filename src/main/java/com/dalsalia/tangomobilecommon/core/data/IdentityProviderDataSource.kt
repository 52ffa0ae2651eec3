/*
 * Contract for loading identity providers; the list arrives through the callback.
 */
package com.dalsalia.tangomobilecommon.core.data

import com.dalsalia.tangomobilecommon.core.model.login.IdentityProvider

interface IdentityProviderDataSource {
    fun getIdentityProviders(callback: (list: List<IdentityProvider>) -> Unit)
}
