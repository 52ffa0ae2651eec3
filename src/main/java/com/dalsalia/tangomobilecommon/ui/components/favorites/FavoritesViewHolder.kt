/*
 * Draws one favorite as an icon and a title, and passes taps to the source's listener with the
 * item and its position.
 */
package com.dalsalia.tangomobilecommon.ui.components.favorites

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalsalia.tangomobilecommon.R
import com.dalsalia.tangomobilecommon.core.model.Favorite
import com.dalsalia.tangomobilecommon.utils.collections.ViewHolder

class FavoritesViewHolder  (context: Context,
                           itemView: View,
                           private val dataSource: FavoritesCollectionDataSource
): ViewHolder<Favorite>(context, itemView, dataSource) {

    private val imgIcon: ImageView = itemView.findViewById(R.id.icon)
    private val txTitle: TextView = itemView.findViewById(R.id.title)

    override fun setup(item: Favorite, index: Int) {
        // The icon is chosen when the row is bound; the list redraws all rows when its mode
        // changes.
        if(!dataSource.isInRemoveMode) {
            imgIcon.setImageResource(item.app.icon)
        } else {
            imgIcon.setImageResource(item.app.removeIcon)
        }
        txTitle.text = item.title
        // Each bind replaces the click handler, so a recycled row reports its newest item.
        itemView.setOnClickListener {
            dataSource.listener?.onItemClick(item, index)
        }
    }
}
