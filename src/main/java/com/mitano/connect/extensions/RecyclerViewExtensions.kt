/*
 * Pushes list changes to a RecyclerView adapter through RecyclerDiff results and sets up linear
 * vertical or horizontal layouts. One diff helper replaces the adapter's backing list and the
 * other appends to it. Both compute the diff before changing oldData, then dispatch only after the
 * list holds the new items, so binds read current data.
 */
package com.mitano.connect.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.mitano.connect.utils.RecyclerDiff

/**
 * Recreate View in Adapter
 *
 * */
fun <A : RecyclerView.ViewHolder> RecyclerView.Adapter<A>.getViewHolderView(layId: Int, parent: ViewGroup): View = LayoutInflater.from(parent.context).inflate(layId, parent, false)

/**
 * The callbacks get positions into oldData and newData, so oldData must still hold its old items
 * while the diff runs; clearAndAddAll then makes it match newData before updates are dispatched.
 */
fun <A : RecyclerView.ViewHolder, I> RecyclerView.Adapter<A>.calculateDiffAndDispatchUpdatesWithClear(oldData: MutableList<I>, newData: MutableList<I>, itemSameCondition: (oldItemPosition: Int, newItemPosition: Int) -> Boolean, contentSameCondition: (oldItemPosition: Int, newItemPosition: Int) -> Boolean) {
    val result = RecyclerDiff.calculateDiff(oldData, newData, { oldItemPosition, newItemPosition -> itemSameCondition(oldItemPosition, newItemPosition) }, { oldItemPosition, newItemPosition -> contentSameCondition(oldItemPosition, newItemPosition) })
    oldData.clearAndAddAll(newData)
    result.dispatchUpdatesTo(this)
}

fun <A : RecyclerView.ViewHolder, I> RecyclerView.Adapter<A>.calculateDiffAndDispatchUpdates(oldData: MutableList<I>, newData: MutableList<I>, itemSameCondition: (oldItemPosition: Int, newItemPosition: Int) -> Boolean, contentSameCondition: (oldItemPosition: Int, newItemPosition: Int) -> Boolean) {
    // The diff runs from oldData to the appended list; positions past the old items map back into newData.
    val oldSize = oldData.size
    val combined = (oldData + newData).toMutableList()
    // An existing position matches only itself with unchanged content, so only insertions at the
    // end result; with 3 old items, combined position 4 is checked as newData index 1.
    val result = RecyclerDiff.calculateDiff(oldData, combined, { oldItemPosition, newItemPosition -> if (newItemPosition < oldSize) oldItemPosition == newItemPosition else itemSameCondition(oldItemPosition, newItemPosition - oldSize) }, { oldItemPosition, newItemPosition -> newItemPosition < oldSize || contentSameCondition(oldItemPosition, newItemPosition - oldSize) })
    oldData.addAll(newData)
    result.dispatchUpdatesTo(this)
}

/**
 * Init Recycler View
 *
 ***/

fun <A : RecyclerView.ViewHolder> RecyclerView.initVertical(adapter: RecyclerView.Adapter<A>, decorator: RecyclerView.ItemDecoration? = null, isReverse: Boolean = false) {
    this.adapter = adapter
    this.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, isReverse)
    // Each call adds another decoration, while the layout manager is replaced every time.
    if (decorator != null) addItemDecoration(decorator)
}

fun <A : RecyclerView.ViewHolder> RecyclerView.initHorizontal(adapter: RecyclerView.Adapter<A>, decorator: RecyclerView.ItemDecoration? = null, snapHelper: SnapHelper? = null, isReverse: Boolean = false) {
    this.adapter = adapter
    snapHelper?.attachToRecyclerView(this)
    this.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, isReverse)
    if (decorator != null) addItemDecoration(decorator)
}
