/*
 * Binds one user cell. It decodes the avatar from the file path in the user's image and shows the
 * name and surname. A tap on the avatar reaches the data source's listener as an item click. A tap
 * on the text container reaches the same listener as a sign-off request.
 */
package com.dalsalia.tangomobilecommon.login.ui.components.users_chooser

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.login.R
import com.dalsalia.tangomobilecommon.utils.collections.CollectionDataSource
import com.dalsalia.tangomobilecommon.utils.collections.ViewHolder

import java.io.File

class UsersChooserViewHolder(context: Context, itemView: View, private val dataSource: CollectionDataSource<NxUser>): ViewHolder<NxUser>(context, itemView, dataSource) {
    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
    private val fullName = itemView.findViewById<TextView>(R.id.fullName)

    override fun setup(item: NxUser, index: Int) {
        // The avatar is clipped to the outline of its view background, so the picture takes that
        // shape.
        avatar.clipToOutline = true
        // The image path must be non-null or the !! throws. If decodeFile cannot read the file it
        // returns null, and the avatar is left blank.
        val file = File(item.image!!)
        avatar.setImageBitmap(
            BitmapFactory.decodeFile(file.absolutePath)
        )
        fullName.text = item.name + " " + item.surname

        avatar.setOnClickListener {
            dataSource.listener?.onItemClick(item, index)
        }

        // The listener is expected to also handle sign-off requests
        itemView.findViewById<ViewGroup>(R.id.textContainer).setOnClickListener {
            // Any non-null listener must also implement OnUserClickedListener, otherwise this cast
            // throws ClassCastException when the text container is tapped.
            if(dataSource.listener != null) {
                (dataSource.listener as OnUserClickedListener).onSignOffClick(item)
            }
        }
    }
}
