package com.dalsalia.tangomobilecommon.core.data

import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.core.model.login.NexoLoginBody
import com.dalsalia.tangomobilecommon.core.model.login.NexoRequestBody

/**
 * Users come from the service (validate, authenticate) or from local storage (the session and the
 * stored users).
 */
interface NexoUserDataSource {
    fun validate(body: NexoRequestBody, callback: (NxUser) -> Unit, error: (String) -> Unit)
    fun authenticate(body: NexoLoginBody, callback: (NxUser) -> Unit, error: (String) -> Unit)
    fun getCurrentSession(): NxUser?
    fun endCurrentSession()
    fun setCurrentSession(user: NxUser)
    fun getUsers(callback: (users: List<NxUser>) -> Unit)
    fun getUser(token: String): NxUser?
    fun setUser(user: NxUser)
    fun removeUser(user: NxUser)
}
