/*
 * Shows a looping promo video with a buy button and legal links, and passes each tap on the close,
 * onboard, buy, terms and privacy controls to BodyScanPremiumViewModel. The activity reacts to the
 * view model's LiveData streams by changing navigation, price text and progress visibility, and by
 * launching purchases. The view model is created and observed before viewModel.init(intent), so
 * values it emits during init reach the screen. The playback position is stored in the view model
 * on pause and when a web page opens, and restored through resumeVideoLastPositionLD.
 */
package com.mitano.connect.view.activity.billing.bodyScanPremium

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.mitano.connect.R
import com.mitano.connect.extensions.realStackCount
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.extensions.openActivityAndClearStackTo
import com.mitano.connect.extensions.orZero
import com.mitano.connect.extensions.setMargins
import com.mitano.connect.extensions.setWindowTransparency
import com.mitano.connect.modules.billing.BaseBillingManager
import com.mitano.connect.modules.billing.BillingManagerProvider
import com.mitano.connect.modules.billing.BillingType
import com.mitano.connect.utils.InsetsUtils
import com.mitano.connect.view.activity.billing.BaseBillingActivity
import com.mitano.connect.view.activity.bodyScan.BodyScanListActivity
import com.mitano.connect.view.activity.bodyScan.BodyScanOnboardActivity
import com.mitano.connect.view.activity.bodyScan.BodyScanSettingsActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.viewmodel.bodyScan.BodyScanPremiumViewModel
import kotlinx.android.synthetic.main.activity_body_scan_premium.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class BodyScanPremiumActivity : BaseBillingActivity() {

    /**
     * In-app billing manager. It receives the product from productSelectedLd's observer and is
     * initialised with this activity as the last step of onCreate.
     */
    override val billingManager: BaseBillingManager = BillingManagerProvider.getBillingManager(
        BillingType.IAP
    )
    override lateinit var viewModel: BodyScanPremiumViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_body_scan_premium)
        viewModel = ViewModelProviders.of(this).get(BodyScanPremiumViewModel::class.java)
        initViews()
        initObservers()
        initListeners()
        setWindowTransparency()
        // The window was made transparent on the previous line, so the top inset is added as a
        // margin to push the close and onboard icons below the status bar; the bottom inset is
        // unused.
        InsetsUtils.removeSystemInsets(window.decorView) { top, bottom ->
            ivClose.setMargins(top = top)
            ivOnboard.setMargins(top = top)
        }

        viewModel.init(intent)
        billingManager.init(this, this)
    }

    override fun onResume() {
        super.onResume()
        // Only asks the view model for the saved position; the actual seek happens when
        // resumeVideoLastPositionLD emits and calls resumeVideoFrom.
        viewModel.resumeVideoFromLastState()
    }

    override fun onPause() {
        super.onPause()
        // Stores the position before the screen leaves the foreground, so onResume can continue
        // from the same point.
        viewModel.saveLastVideoState(videoView.currentPosition)
    }

    private fun initViews() {
        initVideoView()
    }

    private fun initListeners() {
        ivClose.onClick {
            viewModel.onBackBtnPressed()
        }

        ivOnboard.onClick {
            viewModel.openOnboard()
        }

        startBtn.onClick {
            viewModel.onBuyBtnClicked()
        }

        termsAndCondBtn.onClick {
            viewModel.onTermsBtnClick()
        }

        privacyBtn.onClick {
            viewModel.onPrivacyPolicyBtnClick()
        }
    }

    private fun initObservers() {
        with(viewModel) {
            loadingLD.obs(this@BodyScanPremiumActivity) {
                fullScreenProgressBar.visibility = if (it) View.VISIBLE else View.GONE
            }

            navigateBackLD.obs(this@BodyScanPremiumActivity) {
                // Goes through the overridden onBackPressed below, so an open fragment is popped
                // before the screen itself is left.
                onBackPressed()
            }

            openOnboardLD.obs(this@BodyScanPremiumActivity) { isFromProfile ->
                openActivity<BodyScanOnboardActivity> {
                    // Uses the same "is.from.profile" key as the settings navigation below, with
                    // the flag supplied by the view model.
                    putBoolean("is.from.profile", isFromProfile)
                }
            }

            productPriceLD.obs(this@BodyScanPremiumActivity) {
                startBtn.text =
                    resources.getString(R.string.ac_body_scan_premium_plan_buy_btn, it)
            }


            productSelectedLd.obs(this@BodyScanPremiumActivity) {
                // Starts the billing flow for whichever product the view model emits, using this
                // activity as the host.
                billingManager.purchase(this@BodyScanPremiumActivity, it)
            }

            resumeVideoLastPositionLD.obs(this@BodyScanPremiumActivity) {
                resumeVideoFrom(it)
            }

            purchaseTopDescriptionPriceLD.obs(this@BodyScanPremiumActivity) {

                purchaseTopDescriptionTV.text =
                    resources.getString(R.string.ac_body_scan_premium_plan_title, it)

            }
            navigateToBodyScanSettingsScreenLD.obs(this@BodyScanPremiumActivity) { isFromProfile ->
                openActivity<BodyScanSettingsActivity> {
                    putBoolean("is.from.profile", isFromProfile)
                }
            }

            openWebFragmentLD.obs(this@BodyScanPremiumActivity) {
                openWebView(it)
            }
            navigateBackToBodyScanListLD.obs(this@BodyScanPremiumActivity) {
                // Returns to the list screen by clearing the stack down to it, instead of only
                // finishing this screen.
                openActivityAndClearStackTo<BodyScanListActivity>()
            }

            navigateBackToProfileBodyScanListLD.obs(this@BodyScanPremiumActivity) {
                openActivityAndClearStackTo<MainActivity>()
            }
        }
    }

    private fun initVideoView() {
        // Points at the raw video bundled in this app's own package through an android.resource
        // URI.
        val uri = Uri.parse("android.resource://" + packageName + "/" + R.raw.musceler_final)
        with(videoView) {
            setVideoURI(uri)
            // Loop the video
            setOnCompletionListener {
                start()
            }
            start()
        }
    }

    private fun openWebView(url: String) {
        // Pausing stores the position first, so closing the web fragment in onBackPressed can
        // resume from it.
        pauseVideo()
        openWebViewFragment(url, this::class.simpleName.orEmpty())
    }

    private fun pauseVideo() {
        videoView.pause()
        viewModel.saveLastVideoState(videoView.currentPosition)
    }

    private fun resumeVideoFrom(state: Int) {
        // Seeks before starting, so playback continues from the saved position rather than
        // restarting at zero.
        videoView.seekTo(state.orZero())
        videoView.resume()
        videoView.start()
    }


    override fun onBackPressed() {
        // When a fragment such as the web view is on the back stack, back closes it and asks for
        // the video to resume. Otherwise the exit is passed to the view model through
        // onSuperBackPressed.
        if (supportFragmentManager.realStackCount > 0) {
            supportFragmentManager.popBackStack()
            viewModel.resumeVideoFromLastState()
        } else {
            viewModel.onSuperBackPressed()
        }
    }


}
