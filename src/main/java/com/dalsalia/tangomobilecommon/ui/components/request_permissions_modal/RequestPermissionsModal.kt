package com.dalsalia.tangomobilecommon.ui.components.request_permissions_modal

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.dalsalia.tangomobilecommon.ui.components.message_modal.MessageModal
import com.dalsalia.tangomobilecommon.ui.components.message_modal.MessageType

class RequestPermissionsModal(
        private val permission: Array<String> = emptyArray(),
        title: String? = null,
        info: String? = null,
        private val callback: (Boolean) -> Unit = {}
) : MessageModal(MessageType.INFO, title, info) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made again by the system (through the defaults), it has neither the permissions nor the
        // callback: it closes.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * This is registered during property initialization, before the fragment is created, as
     * registerForActivityResult requires.
     */
    private val action = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val isAllPermissionsGranted = permissions.isNotEmpty() && permissions.values.all { it }
        // The result is true only when every requested permission was granted; an interrupted
        // request grants none. The modal then closes whatever the outcome.
        callback(isAllPermissionsGranted)
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The modal stays open until the permission result arrives and the callback dismisses it.
        acceptButton.setOnClickListener {
            action.launch(permission)
        }
    }
}
