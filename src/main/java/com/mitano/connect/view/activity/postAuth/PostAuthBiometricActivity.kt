/*
 * Collects a user's height, weight, gender, date of birth and unit system after sign-in, and
 * offers a Google Fit permission prompt. Every tap is forwarded to PostAuthBiometricViewModel, and
 * the screen reacts only through the LiveData it observes. A field edit therefore runs in a loop:
 * a tap goes to the view model, a show-dialog event opens a picker, the picker's listener reports
 * the value back to the view model, and an updated text LiveData refreshes the label. Navigation
 * to the library, the account-link flow, the trial paywall or the main screen is also driven by
 * view model events.
 */
package com.mitano.connect.view.activity.postAuth

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import com.mitano.connect.R
import com.mitano.connect.enums.GenderType
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.extensions.openActivityWithFinishAffinity
import com.mitano.connect.extensions.pushActivityToTopWithFinishAffinity
import com.mitano.connect.extensions.setSpannableText
import com.mitano.connect.utils.alert.AlertDialogManager
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity
import com.mitano.connect.view.activity.downloadExercise.DownloadExerciseActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.viewmodel.postAuth.PostAuthBiometricViewModel
import kotlinx.android.synthetic.main.activity_post_biometric.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PostAuthBiometricActivity : PostAuthBaseActivity() {

    override val viewModel: PostAuthBiometricViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, initObservers and initListeners, because they
        // reach the synthetic view properties, which resolve against this inflated layout.
        setContentView(R.layout.activity_post_biometric)
        initViews()
        initObservers()
        initListeners()
    }

    private fun initViews() {
        // Without this movement method, links in the spannable terms text set by the observer
        // would display but would not respond to taps.
        checkTermsAndPrivacyTV.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initListeners() {
        ivBack.onClick {
            onBackPressed()
        }
        // The top and bottom next buttons trigger the same view model action, so either one
        // advances the flow.
        nextBtn.onClick {
            viewModel.onNextBtnClicked()
        }
        bottomNextBtn.onClick {
            viewModel.onNextBtnClicked()
        }
        heightLayer.onClick {
            viewModel.onHeightBtnClicked()
        }
        weightLayer.onClick {
            viewModel.onWeightBtnClicked()
        }
        genderLayer.onClick {
            viewModel.onGenderBtnClicked()
        }
        dateOfBirthLayer.onClick {
            viewModel.onDateOfBirthBtnClicked()
        }
        metricLayer.onClick {
            viewModel.onMetricBtnClicked()
        }
        // The permission view exposes a callback property instead of a click listener, so it is
        // assigned directly rather than wrapped in onClick.
        googleFitPermissionView.onAllowBtnClick = {
            viewModel.onAllowGoogleFitBtnClick()
        }
    }

    override fun initObservers() {
        // The base activity's observers are registered first, before this screen adds its own.
        super.initObservers()
        viewModel.termsAndPrivacyTextLD.obs(this) { checkTermsAndPrivacyTV.setSpannableText(it) }
        // GONE rather than INVISIBLE, so a hidden view takes no layout space; true shows the view
        // and false hides it.
        viewModel.loadingLD.obs(this) { fullScreenProgressBar.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.messageLD.obs(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        viewModel.messageResIdLD.obs(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        viewModel.unitMetricLD.obs(this) { unitTV.setText(it) }
        viewModel.syncAllTextVisibilityLD.obs(this) { syncAllTV.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.navigateToLibraryScreen.obs(this) { openActivityWithFinishAffinity(DownloadExerciseActivity()) }
        // Only this route uses plain openActivity; the other three routes use the finish-affinity
        // helpers.
        viewModel.navigateToTheTruFusionLinkAccountFlowLD.obs(this) { openActivity(PostAuthTruFusionActivity()) }
        viewModel.finishPostAuthFlowLD.obs(this) { openActivityWithFinishAffinity(MainActivity()) }
        viewModel.navigateToTrialPaywallLD.obs(this) { openTrial() }
        viewModel.showHeightDialogLD.obs(this) { showHeightPicker() }
        viewModel.showWeightDialogLD.obs(this) { showWeightPicker() }
        viewModel.showGenderDialogLD.obs(this) { showGenderPicker() }
        viewModel.showDatePickerDialogLD.obs(this) { showDatePicker() }
        viewModel.showMetricPickerDialogLD.obs(this) { showMetricPicker() }
        viewModel.userHeightLD.obs(this) { heightTV.text = it }
        viewModel.userWeightLD.obs(this) { weightTV.text = it }
        viewModel.userGenderLD.obs(this) { genderTV.text = it }
        viewModel.userDateOfBirthLD.obs(this) { bddayTV.text = it }
        viewModel.googleFitVisibilityLD.obs(this) { googleFitPermissionView.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.googleFitAllowedLD.obs(this) { googleFitPermissionView.permissionApproved() }
    }

    private fun openTrial() {
        // Passes the boolean extra set to true, so the trial screen can tell it was opened from
        // this flow.
        pushActivityToTopWithFinishAffinity(TrialSubscriptionActivity()) {
            putBoolean("is.opened.from.post.login.flow", true)
        }
    }


    /**
     * Each picker below follows the same pattern: it shows a dialog and passes the chosen value to
     * the matching view model method, which produces the refreshed label.
     */
    private fun showHeightPicker() {
        AlertDialogManager().showHeightPickerAlert(this, object : AlertDialogManager.HeightPickerListener {
            override fun onValueSet(value: Int) {
                viewModel.userHeightChanged(value)
            }
        })
    }

    private fun showWeightPicker() {
        AlertDialogManager().showWeightPickerAlert(this, object : AlertDialogManager.WeightPickerListener{
            // Weight arrives as a Float, while height arrives as an Int.
            override fun onValueSet(value: Float) {
                viewModel.userWeightChanged(value)
            }
        })
    }
    private fun showGenderPicker() {
        // The gender and date pickers are called on AlertDialogManager itself, while the other
        // pickers are called on a new instance.
        AlertDialogManager.showGenderSelectionAlert(this, object : AlertDialogManager.GenderSelectionListener {
            override fun onGenderSelected(genderType: GenderType) {
                viewModel.userGenderChanged(genderType)
            }
        })
    }
    private fun showDatePicker() {
        AlertDialogManager.showDatePickerDialog(this, object : AlertDialogManager.DataPickerListener {
            // The selected date arrives as a Long timestamp and is passed on unchanged for the
            // view model to format.
            override fun onDateSelected(timestamp: Long) {
                viewModel.userDateOfBirthChanged(timestamp)
            }
        })
    }
    private fun showMetricPicker() {
        AlertDialogManager().showMetricPickAlert(this, object : AlertDialogManager.MetricPickerListener {
            override fun onMetricSelected(isMetric: Boolean) {
                // The unit choice arrives as a boolean, true meaning metric, and the view model
                // reports the new unit label through unitMetricLD.
                viewModel.metricChanged(isMetric)
            }
        })
    }
}
