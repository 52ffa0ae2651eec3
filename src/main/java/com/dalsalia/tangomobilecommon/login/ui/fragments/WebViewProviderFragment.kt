/*
 * Shows a full-screen dialog with a web view that opens the identity provider sign-in page for one
 * provider, then watches its redirects for a sign-in token. The web view client reports navigation
 * back to this fragment through AxWebViewInterface. When a portal redirect carries a token, the
 * fragment passes it to the activity-scoped LoginViewModel. On success it hands the user to the
 * host activity and closes. The host must be NexoTokenProviderActivity, because both building the
 * URL and the sign-in callback cast the activity to that type.
 */
package com.dalsalia.tangomobilecommon.login.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.transition.TransitionInflater
import com.dalsalia.tangomobilecommon.login.R
import com.dalsalia.tangomobilecommon.login.ui.activities.NexoTokenProviderActivity
import com.dalsalia.tangomobilecommon.login.viewmodels.LoginViewModel
import com.dalsalia.tangomobilecommon.ui.components.axwebview.AxWebViewInterface
import com.dalsalia.tangomobilecommon.ui.components.axwebview.WebViewContainer
import com.dalsalia.tangomobilecommon.utils.webviewmanager.AxWebViewClient
import com.dalsalia.tangomobilecommon.utils.webviewmanager.WebViewManager

class WebViewProviderFragment() : DialogFragment(), AxWebViewInterface {

    // The provider is kept in the arguments, which the system hands back when it recreates the
    // dialog through the constructor without arguments.
    constructor(provider: String) : this() {
        arguments = Bundle().apply { putString("provider", provider) }
    }

    /**
     * Throws if the arguments or the key are missing; only the one-argument constructor stores
     * this key.
     */
    private val provider get() = requireArguments().getString("provider")!!

    private lateinit var webViewContainer: WebViewContainer
    private lateinit var container: ViewGroup

    /**
     * Scoped to the activity, so the sign-in runs on the same LoginViewModel instance the host
     * activity holds.
     */
    private val viewModel by activityViewModels<LoginViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment needs setStyle before its dialog is created, so it is called here and not
        // in onViewCreated.
        setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen)
        TransitionInflater.from(requireContext()).apply {
            enterTransition = inflateTransition(R.transition.pop_in)
            exitTransition = inflateTransition(R.transition.pop_out)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_web_view_provider, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        webViewContainer = view.findViewById(R.id.webviewContainer)
        container = view.findViewById(R.id.container)

        // A click on the root container closes the dialog without signing in.
        container.setOnClickListener {
            dismiss()
        }

        // The client receives this fragment as its AxWebViewInterface, so the overrides below get
        // its navigation callbacks.
        val webClient = AxWebViewClient(this)
        val webViewManager = WebViewManager(
            webViewContainer = webViewContainer,
            webViewClient = webClient
        )
        // Runs before loadUrl, so the provider page loads only after the manager has cleared its
        // data and turned off refreshing.
        webViewManager.clearData()
        webViewManager.canRefresh(false)


        val url = getUrl()
        println(url)

        webViewContainer.webview.loadUrl(url)
    }

    // Intercepts the identity provider redirect and signs in with the returned token.
    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: Uri?
    ): Boolean {
        // Portal hosts are matched exactly or as subdomains, case-insensitively:
        // "login.portal.vendor.example" matches, "evilportal.vendor.example" does not, because the
        // suffix must begin with a dot.
        // A URI without a host (about:blank, mailto:) is not a portal page.
        return if (isPortalHost(url!!.host.orEmpty())) {
            // The token is read from the redirect's query string, as in a portal URL ending in
            // "?token=abc".
            val token = url.getQueryParameter("token")
            if (token != null) {
                // The callback runs once webSignIn produces a user; it casts the activity again,
                // so the fragment must still be attached.
                viewModel.webSignIn(this, token) { user ->
                    (requireActivity() as NexoTokenProviderActivity).onUserSignIn(user)
                    dismiss()
                }
                // Returning true stops the web view from loading the redirect page itself.
                return true
            }
            // On a portal host without a token, only the exact root URL with its trailing slash is
            // blocked; a portal path such as "/account" returns false and loads normally.
            url.toString() == "https://portal.vendor.example/"
        } else {
            false
        }
    }

    private fun isPortalHost(host: String): Boolean {
        val portalHost = "portal.vendor.example"
        return host.equals(portalHost, ignoreCase = true) ||
            host.endsWith(".$portalHost", ignoreCase = true)
    }

    private fun getUrl(): String {
        // Only the scheme, authority and path are kept from the resource; any query it has is
        // replaced by the parameters below.
        val uri = Uri.parse(getString(R.string.web_identity_providers))
        // Falls back to "6" when the activity's data source has no app id.
        val appId =
            (activity as NexoTokenProviderActivity).dataSource.appId?.toString() ?: "6"

        return Uri
            .Builder()
            .scheme(uri.scheme)
            .authority(uri.authority)
            .path(uri.path)
            .appendQueryParameter("logOnType", "1")
            .appendQueryParameter("keep", "False")
            .appendQueryParameter("identifier", provider)
            .appendQueryParameter("appId", appId)
            .toString()
    }

    /**
     * These callbacks are left empty; only redirects matter to this dialog.
     */
    override fun onPageCommitVisible(view: WebView, url: String) {}
    override fun onPageStarted(view: WebView, url: String) {}
    override fun onPageFinished(view: WebView, url: String) {}
    override fun onUrlChanged(view: WebView, url: String) {}
}
