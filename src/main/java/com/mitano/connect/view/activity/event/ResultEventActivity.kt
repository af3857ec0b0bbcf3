/*
 * Shows the result of a finished event and then moves on to the workout review. The view model
 * reads the launch intent and publishes a time and distance pair, which EventSpannableBuilder
 * formats into the result text. Tapping OK asks the view model for the workout and team to open
 * the review screen with. With back navigation disabled, the OK button is the only way forward.
 */
package com.mitano.connect.view.activity.event

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.utils.EventSpannableBuilder
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.reviewWorkout.ReviewWorkoutActivity
import com.mitano.connect.viewmodel.event.ResultEventViewModel
import kotlinx.android.synthetic.main.activity_result_event.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ResultEventActivity : BaseActivity() {

    private lateinit var viewModel: ResultEventViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_event)

        viewModel = ViewModelProviders.of(this).get(ResultEventViewModel::class.java)
        initObservers()
        initListeners()
        viewModel.init(intent)
    }

    private fun initObservers() {
        viewModel.timeAndDistanceLD.obs(this) {
            // The first element of the pair is passed as the time and the second as the distance,
            // in that order.
            resultTV.text =
                EventSpannableBuilder.getSpannableResultEventText(this, it.first, it.second)
        }
        viewModel.navigateToNextScreenLD.obs(this) {
            openNextScreen(it.first, it.second)
        }
    }

    private fun initListeners() {
        okBtn.onClick {
            viewModel.onOkBtnClick()
        }
    }

    /**
     * The workout is sent as a Gson JSON string under "key.activity", while the team is sent as a
     * parcelable under the same "team.key" that the pre-record screen uses.
     */
    private fun openNextScreen(workout: Activity?, team: VirtualEventTeam?) =
        openActivity(ReviewWorkoutActivity()) {
            putString("key.activity", Gson().toJson(workout))
            putParcelable("team.key", team)
        }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() = Unit
}
