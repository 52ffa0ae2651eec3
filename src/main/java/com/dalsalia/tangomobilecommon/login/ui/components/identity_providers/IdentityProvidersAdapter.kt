package com.dalsalia.tangomobilecommon.login.ui.components.identity_providers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalsalia.tangomobilecommon.core.model.login.IdentityProvider
import com.dalsalia.tangomobilecommon.utils.collections.CollectionDataSource

class IdentityProvidersAdapter(private val dataSource: CollectionDataSource<IdentityProvider>): RecyclerView.Adapter<IdentityProvidersViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IdentityProvidersViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(dataSource.layout, parent, false)
        return IdentityProvidersViewHolder(parent.context, view, dataSource)
    }

    override fun onBindViewHolder(holder: IdentityProvidersViewHolder, position: Int) {
        holder.setup(dataSource.items[position], position)
    }

    override fun getItemCount(): Int {
        return dataSource.items.size
    }
}
