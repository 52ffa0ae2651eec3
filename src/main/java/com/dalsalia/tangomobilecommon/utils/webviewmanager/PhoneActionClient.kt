package com.dalsalia.tangomobilecommon.utils.webviewmanager

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens the dialer for tel: links; other links are left to the web view.
 */
class PhoneActionClient(private val activity: Activity) {

    fun call(url: Uri): Boolean {
        if (url.scheme != "tel") return false
        activity.startActivity(Intent(Intent.ACTION_DIAL, url))
        return true
    }
}
