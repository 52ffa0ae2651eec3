package com.dalsalia.tangomobilecommon.utils.collections

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the collections' cells: setup binds one item at its index.
 */
abstract class ViewHolder<T>(context: Context, itemView: View, dataSource: CollectionDataSource<T>) :
    RecyclerView.ViewHolder(itemView) {

    abstract fun setup(item: T, index: Int)
}
