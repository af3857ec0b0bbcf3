/*
 * Shows a subscription paywall that sends each button tap to SubscriptionViewModel and updates its
 * views from the view model's LiveData streams. Observers are registered before
 * viewModel.init(intent) runs, so values posted during init reach the bound views. The billing
 * manager is set up last, with this activity passed in. When the view model emits a chosen
 * product, the activity passes it to the subscription billing manager's purchase call. Navigation,
 * the status broadcast and closing the screen all happen only in response to view-model events.
 */
package com.mitano.connect.view.activity.billing.subscription

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.mitano.connect.R
import com.mitano.connect.extensions.finishActivitySuccessfully
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.extensions.openActivityWithFinishAffinity
import com.mitano.connect.extensions.obs
import com.mitano.connect.modules.billing.BaseBillingManager
import com.mitano.connect.modules.billing.BillingManagerProvider
import com.mitano.connect.modules.billing.BillingType
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastManager
import com.mitano.connect.view.activity.billing.BaseBillingActivity
import com.mitano.connect.view.activity.downloadExercise.DownloadExerciseActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.viewmodel.subscription.SubscriptionViewModel
import kotlinx.android.synthetic.main.activity_subscription.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SubscriptionActivity : BaseBillingActivity() {

    override lateinit var viewModel: SubscriptionViewModel

    /**
     * Chosen once, when the activity is constructed, for the SUBSCRIPTION billing type. It
     * overrides the base class's abstract manager so shared billing code works on subscriptions.
     */
    override val billingManager: BaseBillingManager = BillingManagerProvider.getBillingManager(BillingType.SUBSCRIPTION)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)

        // The view model is scoped to this activity through ViewModelProviders, so it survives
        // configuration changes. The lateinit field must be assigned before initListeners and
        // initObservers touch it.
        viewModel = ViewModelProviders.of(this).get(SubscriptionViewModel::class.java)
        initListeners()
        initObservers()
        viewModel.init(intent)
        billingManager.init(this, this)
    }

    private fun initListeners() {
        firstCreditsPackageBtn.onClick { viewModel.onMonthlyPlanClicked() }
        secondCreditsPackageBtn.onClick { viewModel.onAnnualPlanClicked() }
        termsAndCondBtn.onClick { viewModel.onTermsBtnClicked() }
        privacyBtn.onClick { viewModel.onPrivacyPolicyBtnClicked() }
        ivClose.onClick { viewModel.closedClicked() }
        tvNext.onClick { viewModel.notNowClicked() }
    }

    private fun initObservers() {
        viewModel.messageLD.obs(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }

        viewModel.monthlyTitleLD.obs(this) { titleFirstPackageTV.text = it }

        viewModel.monthlyPriceLD.obs(this) { firstPackagePriceTV.text = it }

        viewModel.annualTitleLD.obs(this) { titleSecondPackageTV.text = it }

        viewModel.annualPriceLD.obs(this) { secondPackagePriceTV.text = it }

        viewModel.annualSavePriceLD.obs(this) { annualSavePriceTV.text = it }

        viewModel.annualSavePriceVisibilityLD.obs(this) {
            // INVISIBLE keeps the label's space in the layout, unlike the GONE used by the other
            // visibility toggles. Hiding the savings text therefore does not shift the annual
            // package layout.
            annualSavePriceTV.visibility = if (it) View.VISIBLE else View.INVISIBLE
        }

        viewModel.onSubscriptionBillingProductClickedLD.obs(this) {
            billingManager.purchase(this, it)
        }

        viewModel.mostPopularVisibilityLD.obs(this) {
            mostPopulatTV.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.annualProgressBarVisibilityLD.obs(this) {
            secondPackageProgressBar.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.monthlyProgressBarVisibilityLD.obs(this) {
            firstPackageProgressBar.visibility = if (it) View.VISIBLE else View.GONE
        }

        // The simple name is passed as a tag for the web view fragment; for this class it resolves
        // to "SubscriptionActivity". The empty string covers only classes without a simple name.
        viewModel.openWebFragmentLD.obs(this) { openWebViewFragment(it, this::class.simpleName ?: "") }

        viewModel.closeScreenLD.obs(this) { finish() }

        viewModel.navigateToHomeScreenLD.obs(this) { openActivityWithFinishAffinity(MainActivity()) }

        viewModel.navigateToLibraryUpdateLD.obs(this) { openActivity(DownloadExerciseActivity()) }

        viewModel.broadcastSuccessResultLD.obs(this) { LocalBroadcastManager.sendSubscriptionStatusEvent(this) }

        viewModel.subscriptionInfoLD.obs(this) { subscriptionInfoTV.setText(it) }

        viewModel.navigateBackWithResultLD.obs(this) { finishActivitySuccessfully() }
    }

    /**
     * Each finish, including the one triggered by closeScreenLD, replaces the default exit
     * transition with the swipe-top exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_animate, R.anim.swipe_top_exit)
    }
}
