/*
 * Gives the dialog the page to load and add favorites for.
 */
package com.dalsalia.tangomobilecommon.ui.components.favorites

interface FavoritesModalDataSource {
    val url: String
    val title: String?
}
