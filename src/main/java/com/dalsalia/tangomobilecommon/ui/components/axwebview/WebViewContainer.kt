/*
 * Wraps a progress bar, an AxWebView and a pull-to-refresh layout in one view, and reloads the web
 * page when the user pulls down.
 */
package com.dalsalia.tangomobilecommon.ui.components.axwebview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalsalia.tangomobilecommon.R

class WebViewContainer : ConstraintLayout, SwipeRefreshLayout.OnRefreshListener {
  lateinit var progress: ProgressBar
  lateinit var webview: AxWebView
  lateinit var refresh: SwipeRefreshLayout

  constructor(context: Context) : super(context) {
    inflate()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    inflate()
  }

  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    inflate()
  }

  private fun inflate() {
    // Inflated without attaching, so the result is the layout's own root, which is added as a
    // child at the end of this method.
    val root =
      LayoutInflater.from(context).inflate(R.layout.webview_container_layout, this, false)
    progress = root.findViewById(R.id.progress)
    // Every constructor calls this method, so all three fields are set before any caller can read
    // them.
    webview = root.findViewById(R.id.webview)
    refresh = root.findViewById(R.id.refresh)
    refresh.setOnRefreshListener(this)
    this.addView(root)
  }

  override fun onRefresh() {
    webview.reload()
    // The spinner is cleared as soon as the reload is requested, not when the page finishes
    // loading.
    refresh.isRefreshing = false
  }
}
