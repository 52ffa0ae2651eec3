/*
 * Google sign-in body for validate; the profile fields may be null, but appId and logOnType are
 * required.
 */
package com.dalsalia.tangomobilecommon.core.model.login

data class GoogleSignInBody(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val userId: String?,
    val token: String?,
    val appId: Int,
    val deviceId: String?,
    val deviceName: String?,
    val logOnType: Int
) : NexoRequestBody
