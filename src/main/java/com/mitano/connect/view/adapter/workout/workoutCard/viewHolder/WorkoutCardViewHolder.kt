/*
 * Renders one feed workout (an Activity) as a card and forwards user actions on it to a
 * WorkoutItemListener. bind must run first, because every setup step and every click handler reads
 * the lateinit workout property. The setup steps fill in the owner header, a ViewPager of content
 * images, social counters, the like icon, the reward icon and the premium badge. Child views are
 * found again through findViewById on each access instead of being cached. A like or dislike
 * changes isLiked and likesCount on the bound Activity, re-renders the like icon and counters from
 * it, and then notifies the listener.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder

import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.WorkoutActionType
import com.mitano.connect.enums.WorkoutContentViewType
import com.mitano.connect.extensions.isNull
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.interfaces.WorkoutItemListener
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.workout.WrappedWorkoutContent
import com.mitano.connect.utils.AnimUtils
import com.mitano.connect.utils.ImageUtils
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.alert.AlertDialogManager
import com.mitano.connect.view.adapter.WorkoutContentAdapter
import com.mitano.connect.view.ui.PremiumStatusTextView
import com.mitano.connect.view.ui.progressbar.showProgressDialog
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.extensions.LayoutContainer
import org.jetbrains.anko.buttonDrawableResource

/**
 * isRewardIconVisible is fixed for the holder's lifetime, so every workout bound to it gets the
 * same trophy visibility.
 */
