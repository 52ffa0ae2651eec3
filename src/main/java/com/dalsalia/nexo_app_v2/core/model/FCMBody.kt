/*
 * Request payload; Gson serialises it with the JSON keys Identifier, TokenNexo and TokenFCM.
 */
package com.dalsalia.nexo_app_v2.core.model

import com.google.gson.annotations.SerializedName

data class FCMBody(
    @SerializedName("Identifier")
    val identifier: String,
    @SerializedName("TokenNexo")
    val userToken: String,
    @SerializedName("TokenFCM")
    val fcmToken: String,
)
