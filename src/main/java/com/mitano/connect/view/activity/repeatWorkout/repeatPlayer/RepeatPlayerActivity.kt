/*
 * Plays one workout video in a JW Player view and leaves the playback state to a view model.
 * Player events and taps on the controller, the close icon and the dialog are forwarded to the
 * view model. The view model's LiveData then drives the player, the controller, the progress bar,
 * the cast button and navigation. Cast support is set up only when the Google API check passes,
 * and its session listener is attached in onResume and removed in onPause. Observers are
 * registered before viewModel.init, so any value posted during init reaches the views.
 */
package com.mitano.connect.view.activity.repeatWorkout.repeatPlayer

import android.os.Bundle

import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.gson.Gson
import com.longtailvideo.jwplayer.events.CompleteEvent
import com.longtailvideo.jwplayer.events.DisplayClickEvent
import com.longtailvideo.jwplayer.events.TimeEvent
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents
import com.squareup.picasso.Picasso
import com.mitano.connect.R
import com.mitano.connect.extensions.loadSingleVideo
import com.mitano.connect.extensions.load
import com.mitano.connect.extensions.loadWithResizeAndCrop
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.workout.WorkoutSummary
import com.mitano.connect.modules.chromeCast.ChromeCastHelper
import com.mitano.connect.modules.chromeCast.ChromeCastSessionListener
import com.mitano.connect.modules.chromeCast.KeepScreenOnHandler
import com.mitano.connect.utils.AnimUtils
import com.mitano.connect.utils.ImageUtils
import com.mitano.connect.utils.WorkoutImageProvider
import com.mitano.connect.utils.alert.AlertDialogManager
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.reviewWorkout.ReviewWorkoutActivity
import com.mitano.connect.view.ui.playerControllerView.PlayerControllerView
import com.mitano.connect.viewmodel.repeatWorkout.repeatPlayer.RepeatPlayerViewModel
import kotlinx.android.synthetic.main.activity_repeat_player.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Serves as the listener for both the player controller and the close dialog, so every user action
 * enters through an override below.
 */
