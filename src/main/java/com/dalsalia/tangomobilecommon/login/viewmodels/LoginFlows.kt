/*
 * Runs the login flows' network and storage steps: loading providers, e-mail and password
 * authentication, Facebook sign-in and the final save of the user, reporting back through
 * LoginViewModel.
 */
package com.dalsalia.tangomobilecommon.login.viewmodels

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import com.dalsalia.tangomobilecommon.core.data.NexoUserRepository
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.login.framework.internet.IdentityProvidersService
import com.dalsalia.tangomobilecommon.login.framework.internet.NexoUserService
import com.dalsalia.tangomobilecommon.login.utils.LoginDataSource
import com.dalsalia.tangomobilecommon.login.utils.NexoRequestBodyBuilder
import com.facebook.login.LoginResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
 * The steps of LoginViewModel's flows that run off the main thread.
 */

/**
 * An unreachable service or an unreadable config gives no providers.
 */
internal fun loadProviders(context: Context, viewModel: LoginViewModel) {
    // The catch only sees exceptions thrown during this call itself.
    try {
        // postValue rather than setValue, because this may run off the main thread.
        IdentityProvidersService(context).getIdentityProviders { viewModel.getProviders().postValue(it) }
    } catch (e: Exception) {
        viewModel.getProviders().postValue(emptyList())
    }
}

internal suspend fun authenticate(
    fragment: Fragment,
    loginDataSource: LoginDataSource,
    email: String,
    password: String,
    viewModel: LoginViewModel
) {
    viewModel.progress.show(fragment.parentFragmentManager, null)
    // appId!! throws when the host's LoginDataSource gives no app id, so this flow needs one.
    val body = NexoRequestBodyBuilder(fragment.requireContext())
        .NexoLoginBodyBuilder(loginDataSource.appId!!, email, password)
        .invoke()
    // On success the user is saved and made current in a new IO coroutine on the view model's
    // scope; a failure's message goes to showErrorMessage.
    NexoUserRepository(NexoUserService(fragment.requireActivity())).authenticate(
        body,
        { user -> viewModel.viewModelScope.launch(Dispatchers.IO) { sendTokenToUser(viewModel, user, fragment) } },
        { message -> viewModel.showErrorMessage(fragment, message) }
    )
}

internal suspend fun facebookSignInSuccess(
    fragment: Fragment,
    loginDataSource: LoginDataSource,
    result: LoginResult,
    viewModel: LoginViewModel
) {
    // Like authenticate, this needs a non-null appId; the Facebook result becomes a body that is
    // validated.
    viewModel.validateUserAndSendToken(
        fragment,
        NexoRequestBodyBuilder(fragment.requireContext())
            .FacebookLoginBodyBuilder(loginDataSource.appId!!, result)
            .invoke()
    )
}

/**
 * The signed in user is stored, unless it already is, then made the current session.
 */
internal suspend fun sendTokenToUser(viewModel: LoginViewModel, user: NxUser, fragment: Fragment) {
    // Saving comes before setting the session, so the user is already stored by the time the
    // activity hears of it.
    viewModel.checkUserAndSaveIt(user, fragment.requireActivity())
    viewModel.setActiveUserAndNotifyActivity(fragment, user)
}
