/*
 * Stand-in for the Facebook SDK (Facebook's services can't be had here): only the members that the
 * app calls. See com.facebook.login.LoginManager.
 */
package com.facebook

import com.facebook.login.LoginResult

class AccessToken(val token: String, val userId: String)

open class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<T> {
    fun onSuccess(result: T)
    fun onCancel()
    fun onError(error: FacebookException)
}

class CallbackManager private constructor() {
    internal var callback: FacebookCallback<LoginResult>? = null

    object Factory {
        fun create() = CallbackManager()
    }
}
