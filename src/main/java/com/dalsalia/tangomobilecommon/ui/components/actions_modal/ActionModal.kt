package com.dalsalia.tangomobilecommon.ui.components.actions_modal

import android.net.Uri
import androidx.fragment.app.DialogFragment

/**
 * A modal that hands what the user picks to callback, as URIs.
 */
abstract class ActionModal(protected val callback: (Array<Uri>) -> Unit) : DialogFragment()
