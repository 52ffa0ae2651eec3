/*
 * Shows favorites in a horizontal two-row grid that is also its own data source, so its adapter
 * reads the items, layout and remove mode back from the list. Setting the items or the state
 * redraws every row, so each holder picks its icon for the current mode.
 */
package com.dalsalia.tangomobilecommon.ui.components.favorites

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsalia.tangomobilecommon.R
import com.dalsalia.tangomobilecommon.core.model.Favorite
import com.dalsalia.tangomobilecommon.utils.collections.CollectionCellClickListener

class FavoritesList: RecyclerView, FavoritesCollectionDataSource {

    override var listener: CollectionCellClickListener<Favorite>? = null
    /**
     * True means remove mode, which isInRemoveMode reports to the holders.
     */
    var state: Boolean = false
        set(v) {
            field = v
            adapter?.notifyDataSetChanged()
        }
    override var layout : Int = R.layout.favorties_list_item_layout
    override var items: List<Favorite> = super.items
        set(v) {
            field = v
            adapter?.notifyDataSetChanged()
        }


    constructor(context: Context) : super(context) {
        inflate()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate()
    }

    /**
     * Every constructor calls this, so the grid and adapter exist before any items are set.
     */
    private fun inflate() {
        layoutManager = GridLayoutManager(context, 2,  GridLayoutManager.HORIZONTAL, false)
        adapter = FavoritesAdapter(this)
    }

    override val isInRemoveMode: Boolean
        get() {
            return state
        }

}
