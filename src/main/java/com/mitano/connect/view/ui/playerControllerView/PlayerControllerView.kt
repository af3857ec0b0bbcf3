/*
 * A compound player control bar: it inflates its child buttons, seek bar and time label, keeps the
 * play and mute toggle state, and forwards each user action to an optional
 * PlayerControllerListener. The host pushes playback position in through progressChanged, while
 * user drags go out through onRewindTo. setDuration should come before progress updates so the
 * seek bar's range, in milliseconds, matches the times it receives. With no listener set, taps
 * still flip state and icons.
 */
package com.mitano.connect.view.ui.playerControllerView

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.mitano.connect.R
import com.mitano.connect.extensions.onProgressChangeByUserListener
import com.mitano.connect.utils.TimeUtils

import kotlinx.android.synthetic.main.view_repeat_player_controller_view.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class PlayerControllerView : ConstraintLayout {

    private var listener: PlayerControllerListener? = null

    private var isSoundMuted = false
    /**
     * Starts true, so the first play/pause tap pauses playback and shows the play icon.
     */
    private var isPlayingActive = true
    private var totalDuration = 0
    private var currentTime = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Every constructor calls this; inflating must come before initViews because the synthetic
     * child references only resolve after inflation.
     */
    fun init() {
        inflate(context, R.layout.view_repeat_player_controller_view, this)
        initViews()
    }

    fun setPlayerControllerListener(listener: PlayerControllerListener) {
        this.listener = listener
    }

    /**
     * Called by the host with the player's position; unlike the user-drag path, it also moves the
     * seek bar.
     */
    fun progressChanged(timeInMilliseconds: Int) {
        this.currentTime = timeInMilliseconds
        updateTimeLabel()
        updateSeekBarProgress()
    }

    fun setDuration(durationInMilliseconds: Int) {
        totalDuration = durationInMilliseconds
        // Max is in milliseconds, like currentTime; for example, a duration of 90000 with progress
        // 45000 puts the thumb halfway.
        seekBar.max = totalDuration
    }

    fun videoFinished() {
        // Keep the play state in sync with the icon so the next tap means "play"
        isPlayingActive = false
        playPauseBtn.setImageResource(R.drawable.icon_player_play)
    }

    fun switchPlayPauseBtn() {
        // State flips before notifying, so a tap while playing sets false and calls
        // onPauseClicked.
        isPlayingActive = !isPlayingActive
        executePlayPauseButtonAction()
        val playPauseImageRes = if (isPlayingActive) R.drawable.icon_player_pause else R.drawable.icon_player_play
        playPauseBtn.setImageResource(playPauseImageRes)
    }
    fun chromeCastButtonVisibility(isVisible: Boolean) {
        chromeCastBtn.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun initViews() {
        initListeners()
        seekBar.progress = 0
    }

    private fun initListeners() {
        playPauseBtn.onClick {
            switchPlayPauseBtn()
        }
        replayBackBtn.onClick {
            listener?.onRewindBackClicked()
        }
        replayNextBtn.onClick {
            listener?.onRewindForwardClicked()
        }
        chromeCastBtn.onClick {
            listener?.onChromeCastClicked()
        }
        soundBtn.onClick {
            switchSoundBtn()
        }
        seekBar.onProgressChangeByUserListener {
            progressChangedByUser(it)
        }
    }

    /**
     * The seek bar is not set here because the user already moved it.
     */
    private fun progressChangedByUser(progress: Int) {
        listener?.onRewindTo(progress)
        this.currentTime = progress
        updateTimeLabel()
    }

    private fun updateSeekBarProgress() {
        seekBar.progress = currentTime
    }

    private fun updateTimeLabel() {
        timeTV.text = TimeUtils.convertMillisToMmSs(currentTime)
    }

    private fun switchSoundBtn() {
        // Same flip-first order: it starts unmuted, so the first tap calls onSoundMuteClicked.
        isSoundMuted = !isSoundMuted
        executeSoundButtonAction()
        val soundImageRes = if (isSoundMuted) R.drawable.icon_player_sound_off else R.drawable.icon_player_sound_on
        soundBtn.setImageResource(soundImageRes)
    }

    private fun executeSoundButtonAction() {
        if (isSoundMuted) {
            listener?.onSoundMuteClicked()
        } else {
            listener?.onSoundOnClicked()
        }
    }

    private fun executePlayPauseButtonAction() {
        if (isPlayingActive) {
            listener?.onPlayClicked()
        } else {
            listener?.onPauseClicked()
        }
    }

    interface PlayerControllerListener {
        fun onPlayClicked()
        fun onPauseClicked()
        fun onRewindBackClicked()
        fun onRewindForwardClicked()
        fun onRewindTo(timeInMilliseconds: Int)
        fun onChromeCastClicked()
        fun onSoundMuteClicked()
        fun onSoundOnClicked()
    }
}
