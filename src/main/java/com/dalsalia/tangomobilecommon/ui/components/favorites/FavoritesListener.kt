/*
 * Tells the parent which favorite's app and page were chosen, and when the dialog closes.
 */
package com.dalsalia.tangomobilecommon.ui.components.favorites

import com.dalsalia.tangomobilecommon.core.model.AxApplication

interface FavoritesListener {
    fun onFavoriteItemClicked(app: AxApplication, url: String)
    fun onFavoriteModalClosed()
}
