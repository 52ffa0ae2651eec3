/*
 * Use case that returns the current session's user, or null, from the repository.
 */
package com.dalsalia.tangomobilecommon.core.iteractors.user

import com.dalsalia.tangomobilecommon.core.data.NexoUserRepository

class GetCurrentUser (private val repository: NexoUserRepository) {

    operator fun invoke() = repository.getCurrentSession()
}
