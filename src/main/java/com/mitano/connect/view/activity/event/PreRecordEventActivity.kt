/*
 * Shows the screen before an event starts. The view model reads the launch intent and publishes
 * the title, image URL and a creator text resource, which the activity binds to its views. Tapping
 * start goes through the view model, which emits an event and team pair that opens the recording
 * screen.
 */
package com.mitano.connect.view.activity.event

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.model.event.Event
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.viewmodel.event.PreRecordEventViewModel
import kotlinx.android.synthetic.main.activity_pre_record_event.*
import org.jetbrains.anko.setTextResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class PreRecordEventActivity : BaseActivity() {

    private lateinit var viewModel: PreRecordEventViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_record_event)
        enableFullScreenActivity()
        // ViewModelProviders scopes the view model to this activity, so it outlives configuration
        // changes such as rotation.
        viewModel = ViewModelProviders.of(this).get(PreRecordEventViewModel::class.java)
        initView()
        initObservers()
        // The view model is started only after the observers and click listeners are attached, so
        // the values it publishes reach views that are already wired.
        viewModel.init(intent)
    }

    private fun initView() {
        initListeners()
    }

    private fun initObservers() {
        viewModel.eventTitleLD.obs(this) {
            workoutNameTV.text = it
        }
        viewModel.eventImageUrlLD.obs(this) {
            Glide.with(this).loadWithCache(it, workoutIV)
        }
        // The event and team passed to the recording screen come from the view model's state, not
        // from this activity.
        viewModel.startBtnClickedLD.obs(this) {
            openRecordingScreen(it)
        }
        viewModel.createdByTextResIdLD.obs(this) {
            repeatInfoTV.setTextResource(it)
        }
    }

    /**
     * Either element of the pair may be null and is put into the extras unchanged under
     * "event.key" and "team.key".
     */
    private fun openRecordingScreen(pair: Pair<Event?, VirtualEventTeam?>) =
        openActivity(EventRecordingActivity()) {
            putParcelable("event.key", pair.first)
            putParcelable("team.key", pair.second)
        }

    private fun initListeners() {
        ivClose.onClick {
            onBackPressed()
        }
        startBtn.onClick {
            viewModel.onStartBtnClicked()
        }
    }
}
