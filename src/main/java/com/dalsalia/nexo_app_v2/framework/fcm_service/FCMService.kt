/*
 * Implements FCMDataSource over HTTP with Retrofit: each call builds a client from the
 * fcm_service_url resource, posts the FCMBody as JSON and reports the outcome through the given
 * lambdas. Both methods run synchronously on the caller's thread and invoke one of callback or
 * error, while exceptions other than IOException propagate to the caller.
 */
package com.dalsalia.nexo_app_v2.framework.fcm_service

import android.content.Context
import com.dalsalia.nexo_app_v2.R
import com.dalsalia.nexo_app_v2.core.data.FCMDataSource
import com.dalsalia.nexo_app_v2.core.model.FCMBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException

class FCMService(private val context: Context): FCMDataSource {

    override fun subscribe(body: FCMBody, callback: () -> Unit, error: (String) -> Unit) {
        // A new Retrofit instance is built on every call; Retrofit rejects a base URL that does
        // not end in a slash.
        val endpoints = Retrofit.Builder()
            .baseUrl(context.getString(R.string.fcm_service_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(FCMServiceEndpoints::class.java)

        val call: Call<Unit> = endpoints.subscribe(body)
        // This is a blocking call, so it must run off the main thread; a network failure, such as
        // an unreachable server, reaches error too.
        val response = try {
            call.execute()
        } catch (e: IOException) {
            error.invoke(e.toString())
            return
        }

        // Only exactly 200 counts as success, so a 201 or 204 goes to error with the HTTP reason
        // phrase.
        when (response.code()) {
            200 -> {
                callback.invoke()
            }
            else -> {
                error.invoke(response.message())
            }
        }
    }
    override fun unsubscribe(body: FCMBody, callback: () -> Unit, error: (String) -> Unit) {
        val endpoints = Retrofit.Builder()
            .baseUrl(context.getString(R.string.fcm_service_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(FCMServiceEndpoints::class.java)

        val call: Call<Unit> = endpoints.unsubscribe(body)
        val response = try {
            call.execute()
        } catch (e: IOException) {
            // Returning here means response is never read, so error fires only once.
            error.invoke(e.toString())
            return
        }

        when (response.code()) {
            200 -> {
                callback.invoke()
            }
            else -> {
                error.invoke(response.message())
            }
        }
    }
}
