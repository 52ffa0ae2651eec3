/*
 * Stand-in for Google Sign-In (Google's services can't be had here): only the members that the app
 * calls. No account is signed in, so a sign-in ends as cancelled (status 12501), unless a test sets
 * [GoogleSignIn.account].
 */
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    /** The account that the sign-in screen returns; null means the user cancels it. */
    var account: GoogleSignInAccount? = null

    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(activity)

    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> =
        account?.let { Tasks.forResult(it) } ?: Tasks.forException(ApiException(Status(12501)))
}

class GoogleSignInClient(private val activity: Activity) {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(activity.packageName)

    fun signOut(): Task<Void?> = Tasks.forResult(null)
}

class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        fun requestServerAuthCode(serverClientId: String) = this
        fun requestIdToken(serverClientId: String) = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

data class GoogleSignInAccount(
    val id: String?,
    val idToken: String?,
    val email: String?,
    val givenName: String?,
    val familyName: String?
)
