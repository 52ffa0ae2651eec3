/*
 * Hosts the main web app in a WebView and keeps the app's theme and action bar in step with
 * whichever web application the current URL belongs to. onViewCreated builds a WebViewManager
 * around the layout's container and attaches phone, download, blob-download and file-chooser
 * clients. onActivityCreated then loads a token-login URL each time the view model reports a user.
 * URL changes update the tracked application, and both onUrlChanged and the visibility setter use
 * it to reapply the theme. A log-off path inside the page ends the session and returns to the
 * login screen, and getJavascript supplies the script injected into pages.
 */
package com.dalsalia.nexo_app_v2.ui.fragments

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.dalsalia.nexo_app_v2.R
import com.dalsalia.nexo_app_v2.ui.activities.LoginActivity
import com.dalsalia.nexo_app_v2.ui.activities.MainActivity
import com.dalsalia.nexo_app_v2.utils.FragmentState
import com.dalsalia.nexo_app_v2.viewmodels.HomeViewModel
import com.dalsalia.tangomobilecommon.core.model.AxApplication
import com.dalsalia.tangomobilecommon.ui.components.axwebview.AxWebViewInterface
import com.dalsalia.tangomobilecommon.ui.components.axwebview.WebViewContainer
import com.dalsalia.tangomobilecommon.utils.ThemeApplicator
import com.dalsalia.tangomobilecommon.utils.instructions.Instructions
import com.dalsalia.tangomobilecommon.utils.nexo_app.AxApplications
import com.dalsalia.tangomobilecommon.utils.webviewmanager.AxDownloadClient
import com.dalsalia.tangomobilecommon.utils.webviewmanager.AxWebViewClient
import com.dalsalia.tangomobilecommon.utils.webviewmanager.BlobDownloadClient
import com.dalsalia.tangomobilecommon.utils.webviewmanager.FileChooserActionClient
import com.dalsalia.tangomobilecommon.utils.webviewmanager.PhoneActionClient
import com.dalsalia.tangomobilecommon.utils.webviewmanager.WebViewManager

class HomeFragment : Fragment(), AxWebViewInterface, FragmentState {

    /**
     * Starts true, so this fragment is the one shown by default. Setting it commits a show or hide
     * transaction on the activity's fragment manager, and requireActivity throws if the fragment
     * is not attached.
     */
    override var isFragmentVisibleInContainer: Boolean = true
        set(value) {
            field = value
            if (value) {
                // Reapplies the theme of the last web application seen, since another fragment,
                // such as the notifications one, may have applied its own theme while this one was
                // hidden.
                setTheme(app)
                requireActivity().supportFragmentManager.beginTransaction().show(this).commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction().hide(this).commit()
            }
        }

    lateinit var container: WebViewContainer
    private lateinit var webviewManager: WebViewManager
    private val viewModel: HomeViewModel by viewModels()
    /**
     * Stays NEXO until onUrlChanged maps a URL to another application.
     */
    private var app: AxApplication = AxApplications.NEXO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        container = view.findViewById(R.id.webviewContainer)
        webviewManager = WebViewManager(
            webViewContainer = container,
            webViewClient = AxWebViewClient(this)
        ).also { manager ->
            manager.phoneActionClient = PhoneActionClient(activity as AppCompatActivity)
            manager.downloadClient = AxDownloadClient(requireActivity())
            manager.blobDownloadClient =
                BlobDownloadClient(requireActivity())
            // The host activity must be MainActivity, otherwise this cast throws
            // ClassCastException.
            manager.bottomNavigationView = (requireActivity() as MainActivity).bottomNavigationView
            manager.fileClient = FileChooserActionClient(requireActivity() as AppCompatActivity)
        }
        // Set before any page loads, since the first load only happens later in the user observer.
        container.webview.settings.userAgentString = getString(R.string.googleUserAgent)
        webviewManager.clearData()
        setTheme(app)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs for each user value emitted while the view is alive, after onViewCreated has set
        // container. The token is appended directly to the resource string with no separator
        // added.
        viewModel.getCurrentUser().observe(viewLifecycleOwner) { user ->
            container.webview.loadUrl(
                getString(R.string.nexo_login_with_token) + user.token
            )
        }
    }

    private fun setTheme(app: AxApplication) {
        ThemeApplicator.setApplicationTheme(app)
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
        // A URL that maps to no known application leaves app unchanged and only hides the action
        // bar.
        AxApplications.getApplicationByUrl(url)?.let {
            app = it
            // UPDATE hides the action bar, and every other known application shows it.
            if (app == AxApplications.UPDATE)
                (activity as AppCompatActivity).supportActionBar?.hide()
            else
                (activity as AppCompatActivity).supportActionBar?.show()
            // The theme is applied only while visible. When hidden, the setter applies the stored
            // app on the next show.
            if (isFragmentVisibleInContainer) {
                setTheme(app)
            }
        } ?: run {
            (activity as AppCompatActivity).supportActionBar?.hide()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: Uri?): Boolean {
        // Close session from within the webview
        when (url?.path) {
            "/Account/LogOff" -> {
                viewModel.logOff {
                    // WebView and activity calls need the main thread, where logOff calls back.
                    requireActivity().runOnUiThread {
                        // The WebView is destroyed before leaving, and finishing the activity
                        // keeps back navigation from returning to the logged-off page.
                        container.webview.destroy()
                        startActivity(Intent(requireContext(), LoginActivity::class.java))
                        requireActivity().finish()
                    }
                }
            }
        }
        // Always false, including for log-off, so this method never claims a URL.
        return false
    }

    /*Menu options in actionBar on startup*/
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.actionbar_home_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /* Callbacks for menu item selected in actionBar */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // android.R.id.home is the action bar's home button. It and the search item are
            // consumed by returning true, and anything else goes to super.
            android.R.id.home -> {
                Instructions.Actions(container.webview).toggleMenu()
                return true
            }
            R.id.search_item -> {
                Instructions.Actions(container.webview).toggleSearchBar()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getJavascript(view: WebView, url: String): String {
        val configuration = context?.resources?.configuration
        val screenLayout = configuration?.screenLayout
        // Masking keeps only the size bits of screenLayout. The value is null when the fragment
        // has no context.
        val screenSize = screenLayout?.and(Configuration.SCREENLAYOUT_SIZE_MASK)

        return Instructions.Builder(requireContext())
            .add(getString(R.string.js_hide_notifications_button))
            .prevenCloseSearchFromWeb()
            .addMarginBottom()
            .apply {
                // Example: a NORMAL screen (2) is below LARGE (3), so the header is hidden, and
                // SIZE_UNDEFINED (0) hides it too. LARGE and XLARGE keep it, as does a null size.
                if (screenSize != null && screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    hideNexoHeader()
                }
            }
            .build()
    }

}
