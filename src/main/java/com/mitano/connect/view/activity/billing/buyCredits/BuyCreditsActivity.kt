/*
 * Runs the buy-credits screen: it forwards taps to BuyCreditsViewModel, renders what the view
 * model publishes, and hands purchases to an in-app billing manager. The view model owns the
 * screen state. The activity registers observers so that balance text, two package cards, the
 * button label, web pages and screen closing follow the view model's live data. When the view
 * model emits a chosen plan, that plan goes to the billing manager's purchase call.
 */
package com.mitano.connect.view.activity.billing.buyCredits

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.lifecycle.ViewModelProviders
import com.mitano.connect.R
import com.mitano.connect.extensions.finishActivitySuccessfully
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.setOneValueInFormat
import com.mitano.connect.modules.billing.BillingManagerProvider
import com.mitano.connect.modules.billing.BillingType
import com.mitano.connect.view.activity.billing.BaseBillingActivity
import com.mitano.connect.viewmodel.buyCredits.BuyCreditsViewModel
import kotlinx.android.synthetic.main.activity_buy_credits.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class BuyCreditsActivity : BaseBillingActivity() {

    companion object {
        const val BUY_CREDITS_REQUEST_CODE = 6006
    }

    override lateinit var viewModel: BuyCreditsViewModel
    /**
     * The manager comes from BillingManagerProvider for BillingType.IAP when the activity is
     * constructed, so the same instance serves init and every purchase.
     */
    override val billingManager = BillingManagerProvider.getBillingManager(BillingType.IAP)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_credits)
        viewModel = ViewModelProviders.of(this).get(BuyCreditsViewModel::class.java)
        // Observers and listeners are wired before viewModel.init(), so whatever init publishes
        // already has views to reach.
        initObservers()
        initListeners()
        viewModel.init()
        // The manager is set up last, with this activity passed as both arguments.
        billingManager.init(this, this)
    }

    private fun initListeners() {
        // Closing goes through onBackPressed, so it takes the normal back path and the overridden
        // finish animation.
        ivClose.onClick { onBackPressed() }
        privacyBtn.onClick { viewModel.onPrivacyPolicyBtnClick() }
        continueBtn.onClick { viewModel.onPurchasePlanClick() }
        termsAndCondBtn.onClick { viewModel.onTermsBtnClick() }
        firstCreditsPackageBtn.onClick { viewModel.onFirstPackagePlanClick() }
        secondCreditsPackageBtn.onClick { viewModel.onSecondPackagePlanClick() }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_animate, R.anim.swipe_top_exit)
    }

    private fun initObservers() {
        viewModel.balanceAvailableTitleLD.obs(this) {
            buyCreditsToEnterTV.setOneValueInFormat(R.string.buy_credits_has_balance, it)
        }
        viewModel.balanceNotAvailableTitleLD.obs(this) {
            buyCreditsToEnterTV.setText(R.string.buy_credits_buy_credits_to_enter)
        }
        viewModel.openWebFragmentLD.obs(this) {
            // The class's simple name can be null, so orEmpty supplies an empty tag in that case.
            openWebViewFragment(it, this::class.simpleName.orEmpty())
        }
        viewModel.packagePlanSelectedLD.obs(this) {
            // The view model chooses the plan, and this call only starts the purchase flow from
            // this activity.
            billingManager.purchase(this, it)
        }
        viewModel.purchaseBtnTitleLD.obs(this) { continueBtn.text = it }
        viewModel.closeScreenLD.obs(this) { finishActivitySuccessfully() }
        // A true value shows the view, and false sets GONE, which also removes it from the layout.
        viewModel.firstPackageProgressBarVisibilityLD.obs(this) { firstPackageProgressBar.visibility = if (it) VISIBLE else GONE }
        viewModel.firstPackageFrameVisibilityLD.obs(this) { trialFirstCreditsPackageFrame.visibility = if (it) VISIBLE else GONE }
        viewModel.firstPackageTitleLD.obs(this) { titleFirstPackageTV.text = it }
        viewModel.firstPackagePriceLD.obs(this) { firstPackagePriceTV.text = it }
        viewModel.secondPackageProgressBarVisibilityLD.obs(this) { secondPackageProgressBar.visibility = if (it) VISIBLE else GONE }
        viewModel.secondPackageFrameVisibilityLD.obs(this) { trialSecondCreditsPackageFrame.visibility = if (it) VISIBLE else GONE }
        viewModel.secondPackageTitleLD.obs(this) { titleSecondPackageTV.text = it }
        viewModel.secondPackagePriceLD.obs(this) { secondPackagePriceTV.text = it }
    }

}
