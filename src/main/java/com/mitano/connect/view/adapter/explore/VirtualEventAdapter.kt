/*
 * Lists a fixed set of virtual events in a RecyclerView and forwards a tap on any row to the
 * supplied listener. onCreateViewHolder inflates one row layout, onBindViewHolder picks the event
 * at the given position, and the inner holder's bind fills the image, title and date range. The
 * holder is an inner class so its click handler can reach the adapter's listener.
 */
package com.mitano.connect.view.adapter.explore

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.model.event.virtualEvent.VirtualEvent
import com.mitano.connect.utils.TimeUtils

import android.view.View

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.explore_virtual_event_list_item.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The adapter only reads this list by index and size, so the row count is its size.
 */
class VirtualEventAdapter(private val virtualEventList: List<VirtualEvent>,
                          private val listener: VirtualEventItemListener) : RecyclerView.Adapter<VirtualEventAdapter.VirtualEventViewHolder>() {

    interface VirtualEventItemListener {
        fun onVirtualEventItemClicked(virtualEvent: VirtualEvent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VirtualEventViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.explore_virtual_event_list_item, parent, false)

        return VirtualEventViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: VirtualEventViewHolder, position: Int) {
        // RecyclerView supplies positions from 0 up to getItemCount() minus one, so this index
        // stays in range.
        val item = virtualEventList[position]
        holder.bind(item)
    }

    override fun getItemCount() = virtualEventList.size

    inner class VirtualEventViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),LayoutContainer {

        fun bind(virtualEvent: VirtualEvent) {
            // Safe calls yield a null URL when the event has no image or no medium size, and that
            // null is passed on as is.
            Glide.with(itemView).loadWithCache(virtualEvent.image?.image?.mediumUrl,
                    roundedImageView)
            eventNameTV.text = virtualEvent.title
            eventDateTV.text = TimeUtils.getDateRange(virtualEvent.start, virtualEvent.end)
            // The click handler is set again on every bind so a recycled row reports the event it
            // now shows.
            rootLayer.onClick {
                listener.onVirtualEventItemClicked(virtualEvent)
            }
        }
    }
}
