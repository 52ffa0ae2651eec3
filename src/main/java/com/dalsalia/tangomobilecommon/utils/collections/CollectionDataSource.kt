/*
 * Describes a source of items for a clickable collection. Only listener has no default: items
 * reads empty and selected reads null, while assigning either, or touching layout at all, throws
 * NotImplementedError unless overridden.
 */
package com.dalsalia.tangomobilecommon.utils.collections

import kotlin.NotImplementedError

interface CollectionDataSource<T> {

    var items: List<T>
        get() = arrayListOf()
        set(_) = throw NotImplementedError()

    var listener: CollectionCellClickListener<T>?

    fun setOnItemClickListener(listener: CollectionCellClickListener<T>) {
        this.listener = listener
    }

    var selected: Int?
        get() = null
        set(_) = throw NotImplementedError()

    var layout: Int
        get() = throw NotImplementedError()
        set(_) = throw NotImplementedError()
}
