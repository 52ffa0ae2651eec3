/*
 * Supplies the favorites modal with the WebView's current URL and a page title fetched through
 * Instructions.
 */
package com.dalsalia.nexo_app_v2.utils

import android.webkit.WebView
import com.dalsalia.tangomobilecommon.ui.components.favorites.FavoritesModalDataSource
import com.dalsalia.tangomobilecommon.utils.instructions.Instructions

class FavoritesWebViewDataSource(webview: WebView) : FavoritesModalDataSource {

    override val title: String?
        get() {
            return titleValue
        }
    override val url: String

    private var titleValue: String? = null

    init {
        // The title reads null until this callback stores a value.
        Instructions.Actions(webview).getNexoApplicationTitle {
            titleValue = it
        }
        // Throws if the WebView has no URL loaded.
        url = webview.url!!
    }
}
