/*
 * Shows the notifications web application in its own WebView, loaded straight from a fixed address
 * with no login token when the view is created. It starts hidden and, when made visible through
 * the FragmentState setter, applies the notifications theme before showing itself.
 * shouldOverrideUrlLoading separates URLs on the notifications host from all others. getJavascript
 * injects script that hides the log-off control, header and user options and blocks going back to
 * the main app. The page-lifecycle callbacks do nothing.
 */
package com.dalsalia.nexo_app_v2.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.dalsalia.nexo_app_v2.R
import com.dalsalia.nexo_app_v2.ui.activities.MainActivity
import com.dalsalia.nexo_app_v2.utils.FragmentState
import com.dalsalia.tangomobilecommon.ui.components.axwebview.AxWebViewInterface
import com.dalsalia.tangomobilecommon.ui.components.axwebview.WebViewContainer
import com.dalsalia.tangomobilecommon.utils.ThemeApplicator
import com.dalsalia.tangomobilecommon.utils.instructions.Instructions
import com.dalsalia.tangomobilecommon.utils.nexo_app.AxApplications
import com.dalsalia.tangomobilecommon.utils.webviewmanager.AxWebViewClient
import com.dalsalia.tangomobilecommon.utils.webviewmanager.BlobDownloadClient
import com.dalsalia.tangomobilecommon.utils.webviewmanager.WebViewManager

class NotificationsFragment : Fragment(), AxWebViewInterface, FragmentState {

    /**
     * Starts false, unlike HomeFragment, so this fragment stays hidden until it is made visible.
     * The theme it applies is always NOTIFICACIONES rather than one tracked from URLs.
     */
    override var isFragmentVisibleInContainer: Boolean = false
        set(value) {
            field = value
            if (value) {
                ThemeApplicator.setApplicationTheme(AxApplications.NOTIFICACIONES)
                requireActivity().supportFragmentManager.beginTransaction().show(this).commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction().hide(this).commit()
            }
        }

    private lateinit var container: WebViewContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.container = view.findViewById(R.id.webviewContainer)

        val client = AxWebViewClient(this)
        // This manager gets only bottom navigation and blob downloads, without the phone,
        // file-chooser or regular download clients HomeFragment attaches.
        val manager = WebViewManager(
            webViewContainer = this.container,
            webViewClient = client
        )

                // Requires the host activity to be MainActivity, or the cast throws.
                manager.bottomNavigationView =
                    (requireActivity() as MainActivity).bottomNavigationView
                manager.blobDownloadClient =
                    BlobDownloadClient(requireActivity())

        this.container.webview.loadUrl("https://notices.app.example/")

    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
  // Toggles the web menu for any selected item, then still returns super's result.
  Instructions.Actions(this.container.webview).toggleMenu()
        return super.onOptionsItemSelected(item)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: Uri?): Boolean {
        // Elvis binds tighter than ==, so this reads (contains ?: true) == false. A URL outside
        // the notifications host gives true, one on it gives false, and a null URL gives false.
        return url?.toString()?.contains(AxApplications.NOTIFICACIONES.host) ?: true == false
    }

    override fun getJavascript(view: WebView, url: String): String {
        // The header is hidden on every screen size here, unlike HomeFragment, which keeps it on
        // large screens.
        return Instructions.Builder(requireContext())
            .add(getString(R.string.js_hide_log_off))
            .hideNexoHeader()
            .hideUserOptions()
            .preventBackToNexo()
            .addMarginBottom()
            .build()
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        /* NOTHING TO DO HERE */
    }

    override fun onPageFinished(view: WebView, url: String) {
        /* NOTHING TO DO HERE */
    }

    override fun onPageStarted(view: WebView, url: String) {
        /* NOTHING TO DO HERE */
    }

    override fun onUrlChanged(view: WebView, url: String) {
        /* NOTHING TO DO HERE */
    }

}
