/*
 * Fetches a remote JSON configuration and turns it into the list of identity providers enabled for
 * Android, each paired with its icon. The HTTP call blocks, so it must run off the main thread,
 * and the callback is invoked once with the result.
 */
package com.dalsalia.tangomobilecommon.login.framework.internet

import android.content.Context

import com.dalsalia.tangomobilecommon.core.data.IdentityProviderDataSource
import com.dalsalia.tangomobilecommon.core.model.login.IdentityProvider
import com.dalsalia.tangomobilecommon.login.R
import com.dalsalia.tangomobilecommon.login.utils.IdentityProvidersIdentifiers
import com.google.gson.JsonParser

import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request

class IdentityProvidersService(private val context: Context): IdentityProviderDataSource {

    @Throws(IOException::class)
    override fun getIdentityProviders(callback: (list: List<IdentityProvider>) -> Unit) {
        val list = mutableListOf<IdentityProvider>()

        val request = Request.Builder()
            .url(context.getString(R.string.identity_providers_url))
            .build()

        val client = OkHttpClient()
        // A null body skips parsing and yields an empty list for the callback.
        val json = client.newCall(request).execute().body?.string()
        if (json != null) {
            val config = JsonParser.parseString(json).asJsonObject
            // Expects an object like {"Android": {<provider id>: true, ...}}; each of the four
            // provider keys must be present, since each one is read as a boolean.
            val version = config["Android"].asJsonObject
            // List order follows these checks: Google, Facebook, Yahoo, then Microsoft.
            if (version[IdentityProvidersIdentifiers.GOOGLE.id].asBoolean)
                list.add(IdentityProvider(IdentityProvidersIdentifiers.GOOGLE.id, R.drawable.ic_google))
            if (version[IdentityProvidersIdentifiers.FACEBOOK.id].asBoolean)
                list.add(IdentityProvider(IdentityProvidersIdentifiers.FACEBOOK.id, R.drawable.ic_facebook))
            if (version[IdentityProvidersIdentifiers.YAHOO.id].asBoolean)
                list.add(IdentityProvider(IdentityProvidersIdentifiers.YAHOO.id, R.drawable.ic_yahoo))
            if (version[IdentityProvidersIdentifiers.MICROSOFT.id].asBoolean)
                list.add(IdentityProvider(IdentityProvidersIdentifiers.MICROSOFT.id, R.drawable.ic_microsoft))
        }

        callback(list)
    }

}
