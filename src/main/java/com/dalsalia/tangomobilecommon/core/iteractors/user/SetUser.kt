/*
 * Use case that stores a user through the repository, for later lookup by token.
 */
package com.dalsalia.tangomobilecommon.core.iteractors.user

import com.dalsalia.tangomobilecommon.core.data.NexoUserRepository
import com.dalsalia.tangomobilecommon.core.model.NxUser

class SetUser (private val repository: NexoUserRepository) {

    operator fun invoke(user: NxUser) = repository.setUser(user)
}
