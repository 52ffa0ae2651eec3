package com.dalsalia.tangomobilecommon.login.utils

import android.app.Activity
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient

/**
 * What the host app hands to the login screens: its hero image, its application id and its
 * sign-in clients.
 */
interface LoginDataSource {
    val heroImage: Int?
    val appId: Int?
    val facebookLoginManager: LoginManager
    fun getGoogleSignInClient(activity: Activity): GoogleSignInClient
    val tangoProductName: String
}
