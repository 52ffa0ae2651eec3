package com.dalsalia.tangomobilecommon.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dalsalia.tangomobilecommon.core.data.NexoUserRepository
import com.dalsalia.tangomobilecommon.core.iteractors.user.GetCurrentUser
import com.dalsalia.tangomobilecommon.core.model.Favorite
import com.dalsalia.tangomobilecommon.framework.local.FavoritesDataSource
import com.dalsalia.tangomobilecommon.framework.local.UsersDataSource
import com.dalsalia.tangomobilecommon.utils.nexo_app.AxApplications
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The current user's favorites of the application that a page belongs to (NEXO for an unknown
 * host). Every change reloads the list.
 */
class FavoritesViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The "Agregar" entry comes first; the dialog treats it as the add action.
     */
    val list: MutableLiveData<List<Favorite>> by lazy { MutableLiveData<List<Favorite>>() }

    private val favorites by lazy { FavoritesDataSource(getApplication()) }

    fun getFavorites(url: String) {
        viewModelScope.launch(Dispatchers.IO) { loadFavorites(url) }
    }

    /**
     * A page whose title hasn't arrived is saved under its URL.
     */
    fun addFavorite(url: String, title: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val user = currentUser() ?: return@launch
            favorites.setFavorite(Favorite(user.token, application(url), title ?: url, url))
            loadFavorites(url)
        }
    }

    fun removeFavorite(item: Favorite, url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            favorites.removeFavorite(item)
            loadFavorites(url)
        }
    }

    private fun loadFavorites(url: String) {
        val user = currentUser() ?: return
        val app = application(url)
        favorites.getFavoritesByApplication(user, app.id) {
            list.postValue(listOf(Favorite(user.token, app, "Agregar", url)) + it)
        }
    }

    private fun currentUser() = GetCurrentUser(NexoUserRepository(UsersDataSource(getApplication()))).invoke()

    private fun application(url: String) = AxApplications.getApplicationByUrl(url) ?: AxApplications.NEXO
}
