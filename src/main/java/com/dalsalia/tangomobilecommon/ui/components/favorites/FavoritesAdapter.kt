/*
 * Shows favorites from a data source in a RecyclerView: each row inflates the layout the source
 * names, and its holder is set up with the item at that position.
 */
package com.dalsalia.tangomobilecommon.ui.components.favorites

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class FavoritesAdapter(private val dataSource: FavoritesCollectionDataSource): RecyclerView.Adapter<FavoritesViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(dataSource.layout, parent, false)
        return FavoritesViewHolder(parent.context, view, dataSource)
    }

    override fun onBindViewHolder(holder: FavoritesViewHolder, position: Int) {
        // The source's current list is read on every bind, so a replaced list shows once the
        // source notifies the adapter.
        val item = dataSource.items[position]
        holder.setup(item, position)
    }

    override fun getItemCount(): Int {
        return dataSource.items.size
    }
}
