/*
 * Shows a summary of a workout to be repeated before its timer starts. The view model reads the
 * launching intent and publishes image URLs and texts through LiveData, which the observers copy
 * into the views. Pressing start only notifies the view model, and the workout it sends back
 * through startBtnClickedLD is passed as JSON to RepeatTimerActivity.
 */
package com.mitano.connect.view.activity.repeatWorkout.preRepeat

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.mitano.connect.R
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.repeatWorkout.repeatTimer.RepeatTimerActivity
import com.mitano.connect.viewmodel.repeatWorkout.preRepeat.PreRepeatWorkoutViewModel
import kotlinx.android.synthetic.main.activity_pre_repeat_workout.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PreRepeatWorkoutActivity : BaseActivity() {

    private lateinit var viewModel: PreRepeatWorkoutViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_repeat_workout)

        enableFullScreenActivity()
        viewModel = ViewModelProviders.of(this).get(PreRepeatWorkoutViewModel::class.java)
        initView()
        initObservers()
        // The view model is initialised from the intent last, after the views exist and every
        // observer is attached.
        viewModel.init(intent)
    }

    private fun initView() {
        initListeners()
    }

    private fun initObservers() {
        viewModel.workoutImageUrlLD.obs(this) {
            Glide.with(this).loadWithCache(it, workoutIV)
        }

        viewModel.repeatInfoIVLD.obs(this) {
            Glide.with(this).loadWithCache(it, repeatInfoIV)
        }

        viewModel.workoutNameLD.obs(this) {
            workoutNameTV.text = it
        }
        viewModel.workoutTimeLD.obs(this) {
            workoutTimeTV.text = it
        }
        viewModel.repeatInfoLD.obs(this) {
            repeatInfoTV.text = it
        }

        viewModel.workoutTypeLD.obs(this) {
            workoutTypeTV.text = it
        }
        viewModel.startBtnClickedLD.obs(this) { repeatWorkout ->
            openActivity(RepeatTimerActivity()) {
                // The workout object is serialized with Gson under this key, so
                // RepeatTimerActivity must deserialize the same key into a matching type.
                putString("REPEAT_WORKOUT", Gson().toJson(repeatWorkout))
            }
        }
    }

    private fun initListeners() {
        // The close button goes through the normal back handling rather than finishing directly.
        ivClose.onClick {
            onBackPressed()
        }

        startBtn.onClick {
            // No navigation happens here; it waits for the startBtnClickedLD observer above.
            viewModel.onStartBtnClicked()
        }
    }
}
