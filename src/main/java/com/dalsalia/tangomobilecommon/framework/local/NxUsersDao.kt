/*
 * Room queries on the users table: list, lookup by token, upsert and delete.
 */
package com.dalsalia.tangomobilecommon.framework.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dalsalia.tangomobilecommon.core.model.NxUser

@Dao
interface NxUsersDao {
    /**
     * There is no ORDER BY, so the order is whatever SQLite returns.
     */
    @Query("SELECT * FROM users")
    fun getUsers(): List<NxUser>

    /**
     * Null when no stored user has this token.
     */
    @Query("SELECT * FROM users WHERE token = :token")
    fun getUserByToken(token: String): NxUser?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setUser(user: NxUser)

    @Delete
    fun removeUser(user: NxUser)
}