class RepeatPlayerActivity : BaseActivity(),
        PlayerControllerView.PlayerControllerListener,
        AlertDialogManager.VideoRepeatCloseDialogListener {

    private lateinit var viewModel: RepeatPlayerViewModel

    private val chromeCastSessionListener = ChromeCastSessionListener()
    /**
     * Set only inside the Google API availability branch of initChromeCast.
     */
    private lateinit var castContext: CastContext
    /**
     * Holds the current cast session between onResume and onPause and is reset to null on pause.
     */
    private var castSession: CastSession? = null

    /**
     * Stays uninitialized when the Google API is unavailable, which is why the lifecycle methods
     * check isInitialized before using it.
     */
    private lateinit var sessionManager: SessionManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repeat_player)
        enableFullScreenActivity()
        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(RepeatPlayerViewModel::class.java)
        initView()
        initObservers()
        viewModel.init(intent, this)
    }

    /**
     * viewModel must already be assigned here, because the player listeners and the cast
     * availability callback call into it.
     */
    private fun initView() {
        initListeners()
        initChromeCast()
        initPlayer()
    }

    private fun initObservers() {
        viewModel.videoDataLD.obs(this) {
            jwplayer.loadSingleVideo(it.first, it.second)
        }
        viewModel.playBtnClickLD.obs(this) {
            jwplayer.play()
        }
        viewModel.pauseBtnClickLD.obs(this) {
            jwplayer.pause()
        }
        viewModel.muteSoundLD.obs(this) {
            jwplayer.setMute(it)
        }
        viewModel.currentTimeLD.obs(this) {
            playerControllerView.progressChanged(it)
        }
        viewModel.totalDurationLD.obs(this) {
            playerControllerView.setDuration(it)
        }
        viewModel.rewindToLD.obs(this) {
            jwplayer.seek(it)
        }
        viewModel.videoFinishedLD.obs(this){
            playerControllerView.videoFinished()
        }
        viewModel.progressBarVisibilityLD.obs(this) {
            progressBar.isVisible = it
        }
        viewModel.controlViewsVisibilityLD.obs(this){
            changeControlViewsVisibility(isVisible = it)
        }
        viewModel.chromeCastBtnClickLD.obs(this){
            // The controller's cast button is routed through the view model to a click on the
            // MediaRouteButton, which opens the cast device chooser.
            mediaRouteButton.performClick()
        }
        viewModel.showCloseAlertLD.obs(this){
            // This activity is both the dialog's context and its listener, so the dialog choices
            // come back through the overrides below.
            AlertDialogManager().showVideoRepeatCloseDialog(this, this, it)
        }
        viewModel.switchControllerPlayPauseBtnLD.obs(this){
            playerControllerView.switchPlayPauseBtn()
        }
        viewModel.navigateBackLD.obs(this){
            finish()
        }
        viewModel.navigateNextLD.obs(this){
            openReviewScreen(workout = it.first, workoutSummary = it.second)
        }
        // The LiveData carries "no cast devices" while the controller takes "visible", hence the
        // negation.
        viewModel.chromeCastButtonVisibilityLD.obs(this){
            // The LiveData carries "no cast devices", and the controller takes "visible", hence
            // the negation.
            playerControllerView.chromeCastButtonVisibility(isVisible = it.not())
        }
        viewModel.defaultWorkoutImageLD.obs(this) {
            // Resized to the view, so loaded once the view has its size.
            ivStockImage.doOnLayout { _ -> Picasso.get().loadWithResizeAndCrop(it, ivStockImage) }
        }
        viewModel.defaultWorkoutImageColorBackgroundLD.obs(this){
            Glide.with(this).load(it, ivStockImageColoredBackground)
        }
    }

    private fun initListeners() {
        ivClose.onClick {
            viewModel.onCloseBtnClicked()
        }
    }

    private fun initPlayer() {
        KeepScreenOnHandler(jwplayer, window)

        playerControllerView.setPlayerControllerListener(this)
        // Each time tick goes raw to the view model, and the controller's progress comes back only
        // through currentTimeLD.
        jwplayer.addOnTimeListener(object : VideoPlayerEvents.OnTimeListener {
            override fun onTime(event: TimeEvent) {
                viewModel.currentTimeChanged(event)
            }
        })
        jwplayer.addOnCompleteListener(object : VideoPlayerEvents.OnCompleteListener {
            override fun onComplete(event: CompleteEvent?) {
                viewModel.videoFinished()
            }
        })
        // A tap on the video area goes to the view model, which decides through
        // controlViewsVisibilityLD whether the controls show or hide.
        jwplayer.addOnDisplayClickListener ( object : VideoPlayerEvents.OnDisplayClickListener {
            override fun onDisplayClick ( event : DisplayClickEvent) {
               viewModel.onDisplayClicked()
            }
        })
    }

    private fun initChromeCast() {
        if (ChromeCastHelper.isGoogleApiAvailable(this)) {
            CastButtonFactory.setUpMediaRouteButton(applicationContext, mediaRouteButton)
            sessionManager = CastContext.getSharedInstance(this).sessionManager
            // Full-screen mode is applied again when a cast session ends.
            chromeCastSessionListener.onSessionEnded = {
                enableFullScreenActivity()
            }
            castContext = CastContext.getSharedInstance(applicationContext)
            // The availability result goes to the view model, and it comes back through
            // chromeCastButtonVisibilityLD to show or hide the controller's cast button.
            ChromeCastHelper.checkChromeCastDevicesAvailable(castContext) { chromeCastAvailable ->
                viewModel.chromeCastDeviceListState(chromeCastAvailable)
            }

        }
    }

    private fun changeControlViewsVisibility(isVisible:Boolean){
        // The close icon slides out to the left and the controller slides down, and both run as
        // one transition set.
        val allAnimations = AnimUtils.createTransitionSet(
                AnimUtils.getSlideLeftVisibilityAnim(ivClose),
                AnimUtils.getSlideDownVisibilityAnim(playerControllerView))
        // The visibility changes are made inside the block so that the delayed transition animates
        // them instead of applying them instantly.
        AnimUtils.beginDelayedTransitionForViews(parentView,allAnimations){
            playerControllerView.isVisible = isVisible
            ivClose.isVisible = isVisible
        }
    }
    private fun openReviewScreen(workout: Activity, workoutSummary: WorkoutSummary?){
        // The hidden image layer is captured as a bitmap in a shared holder before the next screen
        // opens, so the review screen can use it without this layout.
        WorkoutImageProvider.workoutImageMergedColorAndStock = ImageUtils.viewToBitmap(invisibleImageLayer)
        // The workout is passed as a Gson JSON string under "key.activity". The summary is passed
        // as a Parcelable and may be null.
        openActivity(activity = ReviewWorkoutActivity(),
                extra = {
                    putString("key.activity", Gson().toJson(workout))
                    putParcelable("key.workout.summary",workoutSummary)
                })
    }

    override fun onStart() {
        super.onStart()
        // Each lifecycle callback is forwarded to the JW Player view so it can start, pause and
        // release playback along with the activity.
        jwplayer.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered only when cast was set up, and it is matched by the removal
        // in onPause.
        if (::sessionManager.isInitialized) {
            castSession = sessionManager.currentCastSession

            if (::sessionManager.isInitialized) {
                sessionManager.addSessionManagerListener(chromeCastSessionListener)
            }
        }
        jwplayer.onResume()
    }

    override fun onPause() {
        super.onPause()

        if (::sessionManager.isInitialized) {
            castSession = null
            if (::sessionManager.isInitialized) {
                sessionManager.removeSessionManagerListener(chromeCastSessionListener)
            }
        }
        // Playback is paused through the view model first, so its own state agrees with the player
        // when the app goes to the background.
        viewModel.pauseVideo()
        jwplayer.onPause()
    }

    override fun onStop() {
        super.onStop()
        jwplayer.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        jwplayer.onDestroy()
    }



    /**
     * The controller reports the seek position in milliseconds, and the actual seek comes back
     * through rewindToLD.
     */
    override fun onRewindTo(timeInMilliseconds: Int) {
        viewModel.onSeekProgressChanged(timeInMilliseconds)
    }

    override fun onPauseClicked() {
        viewModel.onPauseBtnClicked()

    }

    override fun onPlayClicked() {
        viewModel.onPlayBtnClicked()
    }

    override fun onRewindBackClicked() {
        viewModel.onRewindBackBtnClicked()
    }

    override fun onRewindForwardClicked() {
        viewModel.onRewindForwardBtnClicked()
    }

    override fun onSoundMuteClicked() {
        viewModel.onSoundMuteBtnClicked()
    }

    override fun onSoundOnClicked() {
        viewModel.onSoundOnBtnClicked()
    }

    override fun onChromeCastClicked() {
        viewModel.onChromeCastBtnClicked()
    }

    /**
     * This override and the next three forward a choice straight to the view model, which answers
     * through navigateBackLD, navigateNextLD or the playback LiveData.
     */
    override fun onDiscardClicked() {
        viewModel.onDiscardClicked()
    }

    override fun onResumeWorkoutClicked() {
        viewModel.onResumeWorkoutClicked()
    }

    override fun onPauseWorkoutClicked() {
        viewModel.onPauseWorkoutClicked()
    }

    override fun onFinishWorkoutEarlyClicked() {
        viewModel.onFinishWorkoutEarlyClicked()
    }
}
