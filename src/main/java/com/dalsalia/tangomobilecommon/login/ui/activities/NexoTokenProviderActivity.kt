package com.dalsalia.tangomobilecommon.login.ui.activities

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.login.R
import com.dalsalia.tangomobilecommon.login.ui.fragments.IdentityProvidersFragment
import com.dalsalia.tangomobilecommon.login.ui.fragments.UserChooserFragment
import com.dalsalia.tangomobilecommon.login.utils.LoginDataSource
import com.dalsalia.tangomobilecommon.login.viewmodels.UsersViewModel

/**
 * Hosts the login fragments, which read dataSource from here. The user chooser shows first when
 * showUserChooser() is true and users are stored; otherwise the identity providers.
 */
abstract class NexoTokenProviderActivity(val dataSource: LoginDataSource) : AppCompatActivity() {

    private val usersViewModel: UsersViewModel by viewModels()

    open fun showUserChooser() = true

    /**
     * Called once the user is signed in and stored as the current session.
     */
    abstract fun onUserSignIn(user: NxUser)

    open fun onUserLogOff(user: NxUser) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nexo_token_provider)
        if (savedInstanceState != null) return
        if (showUserChooser()) {
            usersViewModel.getUsers { users ->
                showFragment(if (users.isEmpty()) IdentityProvidersFragment() else UserChooserFragment())
            }
        } else {
            showFragment(IdentityProvidersFragment())
        }
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.loginFragmentContainer, fragment)
            .commit()
    }
}
