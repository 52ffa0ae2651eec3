package com.dalsalia.nexo_app_v2.ui.activities

import android.content.Intent
import androidx.activity.viewModels
import com.dalsalia.nexo_app_v2.utils.LoginDataSourceImpl
import com.dalsalia.nexo_app_v2.viewmodels.LoginViewModel
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.login.ui.activities.NexoTokenProviderActivity
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Login is configured without the user chooser. After sign-in, the messaging token is registered
 * before the main screen opens.
 */
class LoginActivity : NexoTokenProviderActivity(LoginDataSourceImpl()){

    private val viewModel: LoginViewModel by viewModels()

    override fun showUserChooser() = false

    override fun onUserSignIn(user: NxUser) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            // MainActivity starts from the registration callback, or at once when no token could be
            // had, and finish() drops login from the back stack.
            val openMain = {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            if (it.isSuccessful) viewModel.registerFcmToken(user, it.result, openMain) else openMain()
        }
    }

}
