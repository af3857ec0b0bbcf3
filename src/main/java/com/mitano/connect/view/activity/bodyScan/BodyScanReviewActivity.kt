/*
 * Shows the body scan review screen and passes its save and post actions to
 * BodyScanReviewViewModel. When the view model emits on navigateToNextFlowLD, the screen clears
 * the back stack down to MainActivity and finishes. The layout must be set before the observer and
 * listeners are wired, because the listeners look up views in it.
 */
package com.mitano.connect.view.activity.bodyScan

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivityAndClearStackTo
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.viewmodel.bodyScan.BodyScanReviewViewModel

class BodyScanReviewActivity : BaseActivity() {

    private val viewModel by viewModels<BodyScanReviewViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_body_scan_review)
        initObservers()
        initListeners()
    }

    private fun initObservers() {
        // Any emission, whatever its value, closes the screen.
        viewModel.navigateToNextFlowLD.obs(this) {
            closeScreen()
        }
    }


    private fun initListeners() {
        findViewById<ImageView>(R.id.backBtn).singleClickListener {
            onBackPressed()
        }
        // The save text and the post-to-feed button call the same view model method, so the two
        // actions are not told apart here.
        findViewById<TextView>(R.id.saveBtn).singleClickListener {
            viewModel.onSaveShareClicked()
        }
        findViewById<Button>(R.id.postScanToFeedBtn).singleClickListener {
            viewModel.onSaveShareClicked()
        }
    }

    private fun closeScreen() {
        // This passes a new MainActivity instance as the target; finish then ends this screen.
        openActivityAndClearStackTo(MainActivity())
        finish()
    }
}
