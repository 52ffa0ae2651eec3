/*
 * Dialog fragment that shows the progress layout full screen.
 */
package com.dalsalia.tangomobilecommon.ui.components.progress_modal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dalsalia.tangomobilecommon.R

/**
 * A spinner over the screen that the user can't close; its caller dismisses it.
 */
class ProgressModal : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen)
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog adds the view itself.
        return inflater.inflate(R.layout.progress_modal_layout, container, false)
    }
}