class WorkoutCardViewHolder(
    override val containerView: View,
    private val listener: WorkoutItemListener,
    private val isRewardIconVisible: Boolean
) : LayoutContainer, RecyclerView.ViewHolder(containerView) {

    /**
     * Click lambdas read this property when they run, so after a rebind they act on the newest
     * workout. Reading it before the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var workout: Activity

    /**
     * This getter, like the three below, calls findViewById each time it is read.
     */
    private val activityHeader: View
        get() = containerView.findViewById(R.id.activityHeader)

    private val social: View
        get() = containerView.findViewById(R.id.social)

    private val contentPager: ViewPager
        get() = containerView.findViewById(R.id.contentPager)

    private val premiumStatusTV: PremiumStatusTextView
        get() = containerView.findViewById(R.id.premiumStatusTV)

    /**
     * Every step reads the workout just stored, so the assignment has to come first.
     */
    fun bind(workout: Activity) {
        this.workout = workout
        setupOwnerDetails()
        setupWorkoutDetails()
        setupContent()
        setupCounters()
        setupLikeView()
        setupRewardVisibility()
        setupListeners()
        setupPremiumStatusView(workout.isPremium)
    }

    private fun setupOwnerDetails() {
        with(activityHeader) {
            // If user or its nested user is null, the name falls back to an empty string.
            findViewById<TextView>(R.id.userName).text = workout.user?.user?.fullname ?: ""
            Glide.with(itemView)
                .loadWithCache(
                    workout.user?.user?.imageData?.image?.mediumUrl ?: "",
                    findViewById<CircleImageView>(R.id.userAvatar)
                )
        }
    }

    private fun setupWorkoutDetails() {
        with(activityHeader) {
            val activityTitle = findViewById<TextView>(R.id.activityTitle)
            // Blank means empty or whitespace-only, and either hides the title row.
            activityTitle.visibility =
                if (workout.activityTitleFormated.isNotBlank()) View.VISIBLE else View.GONE
            activityTitle.text = workout.activityTitleFormated
            // Initialization errors from the time formatter are only logged, so postTime keeps
            // whatever text the recycled view already had.
            try {
                findViewById<TextView>(R.id.postTime).text =
                    TimeUtils.getActivityElapsedInterval(workout.createdAt)
            } catch (e: ExceptionInInitializerError) {
                Log.e("setupWorkoutDetails", e.message.toString())
            } catch (e: NoClassDefFoundError) {
                Log.e("setupWorkoutDetails", e.message.toString())
            }
        }
    }

    private fun setupContent() {
        // Each bind builds a new adapter, and a tap on content sends the workout together with a
        // bitmap snapshot of the pager.
        contentPager.adapter =
            WorkoutContentAdapter(getPagerItems()) {
                listener.openWorkoutDetails(workout, ImageUtils.viewToBitmap(contentPager))
            }
        // Returns to the first page so a recycled holder doesn't keep the previous workout's page
        // position.
        contentPager.currentItem = 0
    }

    /**
     * Examples: an event with 3 images gives two WORKOUT items and then one EVENT_MAP item from
     * the last image. An event with 1 image gives one EVENT_MAP item built from
     * previewWorkoutImage, not from that image. An event with null or empty images gives an empty
     * list. A non-event gives one WORKOUT item with previewWorkoutImage.
     */
    private fun getPagerItems(): List<WrappedWorkoutContent> {
        val items = mutableListOf<WrappedWorkoutContent>()
        if (workout.isCoolEvent || workout.isVirtualEvent) {
            val images = workout.imageData?.images
            if (images?.isNotEmpty() == true) {
                if (images.size == 1) {
                    items.add(
                        WrappedWorkoutContent(
                            workout,
                            WorkoutContentViewType.EVENT_MAP,
                            workout.previewWorkoutImage
                        )
                    )
                } else {
                    // All images but the last are workout images; the last one is the event map
                    images
                        .take(images.size - 1)
                        .forEach { items.add(WrappedWorkoutContent(workout, WorkoutContentViewType.WORKOUT, it.mediumUrl)) }
                    items.add(WrappedWorkoutContent(workout, WorkoutContentViewType.EVENT_MAP, images.last().mediumUrl))
                }
            }
        } else {
            items.add(WrappedWorkoutContent(workout, WorkoutContentViewType.WORKOUT, workout.previewWorkoutImage))
        }
        return items
    }

    private fun setupCounters() {
        with(social) {
            findViewById<TextView>(R.id.hypeCountTxt).text = workout.likesCount.toString()
            findViewById<TextView>(R.id.commentCountTxt).text = workout.commentsCount.toString()
            findViewById<TextView>(R.id.repeatCountTxt).text = workout.repeatsCount.toString()
            // Repeat is shown only when coolEventData and virtualEventData are both absent; this
            // checks the data objects, not the isCoolEvent or isVirtualEvent flags.
            findViewById<ConstraintLayout>(R.id.repeatLayer).visibility =
                if (workout.coolEventData.isNull() && workout.virtualEventData.isNull()) View.VISIBLE else View.GONE
        }
    }

    private fun setupLikeView() {
        with(social) {
            // Only the drawable follows isLiked here; the CheckBox checked state is flipped
            // separately in onLikeDislikeClick.
            findViewById<CheckBox>(R.id.ivLike).buttonDrawableResource =
                if (workout.isLiked) {
                    R.drawable.ic_hype_heart_selected
                } else {
                    R.drawable.ic_hype_heart
                }
        }
    }

    private fun setupRewardVisibility() {
        with(social) {
            findViewById<ImageView>(R.id.trophyIV).visibility =
                if (isRewardIconVisible) View.VISIBLE else View.GONE
        }
    }

    private fun setupListeners() {
        // Each action has a handler on both its layer and its icon, so a tap on either one fires
        // the same callback.
        activityHeader.findViewById<ImageButton>(R.id.moreBtn).singleClickListener { openMoreMenu() }
        activityHeader.singleClickListener { listener.openProfile(workout) }
        social.findViewById<ImageView>(R.id.trophyIV).singleClickListener { listener.openReward(workout, ImageUtils.viewToBitmap(contentPager)) }
        social.findViewById<ConstraintLayout>(R.id.shareLayer).singleClickListener { onShareWorkoutClick() }
        social.findViewById<ConstraintLayout>(R.id.repeatLayer).singleClickListener { listener.onRepeatWorkoutClicked(workout) }
        social.findViewById<CheckBox>(R.id.ivRecord).singleClickListener { listener.onRepeatWorkoutClicked(workout) }
        social.findViewById<ConstraintLayout>(R.id.commentLayer).singleClickListener { listener.openWorkoutDetailsOnComments(workout, ImageUtils.viewToBitmap(contentPager)) }
        social.findViewById<CheckBox>(R.id.ivComment).singleClickListener { listener.openWorkoutDetailsOnComments(workout, ImageUtils.viewToBitmap(contentPager)) }
        social.findViewById<ConstraintLayout>(R.id.hypeLayer).singleClickListener { onLikeDislikeClick() }
        social.findViewById<CheckBox>(R.id.ivLike).singleClickListener { onLikeDislikeClick() }
    }

    private fun onShareWorkoutClick() {
        // The dialog appears before the capture starts and is dismissed only after
        // listener.shareWorkout returns.
        val progressDialog = showProgressDialog(containerView.context)
        // The pager is captured to a bitmap on the main thread. Sharing and closing the dialog
        // happen on the main thread too.
        Observable.fromCallable { ImageUtils.viewToBitmap(contentPager) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                listener.shareWorkout(it, workout.id)
                progressDialog.dismiss()
            }
    }

    private fun onLikeDislikeClick() {
        val ivLike = social.findViewById<CheckBox>(R.id.ivLike)
        // The checked state is flipped here for an instant visual response, before the model
        // changes in changeLikeStatus.
        ivLike.isChecked = !ivLike.isChecked
        AnimUtils.pulseAnim(ivLike, 1.3f, 200, 1)
        changeLikeStatus()
    }

    /**
     * Example: with isLiked false and likesCount 5, the model becomes liked with 6 likes and
     * onClickLike(workout.id) is called. The reverse path decrements and calls onClickDislike. The
     * model changes locally before the listener is told, and the icon and counters are then
     * redrawn from it.
     */
    private fun changeLikeStatus() {
        if (workout.isLiked) {
            workout.isLiked = false
            workout.likesCount -= 1
            listener.onClickDislike(workout.id)
        } else {
            workout.isLiked = true
            workout.likesCount += 1
            listener.onClickLike(workout.id)
        }
        setupLikeView()
        setupCounters()
    }

    private fun openMoreMenu() {
        // The menu gets isMyActivity, which is true when the workout's userId equals the stored
        // signed-in user's id.
        val isMyActivity: Boolean = (workout.userId == CorePreferencesImpl.getPreferences().userInfo.user.id)
        AlertDialogManager().showWorkoutMoreBtnMenu(
            containerView.context,
            isMyActivity,
            workout.isEvent,
            object : AlertDialogManager.WorkoutActionListener {
                override fun onClick(type: WorkoutActionType?) {
                    // A null selection closes the menu without doing anything.
                    if (type == null) {
                        return
                    }
                    // SHARE and LIKE_DISLIKE reuse the card's own handlers, so they get the same
                    // progress dialog and local like update as the buttons. Any other action type
                    // is ignored.
                    when (type) {
                        WorkoutActionType.DELETE -> listener.onDeleteWorkout(workout.id)
                        WorkoutActionType.SHARE -> onShareWorkoutClick()
                        WorkoutActionType.REPEAT -> listener.onRepeatWorkoutClicked(workout)
                        WorkoutActionType.COMMENT -> listener.openWorkoutDetailsOnComments(workout, ImageUtils.viewToBitmap(contentPager))
                        WorkoutActionType.LIKE_DISLIKE -> onLikeDislikeClick()
                        else -> Unit
                    }
                }
            }
        ).show()
    }

    private fun setupPremiumStatusView(isPremium : Boolean) {
        premiumStatusTV.setPremiumStatus(isPremium)
        // A cool event never shows the badge, even when isPremium is true.
        premiumStatusTV.visibility =
            if (isPremium && !workout.isCoolEvent) View.VISIBLE else View.GONE
    }
}
