/*
 * Shows a full-screen countdown before a repeated workout starts. The activity binds its header
 * and countdown views to view-model LiveData and runs an alpha countdown animation whose steps and
 * end are reported to the view model. When the view model emits on timerFinishedLD, the activity
 * serializes that value to JSON, opens the player screen and finishes itself.
 */
package com.mitano.connect.view.activity.repeatWorkout.repeatTimer

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.mitano.connect.R
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivityWithFinish
import com.mitano.connect.utils.AnimUtils
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.repeatWorkout.repeatPlayer.RepeatPlayerActivity
import com.mitano.connect.viewmodel.repeatWorkout.repeatTimer.RepeatTimerViewModel

import kotlinx.android.synthetic.main.activity_repeat_timer.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class RepeatTimerActivity : BaseActivity() {

    private lateinit var viewModel: RepeatTimerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repeat_timer)
        enableFullScreenActivity()

        viewModel = ViewModelProviders.of(this).get(RepeatTimerViewModel::class.java)

        initView()
        initObservers()

        viewModel.init(intent)
    }

    private fun initView() {
        initListeners()
        initCountDownAnimation()
    }

    private fun initObservers() {
        viewModel.workoutNameLD.obs(this) { tvRepeatWorkoutTitle.text = it }
        viewModel.workoutOwnerNameLD.obs(this) { tvRepeatWorkoutUserName.text = it }
        viewModel.workoutOwnerAvatarUrlLD.obs(this) {
            Glide.with(this)
                .loadWithCache(it, ivRepeatWorkoutUserAvatar)
        }

        viewModel.timerValueLD.obs(this) { repeatCountDownTV.text = it }
        // GONE rather than INVISIBLE, so a hidden countdown takes no layout space.
        viewModel.timerValueVisibilityLD.obs(this) { isVisible -> repeatCountDownTV.visibility = if (isVisible) View.VISIBLE else View.GONE }
        // The payload goes out as a Gson JSON string under the "REPEAT_WORKOUT" key, so the player
        // screen must read that same key.
        viewModel.timerFinishedLD.obs(this) { activity ->
            openActivityWithFinish(RepeatPlayerActivity()) { putString("REPEAT_WORKOUT", Gson().toJson(activity)) }
        }
    }

    private fun initListeners() {
        // Both close controls go through onBackPressed, so leaving follows the same path as the
        // system back key.
        ivClose.onClick { onBackPressed() }
        cancelBtn.onClick { onBackPressed() }
    }

    private fun initCountDownAnimation() {
        // Each animation step's position goes to timerValueChanged and the end callback to
        // timeFinished, so the shown text comes from timerValueLD, not from the animation itself.
        AnimUtils.alphaCountdownAnim(repeatCountDownTV, 2, { viewModel.timeFinished() }) { pos -> viewModel.timerValueChanged(pos) }
    }
}
