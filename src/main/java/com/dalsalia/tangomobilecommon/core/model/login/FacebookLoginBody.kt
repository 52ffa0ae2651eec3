/*
 * Facebook sign-in body; as a NexoRequestBody it goes to validate.
 */
package com.dalsalia.tangomobilecommon.core.model.login

data class FacebookLoginBody(
    val fbId: String,
    val fbToken: String,
    val appId: Int,
    val deviceId: String?,
    val deviceName: String?,
    val logOnType: Int
) : NexoRequestBody
