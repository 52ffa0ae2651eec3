/*
 * Use case callable as a function, mirroring Subscribe: forwards body and both callbacks unchanged
 * to the repository's unsubscribe.
 */
package com.dalsalia.nexo_app_v2.core.iteractors

import com.dalsalia.nexo_app_v2.core.data.FCMRepository
import com.dalsalia.nexo_app_v2.core.model.FCMBody

class Unsubscribe (private val repository: FCMRepository) {

    operator fun invoke(body: FCMBody, callback: () -> Unit, error: (String) -> Unit) {
        repository.unsubscribe(body, callback, error)
    }
}
