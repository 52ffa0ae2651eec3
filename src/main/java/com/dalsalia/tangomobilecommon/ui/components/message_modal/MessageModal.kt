/*
 * Shows a full-screen dialog with an icon, a title and a message, styled by a MessageType and
 * closed by its accept button. onCreate sets the dialog theme, onCreateView inflates the layout,
 * and onViewCreated looks up the views into the protected fields and fills them from the
 * constructor values. A subclass that overrides onViewCreated must call super first, since super
 * assigns those fields, and may then replace the accept button's click listener.
 */
package com.dalsalia.tangomobilecommon.ui.components.message_modal

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.dalsalia.tangomobilecommon.R

/**
 * Every parameter has a default, so the class has a no-argument constructor; an instance created
 * through it shows INFO with an empty title and message.
 */
open class MessageModal(
    private val type: MessageType = MessageType.INFO,
    private val title: String? = null,
    private val info: String? = null
) : DialogFragment() {

    /**
     * Assigned only in onViewCreated; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var message: TextView
    protected lateinit var messageTitle: TextView
    protected lateinit var icon: AppCompatImageView
    protected lateinit var iconContainer: ViewGroup
    protected lateinit var acceptButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than in a later callback.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.message_layout, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        icon = view.findViewById(R.id.icon)
        iconContainer = view.findViewById(R.id.iconContainer)
        messageTitle = view.findViewById(R.id.title)
        message = view.findViewById(R.id.info)
        acceptButton = view.findViewById(R.id.acceptButton)

        icon.setImageResource(type.icon)
        icon.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(requireContext(), type.color)
        )
        // The icon uses the type's solid color, while its background and the accept button both
        // use the transparent shade.
        iconContainer.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(requireContext(), type.transparentColor)
        )
        // A null title or info leaves that TextView blank.
        messageTitle.text = title
        message.text = info
        acceptButton.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(requireContext(), type.transparentColor)
        )
        acceptButton.setOnClickListener {
            this.dismiss()
        }
    }
}
