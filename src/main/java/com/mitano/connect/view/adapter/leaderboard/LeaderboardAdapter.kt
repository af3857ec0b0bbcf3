/*
 * Shows leaderboards in a RecyclerView, with a special empty or error row that can appear only at
 * position 0. Callers fill the list with updateData and change single rows with updateItem and
 * deleteItem. clearLeaderboards and setShowEmptyStateBtn change state without notifying the view.
 * getItemViewType chooses between the two holder types, and each holder forwards clicks to the
 * LeaderboardListener given at construction.
 */
package com.mitano.connect.view.adapter.leaderboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import com.mitano.connect.R
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.model.leaderboard.LeaderboardWrapper
import com.mitano.connect.view.ui.leaderboard.LeaderboardView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_leaderboard.view.*
import kotlinx.android.synthetic.main.item_no_leaderboards.view.*
import org.jetbrains.anko.textResource

class LeaderboardAdapter(private val listener: LeaderboardView.LeaderboardListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val leaderboards = mutableListOf<LeaderboardWrapper>()

    private var isOwnLeaderboard = false
    private var isEventLeaderboard = false
    /**
     * Read when a row is bound, so a change made through setShowEmptyStateBtn shows only on rows
     * bound afterwards.
     */
    private var showEmptyStateBtn = true

    fun getListener() = listener

    fun updateData(
        leaderboards: List<LeaderboardWrapper>?,
        isOwnLeaderboard: Boolean,
        isEventLeaderboard: Boolean = false
    ) {
        // A null list leaves the data and both flags as they were and triggers no redraw.
        if (leaderboards != null) {
            this.isOwnLeaderboard = isOwnLeaderboard
            this.isEventLeaderboard = isEventLeaderboard
            // Appends rather than replaces. To swap the content, call clearLeaderboards first;
            // this call then refreshes the whole list.
            this.leaderboards.addAll(leaderboards)
            notifyDataSetChanged()
        }
    }


    fun updateItem(leaderboardId: Int, isStarred: Boolean) {
        // Changes the starred flag on the held wrapper in place, then redraws only that row.
        leaderboards.firstOrNull { it.id == leaderboardId }?.let {
            it.isStarred = isStarred
        }
        val index = leaderboards.indexOfFirst { it.id == leaderboardId }
        notifyItemChanged(index)
    }

    fun deleteItem(leaderboardId: Int) {
        val index = leaderboards.indexOfFirst { it.id == leaderboardId }
        leaderboards.removeAt(index)
        notifyItemRemoved(index)
    }

    fun clearLeaderboards() {
        // Sends no notification, so the view keeps its old rows until a later updateData calls
        // notifyDataSetChanged.
        leaderboards.clear()
    }

    fun setShowEmptyStateBtn(show: Boolean) {
        showEmptyStateBtn = show
    }

    /**
     * Type 0 uses the empty-state layout; any other type uses the leaderboard layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> ErrorViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_no_leaderboards,
                    parent,
                    false
                )
            )
            else -> LeaderboardViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_leaderboard,
                    parent,
                    false
                )
            )
        }
    }

    override fun getItemCount(): Int = leaderboards.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // The empty row is always bound with the leaderboard texts and the own-list layout.
            0 -> (holder as ErrorViewHolder).bind(true, true)
            1 -> (holder as LeaderboardViewHolder).bind(leaderboards[position])
        }
    }

    /**
     * Only the first item can become the empty row. For example, [error, x] gives types 0 and 1,
     * while an error-flagged item at position 1 still gets type 1 and is drawn as a normal
     * leaderboard.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && leaderboards[position].isError) {
            0
        } else {
            1
        }
    }

    inner class LeaderboardViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Each bind passes the adapter's listener, event flag and empty-button setting into the
         * shared leaderboard view.
         */
        fun bind(leaderboard: LeaderboardWrapper) {
            with(containerView) {
                leaderboardView.apply {
                    setOnLeaderboardListener(this@LeaderboardAdapter.listener)
                    setupLeaderboard(leaderboard, this@LeaderboardAdapter.isEventLeaderboard)
                    setShowEmptyStateBtn(this@LeaderboardAdapter.showEmptyStateBtn)
                }
            }
        }
    }

    inner class ErrorViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(isLeaderboard: Boolean, isOwn: Boolean) {
            with(containerView) {
                // With isOwn true and showEmptyStateBtn false, the button is hidden but keeps its
                // space, and the explanation text stays visible.
                recordBtn.isInvisible = !(showEmptyStateBtn && isOwn)

                noItemsExplanationTV.isGone = !isOwn

                noItemsTV.textResource = if (isLeaderboard) {
                    R.string.leaderboards_no_leaderboards_yet
                } else {
                    R.string.leaderboards_no_workouts_yet
                }
                noItemsExplanationTV.textResource = if (isLeaderboard) {
                    R.string.leaderboards_add_to_favourite
                } else {
                    R.string.leaderboards_repeat_workouts
                }
                recordBtn.singleClickListener {
                    listener.emptyBtnClick()
                }
            }
        }
    }
}
