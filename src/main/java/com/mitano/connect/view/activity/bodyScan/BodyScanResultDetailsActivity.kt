/*
 * Shows the details of one body scan. The activity inflates its layout, subscribes to the LiveData
 * fields of BodyScanResultDetailsViewModel, and forwards view callbacks back to that view model.
 * Data flows one way: from the view model into text fields, custom value views and visibility
 * toggles. User actions (back, selector taps, info buttons, sharing) go to the view model, which
 * picks the next screen by emitting on one of its navigation LiveData. The targets are the scan
 * list, MainActivity or the review screen, sometimes with a refresh flag in the extras.
 */
package com.mitano.connect.view.activity.bodyScan

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.mitano.connect.R
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.extensions.openActivityAndClearStackTo
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.setPaddings
import com.mitano.connect.extensions.setWindowTransparency
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.modules.jalvoZo.setModel
import com.mitano.connect.utils.InsetsUtils
import com.mitano.connect.utils.alert.AlertDialogManager
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.viewmodel.bodyScan.BodyScanResultDetailsViewModel
import kotlinx.android.synthetic.main.activity_body_scan_result_details.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class BodyScanResultDetailsActivity: BaseActivity() {

    private val viewModel: BodyScanResultDetailsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before the init calls, because the synthetic view references they
        // use resolve against this layout.
        setContentView(R.layout.activity_body_scan_result_details)
        initObservers()
        initListeners()
        initViews()
        setWindowTransparency()

        // After the window is made transparent, content draws under the status bar. The header is
        // padded by the reported status bar height to keep it visible, and the second inset value
        // is ignored.
        InsetsUtils.removeSystemInsets(window.decorView) { statusBarHeight, _ ->
            headerLayer.setPaddings(top = statusBarHeight)
        }
    }

    private fun initObservers() {
        obs(viewModel.genderLD, this) { genderTV.text = it }
        obs(viewModel.ageLD, this) { ageTV.text = it }
        obs(viewModel.ageDividerVisibilityLD, this) { ageVerticalDividerTV.visibility = if (it) View.VISIBLE else View.GONE }
        // This toggles ageTV itself, while the line above toggles only the divider next to it.
        obs(viewModel.ageTitleVisibilityLD, this) { ageTV.visibility = if (it) View.VISIBLE else View.GONE }
        obs(viewModel.heightLD, this) { heightTV.text = it }
        obs(viewModel.weightLD, this) { weightTV.text = it }
        obs(viewModel.showInfoAlertLD, this) {
            // The pair's first and second values are passed unchanged as the alert's two
            // arguments.
            AlertDialogManager().showInfoScanMeasurementsAlert(this, it.first, it.second)
        }
        obs(viewModel.waistHipRatioLD, this) { waistHipRatioView.setValue(it) }
        obs(viewModel.waistHeightRatioLD, this) { waistHeightRatioView.setValue(it) }
        obs(viewModel.bodyFatLD, this) { bodyFatView.setValue(it) }
        obs(viewModel.chestLD, this) { chestView.setValue(it) }
        obs(viewModel.waistLD, this) { waistView.setValue(it) }
        obs(viewModel.hipsLD, this) { hipsView.setValue(it) }
        obs(viewModel.thighsLD, this) { thighsView.setValue(it) }
        obs(viewModel.chestAdditionalTextLD, this) { chestView.setAdditionalText(it) }
        obs(viewModel.waistAdditionalTextLD, this) { waistView.setAdditionalText(it) }
        obs(viewModel.hipsAdditionalTextLD, this) { hipsView.setAdditionalText(it) }
        obs(viewModel.thighsAdditionalTextLD, this) { thighsView.setAdditionalText(it) }
        obs(viewModel.selectorViewItemsLD, this) { selectorView.setItems(it) }
        obs(viewModel.scanDateTitleLD, this) { titleTV.text = it }
        // The navigation observers ignore the emitted value. Each emission opens its target
        // through openActivityAndClearStackTo.
        obs(viewModel.navigateToListLD, this) { openActivityAndClearStackTo(this, BodyScanListActivity()) }
        obs(viewModel.navigateToProfileListLD, this) { openActivityAndClearStackTo(this, MainActivity()) }
        obs(viewModel.navigateToListWithRefreshLD, this) { openListScreenWithRefresh() }
        obs(viewModel.navigateToProfileListWithRefreshLD, this) { openProfileListScreenWithRefresh() }
        obs(viewModel.attemptIDFor3DModelLD, this) { avatarSView.setModel(it) }
        obs(viewModel.resultContentVisibilityLD, this) { resultScrollView.visibility = if (it) View.VISIBLE else View.GONE }
        obs(viewModel.bodyScan3DContentVisibilityLD, this) { avatarLayout.visibility = if (it) View.VISIBLE else View.GONE }
        obs(viewModel.navigateToReviewScanLD, this) { bodyParamsID ->
            openActivity(this, BodyScanReviewActivity()) {
                // The emitted ID is handed to the review screen under this extra key.
                putInt("key.body.params", bodyParamsID)
            }
        }
    }

    private fun initListeners() {
        backBtn.onClick { viewModel.onBackPressed() }
        // The clicked item goes straight to the view model, which decides what the selector shows
        // next.
        selectorView.onItemClick = { viewModel.onSelectorItemClicked(it) }
        waistHipRatioView.onInfoBtnClicked = { viewModel.onWaistHipRatioClicked() }
        waistHeightRatioView.onInfoBtnClicked = { viewModel.onWaistHeightRatioClicked() }
        shareScanBtn.singleClickListener { viewModel.onShareScanClicked() }
    }

    private fun initViews() {
        init3DView()
        selectorView.apply {
            setSelectedBtnBackground(R.drawable.bg_btn_selector_pink_r29)
            setTextSize(15f)
        }
    }

    private fun init3DView() {
        avatarLayout.apply {
            // The avatar can be rotated but not scaled.
            setRotateEnabled(true)
            setScaleEnabled(false)
        }
    }

    private fun openListScreenWithRefresh() {
        openActivityAndClearStackTo(this, BodyScanListActivity()) {
            // Both refresh routes put the same boolean extra, and differ only in the target
            // activity.
            putBoolean("need.refresh.data.key", true)
        }
    }

    private fun openProfileListScreenWithRefresh() {
        openActivityAndClearStackTo(this, MainActivity()) {
            putBoolean("need.refresh.data.key", true)
        }
    }

    override fun onBackPressed() {
        // System back first runs the default handling and then notifies the view model. The
        // on-screen back button calls only the view model.
        super.onBackPressed()
        viewModel.onBackPressed()
    }
}
