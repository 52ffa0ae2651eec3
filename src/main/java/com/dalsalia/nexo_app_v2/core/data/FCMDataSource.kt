/*
 * Subscribe/unsubscribe contract for an FCMBody, reporting success to callback or a message to
 * error.
 */
package com.dalsalia.nexo_app_v2.core.data

import com.dalsalia.nexo_app_v2.core.model.FCMBody

interface FCMDataSource {

    fun subscribe(body: FCMBody ,callback: () -> Unit, error: (String) -> Unit)
    fun unsubscribe(body: FCMBody, callback: () -> Unit, error: (String) -> Unit)

}
