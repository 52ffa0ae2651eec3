/*
 * Defines the callbacks for web view page events. Only URL override and script injection have
 * defaults, returning false and null, so an implementer must supply the other four page-lifecycle
 * methods.
 */
package com.dalsalia.tangomobilecommon.ui.components.axwebview

import android.net.Uri
import android.webkit.WebView
import java.io.Serializable

interface AxWebViewInterface : Serializable {
  fun shouldOverrideUrlLoading(view: WebView, url: Uri?): Boolean {
    return false
  }

  fun onPageStarted(view: WebView, url: String)

  fun onUrlChanged(view: WebView, url: String)

  fun getJavascript(view: WebView, url: String): String? {
    return null
  }

  /**
   * Defines behavior of onPageCommitVisible function
   * */
  fun onPageCommitVisible(view: WebView, url: String)

  fun onPageFinished(view: WebView, url: String)
}
