/*
 * Binds a WebViewContainer's web view to an AxWebViewClient and to a chrome client made here,
 * which drives the progress bar and the file chooser. Most helper properties write through to the
 * web view or the client as soon as they are set, while fileClient is only read when a page asks
 * for a file.
 */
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
    private val webViewContainer: WebViewContainer,
    private val webViewClient: AxWebViewClient
) {
    /**
     * Setting null also clears the web view's download listener.
     */
    var downloadClient: AxDownloadClient? = null
        set(value) {
            field = value
            webViewContainer.webview.setDownloadListener(value)
        }
    /**
     * A null value is not passed on, so the web view keeps any earlier blob client.
     */
    var blobDownloadClient: BlobDownloadClient? = null
        set(value) {
            field = value
            value?.let { webViewContainer.webview.setBlobDownloadClient(it) }
        }
    /**
     * It has no field of its own: it lives in webViewClient, which checks it for tel: links.
     */
    var phoneActionClient: PhoneActionClient?
        get() = webViewClient.phoneActionClient
        set(value) {
            webViewClient.phoneActionClient = value
        }
    var bottomNavigationView: BottomNavigationView?
        get() = webViewContainer.webview.bottomNavigationView
        set(value) {
            webViewContainer.webview.bottomNavigationView = value
        }
    /**
     * Read on each file chooser request, so it can be set after construction.
     */
    var fileClient: FileChooserActionClient? = null

    init {
        webViewContainer.webview.webViewClient = webViewClient
        webViewContainer.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                webViewContainer.progress.progress = newProgress
                // At 40 the bar shows 40; at 100 it is hidden.
                webViewContainer.progress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }

            // Without a file client the web view's own default (no chooser) applies.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                val client = fileClient ?: return false
                client.show(filePathCallback)
                // Returning true commits to answering filePathCallback, which the client passes
                // on.
                return true
            }
        }
    }

    /**
     * Drops the cache, the history, form data and cookies.
     */
    fun clearData() {
        // true also deletes the cached files on disk.
        webViewContainer.webview.clearCache(true)
        webViewContainer.webview.clearHistory()
        webViewContainer.webview.clearFormData()
        // Cookies are removed for the whole app, asynchronously, with no callback.
        CookieManager.getInstance().removeAllCookies(null)
    }

    fun canRefresh(enabled: Boolean) {
        webViewContainer.refresh.isEnabled = enabled
    }
}
