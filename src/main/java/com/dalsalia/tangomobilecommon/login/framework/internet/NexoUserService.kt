/*
 * Signs users in against remote endpoints by posting a request body as JSON and turning the reply
 * into an NxUser through getUser, reporting the outcome through the success or error callback.
 * Both calls block on the network, so they must run off the main thread. Each failure, including
 * thrown exceptions, ends in the error callback with a message from resources or from the server.
 */
package com.dalsalia.tangomobilecommon.login.framework.internet

import android.app.Activity

import com.dalsalia.tangomobilecommon.core.data.NexoUserDataSource
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.core.model.login.NexoLoginBody
import com.dalsalia.tangomobilecommon.core.model.login.NexoRequestBody
import com.dalsalia.tangomobilecommon.login.R
import com.google.gson.Gson
import com.google.gson.JsonObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class NexoUserService(private val activity: Activity): NexoUserDataSource {

    override fun validate(
        body: NexoRequestBody,
        callback: (NxUser) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            // Serializes the body with Gson as the JSON payload.
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(body))

            val request = Request.Builder()
                .post(requestBody)
                .url(activity.getString(R.string.nexo_user_validation))
                .build()

            val client = OkHttpClient()

            // execute blocks until the server replies; IOException and other failures fall to the
            // catch below.
            val response = client.newCall(request).execute()
            if (response.body != null) {
                // Strip the quotes around the returned value
                val token = response.body!!.string().replace("\"", "")
                // Only status 200 treats the unquoted body as a token; for example, a body of
                // "abc" gives the token abc.
                if (response.code == 200) {
                    val user = this.getUser(token)
                    if (user != null)
                        callback(user)
                    else
                        error(activity.getString(R.string.request_error_message))
                } else {
                    // For any other status the server's own text, already unquoted, becomes the
                    // error message.
                    error(token)
                }
            } else {
                error(activity.getString(R.string.request_error_message))
            }
        } catch (e: Exception) {
            // Appends the exception's message to the generic request error text.
            error(activity.getString(R.string.request_error_message) + " " + e.localizedMessage)
        }
    }

    override fun authenticate(
        body: NexoLoginBody,
        callback: (NxUser) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(body))

            val request = Request.Builder()
                .post(requestBody)
                .addHeader("Accept", "application/json; charset=utf-8")
                .url(activity.getString(R.string.nexo_user_authentication))
                .build()

            val client = OkHttpClient()

            val response = client.newCall(request).execute()
            if (response.body != null) {
                // The reply is read as an object with Result and Data fields.
                val json = Gson().fromJson(response.body!!.string(), JsonObject::class.java)
                // Result 0 means success and Data holds the token; any other value means Data
                // holds the error text, so {"Result": 1, "Data": "msg"} reports msg.
                val result = json.get("Result").asInt == 0
                if(result) {
                    val token = json.get("Data").asString
                    val user = this.getUser(token.replace("\"", ""))
                    if (user != null)
                        callback(user)
                    else
                        error(activity.getString(R.string.request_error_message))
                } else {
                    error(json.get("Data").asString.replace("\"", ""))
                }
            } else {
                error(activity.getString(R.string.request_error_message))
            }
        } catch (e: Exception) {
            error(activity.getString(R.string.request_error_message) + " " + e.localizedMessage)
        }
    }

    override fun getCurrentSession(): NxUser? {
        TODO("API todavía no implementada")
    }

    override fun endCurrentSession() {
        TODO("Not yet implemented")
    }

    override fun setCurrentSession(user: NxUser) {
        TODO("Not yet implemented")
    }

    override fun getUsers(callback: (users: List<NxUser>) -> Unit) {
        TODO("API todavía no implementada")
    }

    /**
     * Builds the user from the token alone, with empty name and surname and no image, without any
     * lookup.
     */
    override fun getUser(token: String): NxUser? {
        return NxUser("", "", null, token)
    }

    override fun setUser(user: NxUser) {
        TODO("API todavía no implementada")
    }

    override fun removeUser(user: NxUser) {
        TODO("API todavía no implementada")
    }

}
