/*
 * Shows gyms in a RecyclerView, one row per gym with its name, city and a choose button. New lists
 * come in through updateData, which passes the adapter's held list and a copy of the incoming list
 * to a diff helper. Rows are bound from that held list. Clicks on the choose button or the row go
 * back to the GymAdapterListener given at construction.
 */
package com.mitano.connect.view.adapter.gym

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitano.connect.R
import com.mitano.connect.extensions.calculateDiffAndDispatchUpdatesWithClear
import com.mitano.connect.extensions.getViewHolderView
import com.mitano.connect.model.gym.Gym
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.gym_item.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class GymAdapter(val listener: GymAdapterListener) : RecyclerView.Adapter<GymAdapter.GymViewHolder>() {

    /**
     * Backing list for every position; it is changed only through the diff helper in updateData.
     */
    private val gymList = mutableListOf<Gym>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GymViewHolder(getViewHolderView(R.layout.gym_item, parent))

    override fun onBindViewHolder(holder: GymViewHolder, position: Int) {
        holder.bind(gymList[position])
    }

    override fun getItemCount() = gymList.size

    /**
     * The incoming list is copied with toMutableList, so the caller's list is not the one handed
     * to the helper.
     */
    fun updateData(gymList: List<Gym>) {
        // Items are matched by studioID; a matched gym is rebound when its name or city has changed.
        calculateDiffAndDispatchUpdatesWithClear(
            this.gymList,
            gymList.toMutableList(),
            { oldPos, newPos -> this.gymList[oldPos].studioID == gymList[newPos].studioID },
            { oldPos, newPos ->
                this.gymList[oldPos].studioID == gymList[newPos].studioID &&
                    this.gymList[oldPos].locationName == gymList[newPos].locationName &&
                    this.gymList[oldPos].locationCity == gymList[newPos].locationCity
            }
        )
    }

    inner class GymViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        /**
         * Listeners are set again on every bind, so a recycled holder reports the gym it currently
         * shows rather than an earlier one.
         */
        fun bind(gym: Gym) {

            containerView.tvGymName.text = gym.locationName
            containerView.tvAddressAndFollow.text = "${gym.locationCity}"
            containerView.btnChoose.onClick {
                listener.onGymChooseClicked(gym.studioID)
            }
            containerView.rootLayer.onClick {
                listener.onGymItemClicked(gym)
            }
        }
    }

    /**
     * The choose action receives only the studioID. A row tap receives the whole Gym.
     */
    interface GymAdapterListener {
        fun onGymChooseClicked(gymId: String)
        fun onGymItemClicked(gym: Gym)
    }
}
