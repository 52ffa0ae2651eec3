/*
 * Registers a signed-in user's FCM token through FCMService. It sends the app name, the user's
 * token and the FCM token together in one FCMBody.
 */
package com.dalsalia.nexo_app_v2.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dalsalia.nexo_app_v2.R
import com.dalsalia.nexo_app_v2.core.data.FCMRepository
import com.dalsalia.nexo_app_v2.core.iteractors.Subscribe
import com.dalsalia.nexo_app_v2.core.model.FCMBody
import com.dalsalia.nexo_app_v2.framework.fcm_service.FCMService
import com.dalsalia.tangomobilecommon.core.model.NxUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    fun registerFcmToken(user: NxUser, token: String, callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val repository = FCMRepository(FCMService(getApplication()))
            val subscribe = Subscribe(repository)

            val fcmBody = FCMBody(getApplication<Application>().getString(R.string.app_name), user.token, token)
            // Both handlers passed to Subscribe relaunch the caller's callback on the main thread,
            // so the caller proceeds whichever one Subscribe invokes.
            subscribe.invoke(
                fcmBody,
                { viewModelScope.launch(Dispatchers.Main) { callback() } },
                { viewModelScope.launch(Dispatchers.Main) { callback() } })
        }
    }

}
