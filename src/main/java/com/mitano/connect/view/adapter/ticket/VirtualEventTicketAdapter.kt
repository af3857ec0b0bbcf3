/*
 * Shows TeamTicket items in a RecyclerView with a purchase button per row. updateData feeds the
 * adapter's list and redraws all rows. Each holder loads the ticket image, fills title and both
 * price texts from string resources, then rebuilds the description views. Purchase taps go to the
 * TicketListener passed to the constructor.
 */
package com.mitano.connect.view.adapter.ticket

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.extensions.clearAndAddAll
import com.mitano.connect.extensions.getViewHolderView
import com.mitano.connect.extensions.loadWithCacheRounder
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.model.event.virtualEvent.TeamTicket
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.view.ui.description.DescriptionView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_virtual_event_ticket.view.*

class VirtualEventTicketAdapter(private val listener: TicketListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Changed only through updateData, so item count and binding share one list.
    private var tickets = mutableListOf<TeamTicket>()

    fun updateData(tickets: List<TeamTicket>) {
        this.tickets.clearAndAddAll(tickets)
        // No per-item changes are reported, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TicketViewHolder(
            getViewHolderView(
                R.layout.item_virtual_event_ticket,
                parent
            )
        )
    }

    override fun getItemCount(): Int = tickets.size

    // Safe cast only while onCreateViewHolder creates TicketViewHolder alone.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TicketViewHolder).bind(tickets[position])
    }

    // Inner so bind can reach the adapter's listener.
    inner class TicketViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(ticket: TeamTicket) = with(containerView) {
            Glide.with(context).loadWithCacheRounder(
                ticket.imageData.image.mediumUrl,
                backgroundIV,
                ConvertUtils.convertToDp(context, 16)
            )

            purchaseBtn.singleClickListener { listener.onPurchaseClick(ticket) }
            ticketTitleTV.text = ticket.title
            // The price is inserted into a format string resource, so its layout around the number
            // lives in resources, not here.
            priceTV.text =
                context.resources.getString(R.string.team_ticket_card_price, ticket.price)
            priceWithLocalCurrencySymbolTV.text =
                context.resources.getString(
                    R.string.team_ticket_card_price_with_local_currency_symbol,
                    ticket.priceWithLocalCurrencySymbol
                )
            // Runs after the fixed fields so the variable description list is built last.
            setDescriptions(ticket)
        }

        private fun setDescriptions(ticket: TeamTicket) {
            // Holders are recycled, so views from the previous ticket must be dropped first;
            // without this, descriptions would pile up across binds.
            containerView.infoContainer.removeAllViews()
            // One DescriptionView per item, added in list order; an empty list leaves the
            // container empty.
            ticket.descriptionItems.descriptionItemsList.forEach {
                containerView.infoContainer.addView(DescriptionView(containerView.context, description = it))
            }
        }
    }

    interface TicketListener {
        fun onPurchaseClick(ticket: TeamTicket)
    }
}
