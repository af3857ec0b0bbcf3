/*
 * Collects gender, age, height and weight for a body scan and passes each input to
 * BodyScanSettingsViewModel, which answers through LiveData. Listeners call view model methods,
 * and observers use the emitted values to update views, show the pickers, show toasts or navigate.
 * When the view model emits mesh data, the activity converts it with JalvoZoAvatarModelConverter
 * and hands the result back through onAvatarModelCreated. Back presses go to the view model too,
 * which picks the screen to return to by emitting one of two navigation events.
 */
package com.mitano.connect.view.activity.bodyScan

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import com.mitano.connect.R
import com.mitano.connect.enums.GenderType
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.extensions.openActivityAndClearStackTo
import com.mitano.connect.extensions.openActivityWithFinish
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.setMargins
import com.mitano.connect.extensions.setWindowTransparency
import com.mitano.connect.extensions.toStringWithTrim
import com.mitano.connect.model.bodyScan.BodyScan
import com.mitano.connect.modules.jalvoZo.JalvoZoAvatarModelConverter
import com.mitano.connect.utils.InsetsUtils
import com.mitano.connect.utils.alert.AlertDialogManager
import com.mitano.connect.utils.alert.HeightPickerAlert
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.viewmodel.bodyScan.BodyScanSettingsViewModel
import kotlinx.android.synthetic.main.activity_body_scan_settings.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

/**
 * Implements HeightPickerListener so that HeightPickerAlert can report the chosen height through
 * onValueSet.
 */
class BodyScanSettingsActivity : BaseActivity(), HeightPickerAlert.HeightPickerListener {

    /**
     * Created through viewModels(), so the view model is scoped to this activity and outlives
     * configuration changes.
     */
    private val viewModel: BodyScanSettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_body_scan_settings)
        // These calls must run after setContentView because they use the synthetic view
        // references, and views are set up before observers start writing to them.
        initViews()
        initObservers()
        initListeners()
        setWindowTransparency()
        // The window is made transparent just before this, so the inset callback moves the top
        // icons below the status bar and the start button above the navigation bar.
        InsetsUtils.removeSystemInsets(window.decorView) { topInset, bottomInset ->
            ivClose.setMargins(top = topInset)
            ivOnboard.setMargins(top = topInset)
            imageView8.setMargins(top = topInset)
            startBtn.setMargins(bottom = bottomInset)
        }
    }

    private fun initViews() {
        genderSelectorView.setTextSize(15f)
        genderSelectorView.setSelectedBtnBackground(R.drawable.bg_btn_selector_pink_r29)
        genderSelectorView.setItems(arrayOf(GenderType.MALE.displayName, GenderType.FEMALE.displayName))
        // Items are listed MALE first, then FEMALE, and whatever the selector reports for a click
        // is passed on unchanged.
        genderSelectorView.onItemClick = { viewModel.onGenderSelected(it) }
    }

    private fun initObservers() {
        viewModel.messageLD.obs(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        viewModel.longMessageLD.obs(this) { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }

        viewModel.loadingLD.obs(this) { fullScreenProgressBar.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.openOnboardLD.obs(this) { openActivity<BodyScanOnboardActivity>() }
        viewModel.startBtnAvailabilityLD.obs(this) { startBtn.isEnabled = it }
        // The pair holds the saved BodyScan first and, second, whether the flow started from the
        // profile.
        viewModel.navigateToResultDetailsScreenLD.obs(this) { openDetailsScreen(it.first, it.second) }
        viewModel.heightMeasurementTypeLD.obs(this) {
            heightTV.setText(it)
        }
        viewModel.weightMeasurementTypeLD.obs(this) {
            weightTV.setText(it)
        }
        viewModel.showHeightDialogLD.obs(this) {
            showHeightPicker()
        }
        viewModel.userHeightLD.obs(this) {
            heightInputTV.text = it
        }
        viewModel.showWeightDialogLD.obs(this) {
            showWeightPicker()
        }
        viewModel.userWeightLD.obs(this) {
            weightInputTV.text = it
        }
        viewModel.navigateBackToBodyScanListLD.obs(this) {
            openActivityAndClearStackTo<BodyScanListActivity>()
        }
        viewModel.navigateBackToProfileBodyScanListLD.obs(this) {
            openActivityAndClearStackTo<MainActivity>()
        }

        viewModel.meshLD.obs(this) {
            buildAAvatarModel(it)
        }
    }

    private fun initListeners() {
        // The trimmed text is sent on every edit, including deletions, so any checking of the age
        // happens in the view model.
        ageET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                viewModel.onAgeChanged(s.toStringWithTrim())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        startBtn.onClick {
            viewModel.onStartBtnClicked()
        }
        ivOnboard.onClick {
            viewModel.openOnboard()
        }
        ivClose.onClick {
            onBackPressed()
        }
        heightInputTV.onClick {
            viewModel.onHeightBtnClicked()
        }
        weightInputTV.onClick {
            viewModel.onWeightBtnClicked()
        }
        // Hidden long-press shortcut that submits mocked scan data
        needFewDetailsTV.onLongClick {
            viewModel.sendMockedData()
        }
    }

    private fun openDetailsScreen(bodyScan: BodyScan, isFromProfile: Boolean) {
        // These extra keys must match the ones BodyScanResultDetailsActivity reads, and the
        // new-scan flag is always true from this screen.
        openActivityWithFinish<BodyScanResultDetailsActivity> {
            putParcelable("key.body.params", bodyScan)
            putBoolean("is.new.body.scan.key", true)
            putBoolean("is.from.profile", isFromProfile)
        }
    }

    /**
     * Does not call super, so the activity never finishes itself here. Instead the view model
     * emits navigateBackToBodyScanListLD or navigateBackToProfileBodyScanListLD, and the close
     * icon takes this same path.
     */
    override fun onBackPressed() {
        viewModel.onBackPressed()
    }

    private fun showHeightPicker() {
        HeightPickerAlert.showHeightPickerAlert(this, this)
    }

    private fun showWeightPicker() {
        // The listener returns the weight in kilograms, and the view model produces the text shown
        // in weightInputTV.
        AlertDialogManager().showWeightPickerAlert(this, object : AlertDialogManager.WeightPickerListener{
            override fun onValueSet(weightKg: Float) {
                viewModel.onWeightChanged(weightKg)
            }
        })
    }

    private fun buildAAvatarModel(meshData: String) {
        // The converter gets this activity as context, and its callback result goes back to the
        // view model.
        JalvoZoAvatarModelConverter().convertMeshDataToObjFile(this, meshData) {
            viewModel.onAvatarModelCreated(it)
        }
    }

    /**
     * HeightPickerAlert reports the height in centimetres, and the view model updates userHeightLD
     * from it.
     */
    override fun onValueSet(heightCm: Float) {
        viewModel.onHeightChanged(heightCm)
    }

    override fun onResume() {
        super.onResume()
    }
}
