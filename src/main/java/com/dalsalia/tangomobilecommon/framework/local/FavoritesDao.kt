/*
 * Room queries on the favorites table; every read filters by token, so a user only sees their own
 * favorites.
 */
package com.dalsalia.tangomobilecommon.framework.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dalsalia.tangomobilecommon.core.model.Favorite

@Dao
interface FavoritesDao {
    @Query("SELECT * FROM favorites WHERE token = :token")
    fun getFavorites(token: String): List<Favorite>

    @Query("SELECT * FROM favorites WHERE token = :token AND url = :url")
    fun getFavoriteByUrl(token: String, url: String): Favorite?

    @Query("SELECT * FROM favorites WHERE token = :token AND app = :app")
    fun getFavoritesByApplication(token: String, app: Int): List<Favorite>

    /**
     * REPLACE means saving the same token and url again overwrites that row's title and app.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setFavorite(favorite: Favorite)

    /**
     * Matches the row by its primary key, token and url.
     */
    @Delete
    fun removeFavorite(favorite: Favorite)
}
