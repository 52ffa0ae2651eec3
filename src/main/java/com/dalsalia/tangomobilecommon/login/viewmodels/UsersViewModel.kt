/*
 * Wraps a NexoUserRepository over the local UsersDataSource; every method launches in
 * viewModelScope, so pending work and its callback are cancelled once the view model is cleared.
 */
package com.dalsalia.tangomobilecommon.login.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dalsalia.tangomobilecommon.core.data.NexoUserRepository
import com.dalsalia.tangomobilecommon.core.iteractors.user.RemoveUser
import com.dalsalia.tangomobilecommon.core.iteractors.user.SetCurrentUser
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.framework.local.UsersDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The stored users, read and changed off the main thread; callbacks run on the main thread.
 */
class UsersViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * lazy, so the data source is only built on first use.
     */
    private val repository by lazy { NexoUserRepository(UsersDataSource(getApplication())) }

    fun getUsers(callback: (List<NxUser>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // This launch runs in the IO coroutine's scope, so the Main hop is a child of it.
            repository.getUsers { users -> launch(Dispatchers.Main) { callback(users) } }
        }
    }

    fun removeUser(user: NxUser, callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            RemoveUser(repository).invoke(user)
            // withContext keeps the coroutine going until the callback has run on Main.
            withContext(Dispatchers.Main) { callback() }
        }
    }

    fun setCurrentSession(user: NxUser, callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // The callback runs only after the session is set.
            SetCurrentUser(repository).invoke(user)
            withContext(Dispatchers.Main) { callback() }
        }
    }
}
