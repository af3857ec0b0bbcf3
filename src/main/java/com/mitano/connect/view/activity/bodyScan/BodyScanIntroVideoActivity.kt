/*
 * Plays a bundled intro video in a loop and moves the user on to whichever screen the view model
 * chooses. onCreate loads the layout and starts the video, then subscribes observers and wires the
 * buttons. It also makes the window transparent and offsets the controls by the system inset
 * sizes. The playback position is handed to the view model in onPause, and onResume asks the view
 * model to replay it back through resumeVideoLastPositionLD. The start button only notifies the
 * view model, whose three navigation LiveData open onboarding, the paywall or settings, each
 * carrying the is.from.profile flag.
 */
package com.mitano.connect.view.activity.bodyScan

import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.extensions.openActivityWithFinish
import com.mitano.connect.extensions.orZero
import com.mitano.connect.extensions.setMargins
import com.mitano.connect.extensions.setWindowTransparency
import com.mitano.connect.utils.InsetsUtils
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.billing.bodyScanPremium.BodyScanPremiumActivity
import com.mitano.connect.viewmodel.bodyScan.BodyScanIntroVideoViewModel
import kotlinx.android.synthetic.main.activity_body_scan_intro_video.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class BodyScanIntroVideoActivity : BaseActivity() {

    private val viewModel: BodyScanIntroVideoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_body_scan_intro_video)
        initVideoView()
        initObservers()
        initListeners()
        setWindowTransparency()

        // The top inset pushes the close button down and the bottom inset lifts the start button,
        // so both stay clear of the system bars once the window is transparent.
        InsetsUtils.removeSystemInsets(window.decorView) { top, bottom ->
            ivClose.setMargins(top = top)
            startBtn.setMargins(bottom = bottom)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumeVideoFromLastState()
    }

    override fun onPause() {
        super.onPause()
        // Captured here so the saved position can come back through resumeVideoLastPositionLD when
        // the activity resumes.
        viewModel.saveLastVideoState(videoView.currentPosition)
    }

    private fun initObservers() {
        viewModel.resumeVideoLastPositionLD.obs(this) { resumeVideoFrom(it) }
        viewModel.navigateToOnboardingLD.obs(this) { isFromProfile ->
            openActivity(BodyScanOnboardActivity()) { putBoolean("is.from.profile", isFromProfile) }
        }
        // The paywall and settings routes use openActivityWithFinish, while onboarding uses
        // openActivity.
        viewModel.navigateToBodyScanPaywallLD.obs(this) { isFromProfile ->
            openActivityWithFinish(BodyScanPremiumActivity()) { putBoolean("is.from.profile", isFromProfile) }
        }
        viewModel.navigateToBodyScanSettingsLD.obs(this) { isFromProfile ->
            openActivityWithFinish(BodyScanSettingsActivity()) { putBoolean("is.from.profile", isFromProfile) }
        }
    }

    private fun initListeners() {
        startBtn.onClick {
            viewModel.onStartBtnClicked()
        }
        ivClose.onClick {
            onBackPressed()
        }
    }

    /**
     * Seeks first, then resumes and starts, so playback continues from the saved point instead of
     * the beginning.
     */
    private fun resumeVideoFrom(lastStateVideoPosition: Int) {
        videoView.seekTo(lastStateVideoPosition.orZero())
        videoView.resume()
        videoView.start()
    }

    private fun initVideoView() {
        // Builds an android.resource URI from the app's package name and the raw video's resource
        // id.
        val uri = Uri.parse("android.resource://$packageName/${R.raw.intro_face_scan_video}")
        videoView.apply {
            setVideoURI(uri)
            // Loop the intro video
            setOnCompletionListener { start() }
            start()
        }
    }
}
