package com.dalsalia.tangomobilecommon.utils.webviewmanager

import android.net.Uri
import android.webkit.ValueCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.dalsalia.tangomobilecommon.ui.components.actions_modal.ImageActionModal

/**
 * Answers a page's file input with the image that the user takes or picks in ImageActionModal. A
 * modal closed without one answers null, which the web view needs to open its chooser again.
 */
class FileChooserActionClient(private val activity: AppCompatActivity) {

    fun show(filePathCallback: ValueCallback<Array<Uri>>) {
        var answered = false
        val modal = ImageActionModal { uris ->
            answered = true
            filePathCallback.onReceiveValue(uris)
        }
        modal.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && !answered) filePathCallback.onReceiveValue(null)
        })
        modal.show(activity.supportFragmentManager, null)
    }
}
