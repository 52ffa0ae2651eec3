/*
 * Keeps users in the shared Room database and remembers the signed-in user by storing only their
 * token in private SharedPreferences. Setting a session writes the token, reading it looks that
 * token up in the users table, and ending it clears the key, so a session resolves to a user only
 * if that user was also saved with setUser.
 */
package com.dalsalia.tangomobilecommon.framework.local

import android.content.Context
import android.content.SharedPreferences

import com.dalsalia.tangomobilecommon.NexoApplication
import com.dalsalia.tangomobilecommon.R
import com.dalsalia.tangomobilecommon.core.data.NexoUserDataSource
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.core.model.login.NexoLoginBody
import com.dalsalia.tangomobilecommon.core.model.login.NexoRequestBody

class UsersDataSource(private val context: Context): NexoUserDataSource {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("token", Context.MODE_PRIVATE)
    private var database: NxUsersDao
    init {
        // Throws when the application has not built the database yet, so construction must follow
        // NexoApplication.onCreate.
        if (NexoApplication.database?.usersDao() != null) {
            database = NexoApplication.database!!.usersDao()
        } else {
            throw Exception(context.getString(R.string.error_database_not_initialized))
        }
    }

    override fun validate(
        body: NexoRequestBody,
        callback: (NxUser) -> Unit,
        error: (String) -> Unit
    ) {
        TODO("Not yet implemented")
    }

    override fun authenticate(
        body: NexoLoginBody,
        callback: (NxUser) -> Unit,
        error: (String) -> Unit
    ) {
        TODO("Not yet implemented")
    }

    override fun getCurrentSession(): NxUser? {
        val token = sharedPreferences.getString("token", null)
        // Null when no token is stored or no users row has that token.
        return token?.let { getUser(it) }
    }

    override fun endCurrentSession() {
        // Storing null removes the key; apply writes the change asynchronously.
        sharedPreferences.edit().putString("token", null).apply()
    }

    override fun setCurrentSession(user: NxUser) {
        sharedPreferences.edit().putString("token", user.token).apply()
    }

    override fun getUsers(callback: (users: List<NxUser>) -> Unit) {
        val users = database.getUsers()
        callback(users)
    }

    override fun getUser(token: String): NxUser? {
        return database.getUserByToken(token)
    }

    override fun setUser(user: NxUser) {
        database.setUser(user)
    }

    override fun removeUser(user: NxUser) {
        database.removeUser(user)
    }

}
