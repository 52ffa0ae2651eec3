/*
 * Generic RecyclerView adapter: subclasses only pass a view holder factory, and content comes from
 * a CollectionDataSource.
 */
package com.dalsalia.tangomobilecommon.utils.collections

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Layout and items are read from dataSource on every call; holder makes each cell.
 */
open class CollectionAdapter<T>(
    private val dataSource: CollectionDataSource<T>,
    private val holder: (Context, View, CollectionDataSource<T>) -> ViewHolder<T>
) : RecyclerView.Adapter<ViewHolder<T>>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<T> {
        // One layout for every cell; viewType is ignored.
        val view = LayoutInflater.from(parent.context).inflate(dataSource.layout, parent, false)
        // The factory also receives the data source, so a cell can read it.
        return holder(parent.context, view, dataSource)
    }

    override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) {
        // Changes to dataSource.items show only after the adapter is notified of them.
        holder.setup(dataSource.items[position], position)
    }

    override fun getItemCount(): Int {
        return dataSource.items.size
    }
}
