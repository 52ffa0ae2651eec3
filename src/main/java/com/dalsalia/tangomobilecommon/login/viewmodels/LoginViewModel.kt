/*
 * Runs the login screen's sign-in paths (Facebook, Google, web token and email/password) and hands
 * the resulting user to the hosting activity. Each path starts its work on an IO coroutine in
 * viewModelScope and works with NexoUserRepository, backed either by the local UsersDataSource or
 * the remote NexoUserService. One ProgressModal is shared by all paths. validateUserAndSendToken
 * shows it, and showErrorMessage or setActiveUserAndNotifyActivity later close it on the UI
 * thread. The hosting activity must be a NexoTokenProviderActivity, because
 * setActiveUserAndNotifyActivity casts to it.
 */
package com.dalsalia.tangomobilecommon.login.viewmodels

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dalsalia.tangomobilecommon.core.data.NexoUserRepository
import com.dalsalia.tangomobilecommon.core.iteractors.user.GetUser
import com.dalsalia.tangomobilecommon.core.iteractors.user.SetCurrentUser
import com.dalsalia.tangomobilecommon.core.iteractors.user.SetUser
import com.dalsalia.tangomobilecommon.core.iteractors.user.UserValidation
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.core.model.login.IdentityProvider
import com.dalsalia.tangomobilecommon.core.model.login.NexoRequestBody
import com.dalsalia.tangomobilecommon.framework.local.UsersDataSource
import com.dalsalia.tangomobilecommon.login.framework.internet.NexoUserService
import com.dalsalia.tangomobilecommon.login.ui.activities.NexoTokenProviderActivity
import com.dalsalia.tangomobilecommon.login.utils.LoginDataSource
import com.dalsalia.tangomobilecommon.login.utils.NexoRequestBodyBuilder
import com.dalsalia.tangomobilecommon.ui.components.message_modal.MessageModal
import com.dalsalia.tangomobilecommon.ui.components.message_modal.MessageType
import com.dalsalia.tangomobilecommon.ui.components.progress_modal.ProgressModal
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

