/*
 * Use case that looks up a user by token; the result may be null.
 */
package com.dalsalia.tangomobilecommon.core.iteractors.user

import com.dalsalia.tangomobilecommon.core.data.NexoUserRepository

class GetUser (private val repository: NexoUserRepository) {

    operator fun invoke(token: String) = repository.getUser(token)
}
