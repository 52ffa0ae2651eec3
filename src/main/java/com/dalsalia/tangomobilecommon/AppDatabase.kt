/*
 * Room database with two tables, users and favorites, at schema version 1 and no exported schema;
 * each table is reached through its DAO.
 */
package com.dalsalia.tangomobilecommon

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters

import com.dalsalia.tangomobilecommon.core.model.AxApplication
import com.dalsalia.tangomobilecommon.core.model.Favorite
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.framework.local.FavoritesDao
import com.dalsalia.tangomobilecommon.framework.local.NxUsersDao
import com.dalsalia.tangomobilecommon.utils.nexo_app.AxApplications

@Database(entities = [NxUser::class, Favorite::class], version = 1, exportSchema = false)
@TypeConverters(AppDatabase.Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun usersDao(): NxUsersDao
    abstract fun favoritesDao(): FavoritesDao

    /**
     * A favorite's application is stored by its id.
     */
    class Converters {
        @TypeConverter
        fun toId(app: AxApplication): Int = app.id

        /**
         * first throws NoSuchElementException when a stored id matches no entry of
         * AxApplications.all, so dropping an application from that list breaks reading its
         * favorites.
         */
        @TypeConverter
        fun toApplication(id: Int): AxApplication = AxApplications.all.first { it.id == id }
    }
}
