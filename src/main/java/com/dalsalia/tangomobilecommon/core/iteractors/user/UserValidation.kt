/*
 * Use case that sends a sign-in body to the repository for validation; the user arrives through
 * success, and an error message through fails.
 */
package com.dalsalia.tangomobilecommon.core.iteractors.user

import com.dalsalia.tangomobilecommon.core.data.NexoUserRepository
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.core.model.login.NexoRequestBody

class UserValidation (private val repository: NexoUserRepository) {

    operator fun invoke(body: NexoRequestBody, success: (NxUser) -> Unit, fails: (String) -> Unit) {
        repository.validate(body, success, fails)
    }
}
