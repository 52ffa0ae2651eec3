/*
 * Stand-in for Facebook Login (Facebook's services can't be had here): only the members that the app
 * calls. The login dialog answers cancelled, unless a test sets [LoginManager.signInAccount].
 */
package com.facebook.login

import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {

    fun logOut() {}

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        callbackManager.callback = callback
    }

    fun logInWithReadPermissions(fragment: Fragment, callbackManager: CallbackManager, permissions: Collection<String>) {
        val callback = callbackManager.callback ?: return
        signInAccount?.let { callback.onSuccess(LoginResult(it)) } ?: callback.onCancel()
    }

    companion object {
        /** The account that the login dialog returns; null means the user cancels it. */
        var signInAccount: AccessToken? = null
        private val instance = LoginManager()

        fun getInstance() = instance
    }
}
