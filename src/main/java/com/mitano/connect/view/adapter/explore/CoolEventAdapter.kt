/*
 * Shows a fixed list of CoolEvent items as cards in a RecyclerView and reports taps to a listener
 * supplied by the caller. The adapter reads the list by position and never changes it, so showing
 * different events means building a new adapter. ExploreItemAdapter does exactly that each time it
 * binds a COOL_EVENT section.
 */
package com.mitano.connect.view.adapter.explore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.model.event.coolEvent.CoolEvent
import com.mitano.connect.utils.TimeUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.explore_cool_event_list_item.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class CoolEventAdapter(private val coolEventList: List<CoolEvent>, val listener: CoolEventItemListener) :
    RecyclerView.Adapter<CoolEventAdapter.CoolEventViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoolEventViewHolder {
        return CoolEventViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.explore_cool_event_list_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CoolEventViewHolder, position: Int) {
        holder.bind(coolEventList[position])
    }

    override fun getItemCount(): Int {
        return coolEventList.size
    }

    inner class CoolEventViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Every field is set on each call because a recycled holder still shows the event it held
         * before. The click handler is replaced each time too, so a tap always reports the event
         * bound last. The price gets a suffix, so a price of 25 reads "25 credits".
         */
        fun bind(coolEvent: CoolEvent) {
            Glide.with(itemView)
                .loadWithCache(coolEvent.image?.image?.mediumUrl, roundedImageView)
            eventNameTV.text = coolEvent.title
            priceTV.text = "${coolEvent.price} credits"
            eventDateTV.text = TimeUtils.getDateRange(coolEvent.start, coolEvent.end)
            rootLayer.onClick {
                listener.onEventItemClicked(coolEvent)
            }
        }
    }

    interface CoolEventItemListener {
        fun onEventItemClicked(coolEvent: CoolEvent)
    }
}
