package com.dalsalia.tangomobilecommon.utils.webviewmanager

import android.net.Uri
import android.webkit.ValueCallback
import androidx.appcompat.app.AppCompatActivity
import com.dalsalia.tangomobilecommon.ui.components.actions_modal.ImageActionModal

/**
 * Answers a page's file input with the image that the user takes or picks in ImageActionModal.
 */
class FileChooserActionClient(private val activity: AppCompatActivity) {

    fun show(filePathCallback: ValueCallback<Array<Uri>>) {
        ImageActionModal { uris -> filePathCallback.onReceiveValue(uris) }
            .show(activity.supportFragmentManager, null)
    }
}
