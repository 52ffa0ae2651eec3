/*
 * Retrofit interface: each method POSTs the JSON body to its path relative to the base URL with a
 * fixed token header, and nothing is sent until the returned Call runs.
 */
package com.dalsalia.nexo_app_v2.framework.fcm_service

import com.dalsalia.nexo_app_v2.core.model.FCMBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface FCMServiceEndpoints {

    @Headers("token: YOUR_API_TOKEN")
    @POST("api/auth/fcm/subscribe")
    fun subscribe(@Body body: FCMBody): Call<Unit>

    @Headers("token: YOUR_API_TOKEN")
    @POST("api/auth/fcm/unsubscribe")
    fun unsubscribe(@Body body: FCMBody): Call<Unit>
}
