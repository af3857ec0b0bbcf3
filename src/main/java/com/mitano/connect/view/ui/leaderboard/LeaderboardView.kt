/*
 * Renders one leaderboard card inside a ConstraintLayout: setupLeaderboard stores a
 * LeaderboardWrapper, then fills the views and attaches click handlers that report user actions to
 * a LeaderboardListener. A leaderboard counts as empty when it has an error or no users. That
 * empty flag decides between the leader rows and the empty-state layer, and whether the more
 * counter and details buttons show. Event leaderboards hide the star and the repeat-workout
 * button.
 */
package com.mitano.connect.view.ui.leaderboard

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.mitano.connect.R
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.model.leaderboard.LeaderboardWrapper

import kotlinx.android.synthetic.main.view_leaderboard.view.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource

class LeaderboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr)  {

    /**
     * Assigned only in setupLeaderboard. The click handlers that read it are attached in that same
     * call, so they never see it unset.
     */
    private lateinit var leaderboard: LeaderboardWrapper
    private var listener: LeaderboardListener? = null
    /**
     * Also true when isError is set, so a failed load is shown with the same empty-state layer as
     * a leaderboard with no users.
     */
    private var isLeaderboardUsersEmpty = false
    private var  isEventLeaderboard = false
    /**
     * Kept as a field because initViews applies it again. A value set before setupLeaderboard
     * therefore still takes effect after setup.
     */
    private var showEmptyStateBtn = true


    init {
        View.inflate(context, R.layout.view_leaderboard, this)


    }

    fun setOnLeaderboardListener(listener: LeaderboardListener?) {
        this.listener = listener
    }

    fun setupLeaderboard(leaderboard: LeaderboardWrapper, isEventLeaderboard: Boolean) {
        this.leaderboard = leaderboard
        this.isEventLeaderboard = isEventLeaderboard
        // The empty flag must be computed before initViews and initListeners, because both read
        // it.
        isLeaderboardUsersEmpty = leaderboard.isError || leaderboard.users.isNullOrEmpty()
        initViews()
        initListeners()
    }

    fun setShowEmptyStateBtn(show:Boolean){
        showEmptyStateBtn = show
        // Until setupLeaderboard runs, isEventLeaderboard is false, so only the show flag decides
        // the button's visibility.
        repeatWorkoutBtn.visibility = if (!isEventLeaderboard && showEmptyStateBtn) View.VISIBLE else View.GONE
    }

    private fun initViews() {
        setupTypeIcon()
        setupLeadersView()
        setupMoreInfo()
        setupBackgroundView()
        titleTV.text = leaderboard.title
        subtitleTV.text = leaderboard.subtitle
        starIV.imageResource = if(leaderboard.isStarred) R.mipmap.ic_star else R.mipmap.ic_star_disable
        starIV.visibility = if (!isEventLeaderboard) View.VISIBLE else View.GONE
        repeatWorkoutBtn.visibility = if (!isEventLeaderboard && showEmptyStateBtn) View.VISIBLE else View.GONE
    }

    private fun initListeners() {
        starIV.singleClickListener {
            when(leaderboard.isStarred) {
                true -> listener?.deleteLeaderboardFromFavorite(leaderboard.id)
                false -> listener?.addLeaderboardToFavorite(leaderboard.id)
            }
        }
        shareIV.singleClickListener {
        }
        repeatWorkoutBtn.singleClickListener{
            listener?.repeatWorkout()
        }
        // Id 0 routes to the teams details with the whole wrapper. Any other id opens details only
        // when users exist, so tapping an empty card does nothing.
        rootLayer.singleClickListener {
            when (leaderboard.id) {
                0 -> listener?.openTeamsLeaderboardDetails(leaderboard)
                else -> if (!isLeaderboardUsersEmpty) listener?.openLeaderboardDetails(leaderboard.id)
            }
        }
        // Unlike the root tap, this has no empty check, because updateViews already hides this
        // button when the leaderboard is empty.
        viewMoreBtn.singleClickListener {
            when (leaderboard.id) {
                0 -> listener?.openTeamsLeaderboardDetails(leaderboard)
                else -> listener?.openLeaderboardDetails(leaderboard.id)
            }
        }
    }

    private fun setupBackgroundView() {
        if (leaderboard.backgroundResId != -1) {
            backgroundLayer.backgroundResource = leaderboard.backgroundResId
        }
    }

    private fun setupTypeIcon() {
        if (leaderboard.iconResId != -1) {
            typeIV.visibility = View.VISIBLE
            typeIV.imageResource = leaderboard.iconResId
        } else {
            typeIV.visibility = View.GONE
        }
    }
    
    /**
     * Runs after setupLeadersView, so the visibility it sets for moreContainer overrides the one
     * set in updateViews. A countOfUsers of 0 falls back to the size of the users list.
     */
    private fun setupMoreInfo() {
        when (leaderboard.countOfUsers) {
            0 -> leaderboard.users?.let {
                // The first three users are not counted. With 5 users the text is "2" and the
                // container shows; with 3 it reads "0" and stays hidden.
                countOfUsers.text = (it.size - 3).toString()    //Show more info only if users size >3
                moreContainer.visibility = if (!isLeaderboardUsersEmpty && it.size > 3) View.VISIBLE else View.GONE
            }
            else -> leaderboard.countOfUsers.let {
                countOfUsers.text = (it - 3).toString()
                moreContainer.visibility = if (!isLeaderboardUsersEmpty && it > 3) View.VISIBLE else View.GONE
            }
        }
    }

    private fun setupLeadersView() {
        // Clears rows left from an earlier setupLeaderboard call, so calling setup again does not
        // stack duplicate leader rows.
        leadersContainer.removeAllViews()
        if(!isLeaderboardUsersEmpty) setupLeaders()
        updateViews(isLeaderboardUsersEmpty)
    }

    private fun setupLeaders()  {
        leaderboard.users?.forEach {
            leadersContainer.addView(LeaderboardPositionView(context,it))
        }
    }

    private fun updateViews(isLeaderboardEmpty: Boolean) {
        emptyStateLayer.visibility = if (isLeaderboardEmpty) View.VISIBLE else View.GONE
        moreContainer.visibility = if (!isLeaderboardEmpty) View.VISIBLE else View.GONE
        viewMoreBtn.visibility = if (!isLeaderboardEmpty) View.VISIBLE else View.GONE
        joinLeaderboardTV.textResource = if(isEventLeaderboard) R.string.leaderboards_join_event_leaderboard
        else R.string.leaderboards_join_leaderboard
    }

    /**
     * Callbacks through which the card hands favorite, details and repeat-workout actions to its
     * host.
     */
    interface LeaderboardListener {
        fun addLeaderboardToFavorite(leaderboardId: Int)
        fun openLeaderboardDetails(leaderboardId: Int)
        fun openTeamsLeaderboardDetails(leaderboard: LeaderboardWrapper)
        fun deleteLeaderboardFromFavorite(leaderboardId: Int)
        fun openFilters()
        fun shareLeaderboard()
        fun emptyBtnClick()
        fun repeatWorkout()
    }
}
