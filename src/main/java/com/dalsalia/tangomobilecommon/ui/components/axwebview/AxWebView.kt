package com.dalsalia.tangomobilecommon.ui.components.axwebview

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalsalia.tangomobilecommon.utils.webviewmanager.BlobDownloadClient
import com.google.android.material.bottomnavigation.BottomNavigationView

class AxWebView : WebView {
  var bottomNavigationView: BottomNavigationView? = null
  private var listener: AxWebViewInterface? = null

  constructor(context: Context) : super(context) {
    setConfigs()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    setConfigs()
  }

  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    setConfigs()
  }

  private fun setConfigs() {
    // Remote debugging is on only for debuggable builds. The setting is static, so it covers every
    // WebView in the process.
    setWebContentsDebuggingEnabled(
      0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)
    )
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.javaScriptCanOpenWindowsAutomatically = true
    this.isVerticalScrollBarEnabled = false
    overScrollMode = OVER_SCROLL_NEVER

    setLayerType(LAYER_TYPE_HARDWARE, null)
  }

  fun setBlobDownloadClient(client: BlobDownloadClient) {
    // Page scripts reach the client's exposed methods through the global object named "Flutter".
    addJavascriptInterface(client, "Flutter")
  }

  /**
   * Re-enables the parent SwipeRefreshLayout once the page is over-scrolled.
   * */
  override fun onOverScrolled(
    scrollX: Int,
    scrollY: Int,
    clampedX: Boolean,
    clampedY: Boolean
  ) {
    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    // Together with onTouchEvent: a touch down turns pull-to-refresh off, and reaching a scroll
    // edge turns it back on. A pull therefore refreshes only once the page is at an edge.
    val swipeRefreshLayout = parent
    if (swipeRefreshLayout is SwipeRefreshLayout) {
      swipeRefreshLayout.isEnabled = true
    }
  }

  /**
   * Defining scrolling direction of the webview to hide or show bottom navigation bar
   *
   * @param x Current horizontal axis position of webview
   * @param y Current vertical axis position of webview
   * @param oldX Last horizontal axis position of webview
   * @param oldY Last vertical axis position of webview
   */
  override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
    super.onScrollChanged(x, y, oldX, oldY)

    // scrolling to bottom, y increases
    if (y - oldY > 0) {

      // bottom navigation bar is visible, hide it
      if (bottomNavigationView != null && bottomNavigationView?.isVisible == true) {
        bottomNavigationView?.visibility = View.GONE
      }
    }
    // scrolling to top, y decreases
    else if (bottomNavigationView != null && bottomNavigationView?.visibility == View.GONE) {
      bottomNavigationView?.visibility = View.VISIBLE
    }
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    super.onTouchEvent(event)
    /* Check if SwipeRefreshLayout is present.
     *
     * If SwipeRefreshLayout is present and webview is on touch do not start
     * swipe refresh
     *
     * */
    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
      val swipeRefreshLayout = parent
      if (swipeRefreshLayout is SwipeRefreshLayout) {
        swipeRefreshLayout.isEnabled = false
      }
    }
    // Always claims the event so the WebView keeps receiving the rest of the gesture.
    return true
  }
}
