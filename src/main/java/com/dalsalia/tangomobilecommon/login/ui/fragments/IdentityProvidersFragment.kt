/*
 * Shows the identity provider screen: a grid of external sign-in providers and a submit button
 * that opens NexoLoginFragment. When the view is created, it takes the LoginDataSource from the
 * host NexoTokenProviderActivity. The view model's provider list then fills the grid, or hides it
 * when the list is empty. The enter transition waits until that list arrives. A tapped provider is
 * routed by id to Google sign-in through an activity result, to the view model's Facebook sign-in,
 * or to a WebViewProviderFragment dialog.
 */
package com.dalsalia.tangomobilecommon.login.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.transition.TransitionInflater

import com.dalsalia.tangomobilecommon.core.model.login.IdentityProvider
import com.dalsalia.tangomobilecommon.login.R
import com.dalsalia.tangomobilecommon.login.ui.activities.NexoTokenProviderActivity
import com.dalsalia.tangomobilecommon.login.ui.components.identity_providers.IdentityProviders
import com.dalsalia.tangomobilecommon.login.utils.IdentityProvidersIdentifiers
import com.dalsalia.tangomobilecommon.login.utils.LoginDataSource
import com.dalsalia.tangomobilecommon.login.viewmodels.LoginViewModel
import com.dalsalia.tangomobilecommon.utils.collections.CollectionCellClickListener
import com.google.android.gms.auth.api.signin.GoogleSignIn

class IdentityProvidersFragment : Fragment(), CollectionCellClickListener<IdentityProvider>, View.OnClickListener {

    private val viewModel: LoginViewModel by activityViewModels()
    private lateinit var identityProviders: IdentityProviders
    private lateinit var identityProvidersContainer: ViewGroup
    private lateinit var nexoLoginButton: Button
    private lateinit var heroImage: ImageView
    private lateinit var loginDataSource: LoginDataSource
    /**
     * The launcher is registered in a property initializer, so it exists before the fragment is
     * created, as the Activity Result API requires. Its callback depends on loginDataSource having
     * been assigned in onViewCreated.
     */
    private val googleSignInResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.googleSignIn(this, loginDataSource, GoogleSignIn.getSignedInAccountFromIntent(it.data))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(R.transition.enter_transaction)
        exitTransition = inflater.inflateTransition(R.transition.out_transaction)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.identity_providers_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Holds back the enter animation so the screen does not slide in with an empty grid. The
        // provider observer in onActivityCreated releases it.
        postponeEnterTransition()
        // The host must be a NexoTokenProviderActivity or this cast throws. Provider clicks and
        // sign-in callbacks use this value, so it is set before the click listeners are wired
        // below.
        loginDataSource = (this.activity as NexoTokenProviderActivity).dataSource
        identityProviders = view.findViewById(R.id.identityProviders)
        identityProvidersContainer = view.findViewById(R.id.providersContainer)
        nexoLoginButton = view.findViewById(R.id.submitButton)
        heroImage = view.findViewById(R.id.heroImage)
        // The hero image is optional. When the data source gives no resource id, the image from
        // the layout stays.
        loginDataSource.heroImage?.let {heroImage.setImageDrawable(requireActivity().getDrawable(it))}
        nexoLoginButton.setOnClickListener(this)
        identityProviders.setOnItemClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. Every
        // emission, not only the first, updates the grid and calls startPostponedEnterTransition.
        viewModel.getProviders(requireContext()).observe(viewLifecycleOwner, { providers ->
            if (providers.isEmpty()) {
                // With no providers the whole container is hidden and the grid keeps its previous
                // items.
                identityProvidersContainer.visibility = View.GONE
            }else {
                identityProviders.items = providers
            }
            // Runs in both the empty and the filled case, so the postponed transition is always
            // started.
            startPostponedEnterTransition()
        })
    }

    override fun onItemClick(item: IdentityProvider, index: Int) {
        // An id that matches none of the branches below makes the click do nothing.
        when (item.id) {
            IdentityProvidersIdentifiers.GOOGLE.id -> {
                val client = loginDataSource.getGoogleSignInClient(requireActivity())

                // Signing out first clears the cached Google account, so the sign-in intent offers
                // the account choice again instead of reusing the last account.
                client.signOut()
                googleSignInResult.launch(client.signInIntent)
            }

            IdentityProvidersIdentifiers.FACEBOOK.id -> {
                viewModel.facebookSignIn(this, loginDataSource)
            }

            IdentityProvidersIdentifiers.MICROSOFT.id, IdentityProvidersIdentifiers.YAHOO.id -> {
                // Microsoft and Yahoo share one path: a WebViewProviderFragment built with the
                // provider id and shown as a dialog on the parent fragment manager.
                val fragment = WebViewProviderFragment(item.id)
                fragment.show(parentFragmentManager, null)
            }
        }
    }

    override fun onClick(view: View?) {
        // The flag passed to newInstance is true only when providers are loaded. In that case the
        // transaction goes on the back stack, so Back returns to this list. With no providers,
        // this screen is replaced without a back stack entry.
        if (identityProviders.items.isNotEmpty()) {
            parentFragmentManager.beginTransaction()
                .replace(R.id.loginFragmentContainer, NexoLoginFragment.newInstance(true))
                .addToBackStack(null)
                .commit()
        }else {
            parentFragmentManager.beginTransaction()
                .replace(R.id.loginFragmentContainer, NexoLoginFragment.newInstance(false))
                .commit()
        }
    }
}