import java.net.SocketTimeoutException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * One manager is kept for the life of the view model. facebookSignIn passes it to both
     * registerCallback and logInWithReadPermissions, so the login result reaches the callback
     * registered there.
     */
    private val callbackManager = CallbackManager.Factory.create()
    private val providersLiveData by lazy { MutableLiveData<List<IdentityProvider>>() }
    /**
     * This single modal instance is shared by every sign-in path, so a show from one path is
     * closed by whichever error or success handler runs next.
     */
    internal val progress = ProgressModal()

    /**
     * Returns the LiveData without starting a load. It is internal so that the loader, which gets
     * this view model, can post the providers into it.
     */
    internal fun getProviders() = providersLiveData

    /**
     * The LiveData is returned at once and filled later from the IO coroutine. Each call starts
     * another load into the same LiveData.
     */
    fun getProviders(context: Context) =
        getProviders().apply { viewModelScope.launch(Dispatchers.IO) { loadProviders(context, this@LoginViewModel) } }

    fun facebookSignIn(fragment: Fragment, loginDataSource: LoginDataSource) {
        // Any cached Facebook session is cleared before the new login begins.
        loginDataSource.facebookLoginManager.logOut()
        loginDataSource.facebookLoginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onError(error: FacebookException) {
                showErrorMessage(fragment, error.localizedMessage)
            }

            override fun onSuccess(result: LoginResult) {
                viewModelScope.launch(Dispatchers.IO) { facebookSignInSuccess(fragment, loginDataSource, result, this@LoginViewModel) }
            }

            // Cancelling shows nothing. The progress modal is never shown on the Facebook path
            // before success.
            override fun onCancel() {}
        })
        loginDataSource.facebookLoginManager.logInWithReadPermissions(fragment, callbackManager, listOf("public_profile", "email"))
    }

    fun googleSignIn(fragment: Fragment, loginDataSource: LoginDataSource, task: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when the Google sign-in task failed, and the catch
            // below handles it. appId is force-unwrapped inside the coroutine, so a null appId
            // throws there instead.
            val result = task.getResult(ApiException::class.java)
            viewModelScope.launch(Dispatchers.IO) {
                validateUserAndSendToken(
                    fragment,
                    NexoRequestBodyBuilder(getApplication())
                        .GoogleSignInBodyBuilder(loginDataSource.appId!!, result)
                        .invoke()
                )
            }
        } catch (e: ApiException) {
            // 12501: the user cancelled the sign-in, no error is shown
            if (!e.localizedMessage.contains("12501"))
                showErrorMessage(fragment, e.localizedMessage)
        }
    }

    /**
     * Looks the token up in local storage first. On a miss it fetches the user from the remote
     * service and stores it locally, then marks it current in either case. The callback runs on
     * the IO thread, not the UI thread.
     */
    fun webSignIn(fragment: Fragment, token: String, callback: (NxUser) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val repository =
                NexoUserRepository(UsersDataSource(getApplication()))
            var user = GetUser(repository).invoke(token)
            if (user == null) {
                user = GetUser(NexoUserRepository(NexoUserService(fragment.requireActivity()))).invoke(token)
                // A null user from the remote service throws here, so the callback is not called.
                SetUser(repository).invoke(user!!)
            }
            SetCurrentUser(repository).invoke(user)
            callback(user)
        }
    }

    fun userAuthentication(fragment: Fragment, loginDataSource: LoginDataSource, email: String, password: String) {
        try {
            // The authentication work runs on an IO coroutine and is passed this view model.
            viewModelScope.launch(Dispatchers.IO) { authenticate(fragment, loginDataSource, email, password, this@LoginViewModel) }
        } catch (e: SocketTimeoutException) {
            showErrorMessage(fragment, "Ups...", "Parace que no hay conexión con el servidor")
        }
    }

    /**
     * Shows the progress modal before remote validation. On success, another IO coroutine sends
     * the token. On failure, showErrorMessage closes the modal and shows the message.
     */
    internal suspend fun validateUserAndSendToken(fragment: Fragment, body: NexoRequestBody) {
        progress.show(fragment.parentFragmentManager, null)
        UserValidation(
            NexoUserRepository(NexoUserService(fragment.requireActivity()))
        )
            .invoke(body,
                success = { user -> viewModelScope.launch(Dispatchers.IO) { sendTokenToUser(this@LoginViewModel, user, fragment) } },
                fails =  { message -> showErrorMessage(fragment, message) }
            )
    }

    /**
     * Stores the user locally only when a lookup by its token returns null. A user already stored
     * under that token is left as it is.
     */
    internal suspend fun checkUserAndSaveIt(user: NxUser, activity: Activity) {
        NexoUserRepository(UsersDataSource(activity)).run {
            if (GetUser(this).invoke(user.token) == null)
                SetUser(this).invoke(user)
        }
    }

    /**
     * Switches to the UI thread because callers often run on IO coroutines. The title defaults
     * when only a message is given.
     */
    internal fun showErrorMessage(fragment: Fragment, message: String, title: String = "Algo salió mal") =
            fragment.requireActivity().runOnUiThread {
                // The Facebook error path never shows the progress modal, so it is dismissed only
                // when shown (added): a fast refusal comes before its window is, so not yet visible.
                if (progress.isAdded)
                    progress.dismiss()
                MessageModal(MessageType.ERROR, title, message).show(fragment.parentFragmentManager, null)
            }

    internal fun setActiveUserAndNotifyActivity(fragment: Fragment, user: NxUser) {
        // Marks the user current on the caller's thread. Then, on the UI thread, it closes the
        // progress modal and hands the user to the activity. The cast throws ClassCastException if
        // the host is not a NexoTokenProviderActivity.
        SetCurrentUser(NexoUserRepository(UsersDataSource(getApplication()))).invoke(user)
        fragment.requireActivity().runOnUiThread {
            progress.dismiss()
            (fragment.requireActivity() as NexoTokenProviderActivity).onUserSignIn(user)
        }
    }
}
