/*
 * Wraps DiffUtil.calculateDiff so callers compare two lists through position-based lambdas instead
 * of subclassing DiffUtil.Callback. The lists are read only for their sizes.
 */
package com.mitano.connect.utils

import androidx.recyclerview.widget.DiffUtil

object RecyclerDiff {
    fun calculateDiff(
            oldData: List<Any?>,
            newData: List<Any?>,
            itemSameCondition: (Int, Int) -> Boolean,
            contentSameCondition: (Int, Int) -> Boolean
    ): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldData.size

            override fun getNewListSize(): Int = newData.size

            // Both lambdas receive an old-list position first and a new-list position second.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    itemSameCondition(oldItemPosition, newItemPosition)

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    contentSameCondition(oldItemPosition, newItemPosition)
        })
    }
}
