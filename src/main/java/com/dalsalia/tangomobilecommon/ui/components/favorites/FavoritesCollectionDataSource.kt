/*
 * Adds a remove-mode flag to a favorites collection source; it reads false unless overridden.
 */
package com.dalsalia.tangomobilecommon.ui.components.favorites

import com.dalsalia.tangomobilecommon.core.model.Favorite
import com.dalsalia.tangomobilecommon.utils.collections.CollectionDataSource

interface FavoritesCollectionDataSource: CollectionDataSource<Favorite> {
    val isInRemoveMode: Boolean
        get() { return false }
}
