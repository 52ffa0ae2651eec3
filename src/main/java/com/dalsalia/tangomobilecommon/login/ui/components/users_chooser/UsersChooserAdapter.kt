package com.dalsalia.tangomobilecommon.login.ui.components.users_chooser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.utils.collections.CollectionDataSource

class UsersChooserAdapter(private val dataSource: CollectionDataSource<NxUser>): RecyclerView.Adapter<UsersChooserViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsersChooserViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(dataSource.layout, parent, false)
        return UsersChooserViewHolder(parent.context, view, dataSource)
    }

    override fun onBindViewHolder(holder: UsersChooserViewHolder, position: Int) {
        holder.setup(dataSource.items[position], position)
    }

    override fun getItemCount(): Int {
        return dataSource.items.size
    }
}
