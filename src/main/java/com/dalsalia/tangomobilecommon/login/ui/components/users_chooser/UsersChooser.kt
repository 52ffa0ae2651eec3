/*
 * A RecyclerView that is its own CollectionDataSource for NxUser items. It holds the cell layout
 * id, the user list and the click listener, and passes itself to UsersChooserAdapter. Each
 * constructor calls inflate, which sets a two-column vertical grid, turns off the overscroll
 * effect and attaches a snap helper. Assigning a new list redraws the whole adapter.
 */
package com.dalsalia.tangomobilecommon.login.ui.components.users_chooser

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.login.R
import com.dalsalia.tangomobilecommon.utils.collections.CollectionCellClickListener
import com.dalsalia.tangomobilecommon.utils.collections.CollectionDataSource

class UsersChooser : RecyclerView, CollectionDataSource<NxUser> {

    override var layout: Int = R.layout.user_chooser_item_layout
    override var items: List<NxUser> = super.items
        set(value) {
            // If the setter runs before an adapter is attached, the null check makes it only store
            // the list.
            field = value; adapter?.notifyDataSetChanged()
        }

    override var listener: CollectionCellClickListener<NxUser>? = null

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
        layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        adapter = UsersChooserAdapter(this);
        overScrollMode = View.OVER_SCROLL_NEVER
        // After a scroll or fling, LinearSnapHelper settles the grid so the cell nearest the
        // center lines up with the center of the view.
        LinearSnapHelper().attachToRecyclerView(this)
    }

}
