/*
 * Shows memberships in a RecyclerView, one row per membership with its name and a formatted
 * renewal date. updateData replaces the adapter's own list and redraws every row.
 * MembershipViewModel binds each row by reading the views of item_membership through its
 * containerView.
 */
package com.mitano.connect.view.adapter.membership

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitano.connect.R
import com.mitano.connect.extensions.clearAndAddAll
import com.mitano.connect.extensions.getViewHolderView
import com.mitano.connect.model.truFusion.Membership
import com.mitano.connect.utils.TimeUtils

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_membership.*

class MembershipAdapter : RecyclerView.Adapter<MembershipAdapter.MembershipViewModel>() {

    // Only updateData changes this list, and onBindViewHolder and getItemCount both read from it.
    private val membershipList = mutableListOf<Membership>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            MembershipViewModel(getViewHolderView(R.layout.item_membership, parent))

    override fun onBindViewHolder(holder: MembershipViewModel, position: Int) =
            holder.bind(membershipList[position])

    override fun getItemCount() = membershipList.size

    fun updateData(memberships: List<Membership>) {
        membershipList.clearAndAddAll(memberships)
        // Tells the RecyclerView to rebind every row, because the list was replaced wholesale and
        // no per-item change is known.
        notifyDataSetChanged()
    }

    inner class MembershipViewModel(override val containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(membership: Membership) {
            membershipNameTV.text = membership.name
            // The server date goes through TimeUtils before the fixed "Renewal Date: " label is
            // added in front of it.
            membershipRenewalDateTV.text = "Renewal Date: ${TimeUtils.convertTruFusionServerDateToDdMMYy(membership.renewalDate)}"
        }
    }

}
