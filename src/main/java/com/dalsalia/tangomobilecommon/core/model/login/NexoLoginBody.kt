/*
 * E-mail and password body; it is not a NexoRequestBody, so it goes to authenticate.
 */
package com.dalsalia.tangomobilecommon.core.model.login

data class NexoLoginBody(
    val email: String,
    val password: String,
    val appId: Int,
    val deviceId: String?,
    val deviceName: String?,
    val logOnType: Int
)
