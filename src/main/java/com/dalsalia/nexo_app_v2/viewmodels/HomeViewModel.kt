/*
 * Backs the home screen by loading the stored current user into LiveData and by performing logout.
 * Both methods build the user repository from UsersDataSource on the IO dispatcher and hand their
 * results back to the main thread.
 */
package com.dalsalia.nexo_app_v2.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dalsalia.nexo_app_v2.core.data.FCMRepository
import com.dalsalia.nexo_app_v2.core.iteractors.Unsubscribe
import com.dalsalia.nexo_app_v2.core.model.FCMBody
import com.dalsalia.nexo_app_v2.framework.fcm_service.FCMService
import com.dalsalia.tangomobilecommon.core.data.NexoUserRepository
import com.dalsalia.tangomobilecommon.core.iteractors.user.EndCurrentSession
import com.dalsalia.tangomobilecommon.core.iteractors.user.GetCurrentUser
import com.dalsalia.tangomobilecommon.core.iteractors.user.RemoveUser
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.framework.local.UsersDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * There is one LiveData per view model, and every getCurrentUser call refills this same
     * instance.
     */
    private val currentUserData: MutableLiveData<NxUser> by lazy {
        MutableLiveData<NxUser>()
    }

    fun getCurrentUser(): LiveData<NxUser> {
        viewModelScope.launch(Dispatchers.IO) {
            val dataSource = UsersDataSource(getApplication())
            val repository = NexoUserRepository(dataSource)
            val user = GetCurrentUser(repository).invoke()
            with(Dispatchers.Main) {
                // postValue delivers the user on the main thread, and it posts null when no user
                // is stored.
                currentUserData.postValue(user)
            }
        }
        return currentUserData
    }

    fun logOff(callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val nexoUserRepository = NexoUserRepository(UsersDataSource(getApplication()))
            val fcmRepository = FCMRepository(FCMService(getApplication()))
            // Throws and stops the logout if no current user is stored, because the user's token
            // is required here.
            val fcmBody = FCMBody(
                "",
                GetCurrentUser(nexoUserRepository).invoke()!!.token,
                ""
            )
            // Both handlers are empty, so the unsubscribe result is ignored and logout continues.
            Unsubscribe(fcmRepository).invoke(fcmBody, {}, {})
            // Removal and the session end run only after the unsubscribe call returns, and the
            // callback then runs on the main thread.
            RemoveUser(nexoUserRepository).invoke(GetCurrentUser(nexoUserRepository).invoke()!!)
            EndCurrentSession(nexoUserRepository).invoke()

            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }
}
