/*
 * Serves favorites from the Room DAO taken from NexoApplication's shared database, scoping each
 * lookup to the user's token. Queries run synchronously on the calling thread and hand their
 * results straight to the callback, so each callback fires before its method returns.
 */
package com.dalsalia.tangomobilecommon.framework.local

import android.content.Context

import com.dalsalia.tangomobilecommon.NexoApplication
import com.dalsalia.tangomobilecommon.R
import com.dalsalia.tangomobilecommon.core.data.FavoriteDataSource
import com.dalsalia.tangomobilecommon.core.model.Favorite
import com.dalsalia.tangomobilecommon.core.model.NxUser

class FavoritesDataSource(private val context: Context): FavoriteDataSource {

    private val database: FavoritesDao
    init {
        // Fails construction if NexoApplication.onCreate has not yet built the database, so this
        // must be created after application startup.
        if (NexoApplication.database?.favoritesDao() != null) {
            database = NexoApplication.database!!.favoritesDao()
        } else {
            throw Exception(context.getString(R.string.error_database_not_initialized))
        }
    }

    override fun getFavorites(
        user: NxUser,
        callback: (List<Favorite>) -> Unit
    ) {
        val favorites = database.getFavorites(user.token)
        callback(favorites)
    }

    override fun setFavorite(favorite: Favorite) {
        database.setFavorite(favorite)
    }

    override fun getFavoriteByUrl(
        user: NxUser,
        url: String,
        callback: (Favorite?) -> Unit
    ) {
        val favorite = database.getFavoriteByUrl(user.token, url)
        callback(favorite)
    }

    override fun getFavoritesByApplication(
        user: NxUser,
        app: Int,
        callback: (List<Favorite>) -> Unit
    ) {
        // Only favorites belonging to this user's token and the given app number are requested.
        val favorites = database.getFavoritesByApplication(user.token, app)
        callback(favorites)
    }

    override fun removeFavorite(favorite: Favorite) {
        database.removeFavorite(favorite)
    }
}
