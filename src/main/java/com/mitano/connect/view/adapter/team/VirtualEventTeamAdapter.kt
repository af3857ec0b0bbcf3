/*
 * Shows VirtualEventTeam items in a RecyclerView. updateData feeds the adapter's list, each row is
 * inflated from item_virtual_event_team and filled by the holder, and join taps go to the listener
 * passed to the constructor.
 */
package com.mitano.connect.view.adapter.team

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.extensions.clearAndAddAll
import com.mitano.connect.extensions.getViewHolderView
import com.mitano.connect.extensions.loadWithCacheRounder
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.utils.ConvertUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_virtual_event_team.view.*

class VirtualEventTeamAdapter(private val listener: VirtualEventTeamListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Changed only through updateData, so getItemCount and onBindViewHolder always read the same
    // list.
    private var teams = mutableListOf<VirtualEventTeam>()

    fun updateData(teams: List<VirtualEventTeam>) {
        this.teams.clearAndAddAll(teams)
        // Marks the whole set as changed, so every visible row is rebound even if one team
        // differs.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VirtualEventTeamViewHolder(
            getViewHolderView(
                R.layout.item_virtual_event_team,
                parent
            )
        )
    }

    override fun getItemCount(): Int = teams.size

    // The cast holds because onCreateViewHolder only creates VirtualEventTeamViewHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VirtualEventTeamViewHolder).bind(teams[position])
    }

    // Inner so bind can reach the adapter's listener.
    inner class VirtualEventTeamViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(team: VirtualEventTeam) = with(containerView) {
            Glide.with(context).loadWithCacheRounder(
                team.image.image.mediumUrl,
                backgroundIV,
                ConvertUtils.convertToDp(context, 16)
            )

            joinBtn.singleClickListener { listener.onJoinToTeamClick(team) }
            // GONE removes the button from layout for bought teams; its click listener stays set
            // but cannot be tapped.
            joinBtn.visibility = if (team.isBought) View.GONE else View.VISIBLE

            // A null anywhere in the chain gives empty text, clearing a name left from a recycled
            // row.
            celebrityTitleTV.text = team.celebrityData?.celebrity?.name.orEmpty()
            charityTitleTV.text = team.charity
        }
    }

    interface VirtualEventTeamListener {
        fun onJoinToTeamClick(team: VirtualEventTeam)
    }
}
