/*
 * Tells the splash screen whether a user is stored locally. The lookup runs on the IO dispatcher
 * and the result is passed back on the main thread.
 */
package com.dalsalia.nexo_app_v2.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dalsalia.tangomobilecommon.core.data.NexoUserRepository
import com.dalsalia.tangomobilecommon.core.iteractors.user.GetCurrentUser
import com.dalsalia.tangomobilecommon.framework.local.UsersDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(application: Application) : AndroidViewModel(application) {
    fun isUserLoged(callback: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val dataSource = UsersDataSource(getApplication())
            val repository = NexoUserRepository(dataSource)
            val user = GetCurrentUser(repository).invoke()
            withContext(Dispatchers.Main) {
                // This is true when GetCurrentUser returned any user and false when it returned
                // null.
                callback(user != null)
            }
        }
    }
}
