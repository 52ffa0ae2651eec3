/*
 * Callback for a tapped cell, with its item and index.
 */
package com.dalsalia.tangomobilecommon.utils.collections

interface CollectionCellClickListener<T> {
    fun onItemClick(item: T, index: Int)
}
