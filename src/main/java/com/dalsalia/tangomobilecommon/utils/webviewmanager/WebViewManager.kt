package com.dalsalia.tangomobilecommon.utils.webviewmanager

import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.dalsalia.tangomobilecommon.ui.components.axwebview.WebViewContainer
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Sets up the container's web view with the given client, and hands each helper that is set on to
 * the web view.
 */
class WebViewManager(
    private val wContainer: WebViewContainer,
    private val webviewClient: AxWebViewClient
) {
    var downloadClient: AxDownloadClient? = null
        set(value) {
            field = value
            wContainer.webview.setDownloadListener(value)
        }
    var blobDownloadClient: BlobDownloadClient? = null
        set(value) {
            field = value
            value?.let { wContainer.webview.setBlobDownloadClient(it) }
        }
    var phoneActionClient: PhoneActionClient?
        get() = webviewClient.phoneActionClient
        set(value) {
            webviewClient.phoneActionClient = value
        }
    var bottomNavigationView: BottomNavigationView?
        get() = wContainer.webview.bottomNavigationView
        set(value) {
            wContainer.webview.bottomNavigationView = value
        }
    var fileClient: FileChooserActionClient? = null

    init {
        wContainer.webview.webViewClient = webviewClient
        wContainer.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                wContainer.progress.progress = newProgress
                wContainer.progress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }

            // Without a file client the web view's own default (no chooser) applies.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                val client = fileClient ?: return false
                client.show(filePathCallback)
                return true
            }
        }
    }

    /**
     * Drops the cache, the history, form data and cookies.
     */
    fun clearData() {
        wContainer.webview.clearCache(true)
        wContainer.webview.clearHistory()
        wContainer.webview.clearFormData()
        CookieManager.getInstance().removeAllCookies(null)
    }

    fun canRefresh(enabled: Boolean) {
        wContainer.refresh.isEnabled = enabled
    }
}
