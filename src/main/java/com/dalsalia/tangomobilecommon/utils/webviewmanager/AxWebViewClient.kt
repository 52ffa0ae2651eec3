/*
 * WebViewClient that forwards page events to an AxWebViewInterface, with tel: links checked first.
 */
package com.dalsalia.tangomobilecommon.utils.webviewmanager

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dalsalia.tangomobilecommon.ui.components.axwebview.AxWebViewInterface

/**
 * Passes the web view's page events to listener, and runs the listener's script on every finished
 * page.
 */
class AxWebViewClient(private val listener: AxWebViewInterface) : WebViewClient() {

    /**
     * Set through WebViewManager; null leaves every link to the listener.
     */
    var phoneActionClient: PhoneActionClient? = null

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // A tel: link is consumed here and never reaches the listener.
        if (phoneActionClient?.call(request.url) == true) return true
        return listener.shouldOverrideUrlLoading(view, request.url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        listener.onPageStarted(view, url)
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        listener.onPageCommitVisible(view, url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        // The script is evaluated before onPageFinished is forwarded, and its result is dropped.
        listener.getJavascript(view, url)?.let { view.evaluateJavascript(it, null) }
        listener.onPageFinished(view, url)
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        // Fires on each history update, reloads included; isReload is not passed on.
        listener.onUrlChanged(view, url)
    }
}
