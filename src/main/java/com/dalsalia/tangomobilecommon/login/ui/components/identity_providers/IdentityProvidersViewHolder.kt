/*
 * Binds one identity provider cell. It shows the provider's image resource and sends taps on that
 * image to the data source's listener, along with the item and its position.
 */
package com.dalsalia.tangomobilecommon.login.ui.components.identity_providers

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.dalsalia.tangomobilecommon.core.model.login.IdentityProvider
import com.dalsalia.tangomobilecommon.login.R
import com.dalsalia.tangomobilecommon.utils.collections.CollectionDataSource
import com.dalsalia.tangomobilecommon.utils.collections.ViewHolder

class IdentityProvidersViewHolder(context: Context, itemView: View, private var dataSource: CollectionDataSource<IdentityProvider>):
    ViewHolder<IdentityProvider>(context, itemView, dataSource) {

    private val image: ImageView = itemView.findViewById(R.id.image)


    override fun setup(item: IdentityProvider, index: Int) {
        image.setImageResource(item.image)
        // The listener is read when the tap happens, not when the cell is bound. A listener set
        // later is still called, and a null listener makes the tap do nothing.
        image.setOnClickListener {
            dataSource.listener?.onItemClick(item, index)
        }
    }
}
