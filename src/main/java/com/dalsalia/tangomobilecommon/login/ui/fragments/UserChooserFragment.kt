/*
 * Lists the stored users so one can be picked as the session, signed off, or bypassed in favour of
 * the identity provider screen. The enter transition is postponed in onViewCreated and resumed
 * only after getUsers fills the list in onActivityCreated, so the screen never animates in empty.
 * Sign-off shows a progress modal, removes the user, tells the activity, reloads the list and
 * falls back to the providers when none remain. Activity callbacks require a
 * NexoTokenProviderActivity host.
 */
package com.dalsalia.tangomobilecommon.login.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.login.R
import com.dalsalia.tangomobilecommon.login.ui.activities.NexoTokenProviderActivity
import com.dalsalia.tangomobilecommon.login.ui.components.users_chooser.OnUserClickedListener
import com.dalsalia.tangomobilecommon.login.ui.components.users_chooser.UsersChooser
import com.dalsalia.tangomobilecommon.login.viewmodels.UsersViewModel
import com.dalsalia.tangomobilecommon.ui.components.progress_modal.ProgressModal

class UserChooserFragment : Fragment(), OnUserClickedListener {

    /**
     * This view model is scoped to this fragment, unlike the activity-shared LoginViewModel.
     */
    private val viewModel: UsersViewModel by viewModels()

    lateinit var usersChooser: UsersChooser

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_chooser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        postponeEnterTransition()
        usersChooser = view.findViewById(R.id.userChooserList)
        usersChooser.listener = this

        view.findViewById<TextView>(R.id.signInWithAnotherAccount)
            .setOnClickListener {
                showIdentityProviders()
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs after onViewCreated, so usersChooser is already set when the callback assigns the
        // items.
        viewModel.getUsers { users ->
            usersChooser.items = users
            startPostponedEnterTransition()
        }
        super.onActivityCreated(savedInstanceState)
    }

    fun showIdentityProviders() {
        // The transaction is not added to the back stack, so pressing back does not return to this
        // list.
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.loginFragmentContainer,
                IdentityProvidersFragment()
            )
            .commit()
    }

    override fun onSignOffClick(user: NxUser) {
        val modal = ProgressModal()
        modal.show(parentFragmentManager, null)
        // Order matters here: remove the user, notify the activity, then reload, so the reloaded
        // list no longer contains the signed-off user.
        viewModel.removeUser(user) {
            (requireActivity() as NexoTokenProviderActivity).onUserLogOff(user)
            viewModel.getUsers { users ->
                modal.dismiss()
                // The list update and the fragment transaction go through runOnUiThread, so they
                // happen on the main thread whichever thread delivers the callback.
                requireActivity().runOnUiThread {
                    if (users.isEmpty())
                        showIdentityProviders()
                    else
                        usersChooser.items = users
                }
            }
        }
    }

    override fun onItemClick(item: NxUser, index: Int) {
        // The activity is told of the sign-in only inside the callback, after the view model has
        // stored the session.
        viewModel.setCurrentSession(item) {
            (requireActivity() as NexoTokenProviderActivity).onUserSignIn(item)
        }
    }

}
