/*
 * A leaderboard row built from code, either for a user or for a bare position number. With a user,
 * every row view is shown and filled in with rank, name, points, dividers, a first-place badge and
 * a circle-cropped avatar loaded by Glide. Without a user, every view is hidden except the rank
 * text, which shows the given position. The mode is chosen once in init, and nothing rebinds the
 * row afterwards.
 */
package com.mitano.connect.view.ui.leaderboard

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mitano.connect.R
import com.mitano.connect.model.user.LeaderboardUserWrapper

class LeaderboardPositionView(
    context: Context,
    val user: LeaderboardUserWrapper? = null,
    val position: Int? = null
) :
    FrameLayout(context) {

    init {
        View.inflate(context, R.layout.view_leaderboard_position, this)
        // The user takes precedence, so position is ignored whenever a user is given.
        if (user != null) {
            setupViews()
        } else {
            setupPositionViews()
        }
    }

    private fun setupViews() {
        // Everything is shown first, so the badge and divider checks below can hide what the user
        // doesn't need; reversing the order would undo them.
        changeViewsVisibility(true)
        user?.let { lUser ->
            findViewById<ImageView>(R.id.ivBadge).visibility =
                    if (lUser.position == 1) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.positionTV).text = lUser.position.toString()
            findViewById<TextView>(R.id.nameTV).text = lUser.name
            findViewById<TextView>(R.id.pointsTV).text = lUser.points
            // Both dividers follow the same flag, so they are always shown or hidden together.
            findViewById<ImageView>(R.id.topUnderlineIV).visibility =
                    if (lUser.dividerVisibility) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.bottomUnderlineIV).visibility =
                    if (lUser.dividerVisibility) View.VISIBLE else View.GONE

            // The request is tied to the avatar view's context and crops the image to a circle.
            Glide.with(findViewById<ImageView>(R.id.avatarIV).context)
                .load(lUser.avatarUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById(R.id.avatarIV))
        }
    }

    private fun setupPositionViews() {
        // Hiding all seven views first and then re-showing only the rank leaves the position
        // number as the row's one visible view.
        changeViewsVisibility(false)
        findViewById<TextView>(R.id.positionTV).run {
            visibility = View.VISIBLE
            text = position.toString()
        }
    }

    /**
     * Applies the same visibility to every view in the row: rank, avatar, name, badge, points and
     * both dividers.
     */
    private fun changeViewsVisibility(isVisible: Boolean) {
        findViewById<TextView>(R.id.positionTV).run {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        findViewById<ImageView>(R.id.avatarIV).run {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.nameTV).run {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        findViewById<ImageView>(R.id.ivBadge).run {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.pointsTV).run {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        findViewById<ImageView>(R.id.topUnderlineIV).run {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        findViewById<ImageView>(R.id.bottomUnderlineIV).run {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }
}
