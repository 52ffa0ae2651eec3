package com.dalsalia.tangomobilecommon.utils.webviewmanager

import android.app.Activity
import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import java.io.File

/**
 * Reached by pages as the "Flutter" object: a page that can't hand a blob URL to the download
 * manager posts the blob as a data URL (data:<type>;base64,<data>), saved here as a file in the
 * app's downloads folder.
 */
class BlobDownloadClient(private val activity: Activity) {

    @JavascriptInterface
    fun postMessage(message: String) {
        val type = message.substringAfter("data:").substringBefore(";")
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)?.let { ".$it" } ?: ""
        val file = File(
            activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "descarga_${System.currentTimeMillis()}$extension"
        )
        file.writeBytes(Base64.decode(message.substringAfter("base64,"), Base64.DEFAULT))
    }
}
