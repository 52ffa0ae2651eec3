/*
 * A RecyclerView that is its own CollectionDataSource for IdentityProvider items. It holds the
 * cell layout id, the item list and the click listener, and passes itself to
 * IdentityProvidersAdapter. Each constructor calls inflate, which sets a flexbox layout and the
 * adapter. Assigning a new list redraws every cell.
 */
package com.dalsalia.tangomobilecommon.login.ui.components.identity_providers

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.dalsalia.tangomobilecommon.core.model.login.IdentityProvider
import com.dalsalia.tangomobilecommon.login.R
import com.dalsalia.tangomobilecommon.utils.collections.CollectionCellClickListener
import com.dalsalia.tangomobilecommon.utils.collections.CollectionDataSource
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class IdentityProviders : RecyclerView, CollectionDataSource<IdentityProvider> {

    override var layout: Int = R.layout.identity_provider_layout
    override var items: List<IdentityProvider> = super.items
        set(value) {
            // Replacing the list redraws all cells through notifyDataSetChanged. If no adapter is
            // attached yet, the refresh is skipped.
            field = value; adapter?.notifyDataSetChanged()
        }
    override var listener: CollectionCellClickListener<IdentityProvider>? = null
    constructor(context: Context): super(context){
        this.inflate()
    }

    constructor(context: Context, attr: AttributeSet): super(context, attr) {
        this.inflate()
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int): super(context, attr, defStyle) {
        this.inflate()
    }

    private fun inflate(){
        layoutManager = this.getFlexLayout()
        adapter = IdentityProvidersAdapter(this)
    }
    private fun getFlexLayout(): FlexboxLayoutManager{
        val layoutManager = FlexboxLayoutManager(context)
        // SPACE_BETWEEN puts the first and last icon of each line against the edges and spaces the
        // rest evenly between them.
        layoutManager.justifyContent = JustifyContent.SPACE_BETWEEN
        return layoutManager
    }
}
