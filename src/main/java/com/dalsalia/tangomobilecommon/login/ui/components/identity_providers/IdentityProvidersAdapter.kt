/*
 * Adapter for the identity providers list; layout and items come from the data source, and cells
 * from IdentityProvidersViewHolder's constructor.
 */
package com.dalsalia.tangomobilecommon.login.ui.components.identity_providers

import com.dalsalia.tangomobilecommon.core.model.login.IdentityProvider
import com.dalsalia.tangomobilecommon.utils.collections.CollectionAdapter
import com.dalsalia.tangomobilecommon.utils.collections.CollectionDataSource

class IdentityProvidersAdapter(dataSource: CollectionDataSource<IdentityProvider>) :
    CollectionAdapter<IdentityProvider>(dataSource, ::IdentityProvidersViewHolder)
