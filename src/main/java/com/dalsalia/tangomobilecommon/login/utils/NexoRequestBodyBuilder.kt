/*
 * Builds the login request bodies for email and password, Facebook and Google sign-in. Each body
 * is stamped with this device's Android ID and model. The outer class reads both values once, from
 * the Context it is given. Each inner builder captures an app id and credentials, and calling it
 * with () creates a new body object. Because the builders are inner classes, they can only be made
 * from an NexoRequestBodyBuilder instance and share its device fields.
 */
package com.dalsalia.tangomobilecommon.login.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.dalsalia.tangomobilecommon.core.model.login.FacebookLoginBody
import com.dalsalia.tangomobilecommon.core.model.login.GoogleSignInBody
import com.dalsalia.tangomobilecommon.core.model.login.NexoLoginBody
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

internal class NexoRequestBodyBuilder(context: Context) {

    /**
     * Read once per instance and reused by every body this instance builds.
     */
    private val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    private val deviceName = Build.MODEL

    internal inner class NexoLoginBodyBuilder(
        private val appId: Int,
        private val email: String,
        private val password: String
    ) {
        /**
         * The last positional argument is fixed for each builder: 0 here, 3 for Facebook and 2 for
         * Google.
         */
        operator fun invoke() = NexoLoginBody(
            email = email,
            password = password,
            appId = appId,
            deviceId = deviceId,
            deviceName = deviceName,
            0
        )
    }

    internal inner class FacebookLoginBodyBuilder(
        private val appId: Int,
        private val result: LoginResult
    ) {
        /**
         * Both the user id and the token come from the Facebook access token in the login result.
         */
        operator fun invoke() = FacebookLoginBody(
            fbId = result.accessToken.userId,
            fbToken = result.accessToken.token,
            appId = appId,
            deviceId = deviceId,
            deviceName = deviceName,
            3
        )
    }

    internal inner class GoogleSignInBodyBuilder(
        private val appId: Int,
        private val result: GoogleSignInAccount
    ) {
        /**
         * GoogleSignInAccount can return null for these fields; idToken, for example, is null
         * unless the sign-in requested an ID token.
         */
        operator fun invoke() = GoogleSignInBody(
            firstName = result.givenName,
            lastName = result.familyName,
            email = result.email,
            userId = result.id,
            token = result.idToken,
            appId = appId,
            deviceId = deviceId,
            deviceName = deviceName,
            2
        )
    }

}
