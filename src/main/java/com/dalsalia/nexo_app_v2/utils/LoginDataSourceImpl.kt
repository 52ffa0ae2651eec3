/*
 * Provides the login screen's app-specific settings: hero image, app id, product name, the shared
 * Facebook LoginManager and a Google sign-in client.
 */
package com.dalsalia.nexo_app_v2.utils

import android.app.Activity
import com.dalsalia.nexo_app_v2.R
import com.dalsalia.tangomobilecommon.login.utils.LoginDataSource
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

class LoginDataSourceImpl : LoginDataSource {

    override val heroImage: Int?
        get() = R.drawable.ic_nexo_hero

    override val appId: Int?
        get() = 6

    override val facebookLoginManager: LoginManager
        get() = LoginManager.getInstance()

    /**
     * Builds a new client on each call, set up to request a server auth code, an ID token and the
     * user's email on top of the default sign-in.
     */
    override fun getGoogleSignInClient(activity: Activity): GoogleSignInClient =
        GoogleSignIn.getClient(
            activity,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
        )

    override val tangoProductName: String
        get() = "nexo"
}
