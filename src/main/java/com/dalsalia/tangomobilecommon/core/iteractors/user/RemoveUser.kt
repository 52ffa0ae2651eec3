/*
 * Use case that removes a stored user; UsersViewModel runs it on the IO dispatcher.
 */
package com.dalsalia.tangomobilecommon.core.iteractors.user

import com.dalsalia.tangomobilecommon.core.data.NexoUserRepository
import com.dalsalia.tangomobilecommon.core.model.NxUser

class RemoveUser (private val repository: NexoUserRepository) {

    operator fun invoke(user: NxUser) = repository.removeUser(user)
}
