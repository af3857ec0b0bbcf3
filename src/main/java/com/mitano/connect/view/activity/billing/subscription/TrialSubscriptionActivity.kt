/*
 * Shows a trial subscription screen with a monthly and an annual offer, sends every tap except the
 * back icon to TrialSubscriptionViewModel, and applies what its LiveData streams emit. onCreate
 * inflates the layout, gets the view model, and wires click listeners and observers. It then calls
 * viewModel.init with the launching intent and starts the billing manager last. The view model
 * decides texts, visibility, navigation and which product to buy. The activity only updates views,
 * starts purchases through the subscription billing manager, and moves to another screen or
 * closes.
 */
package com.mitano.connect.view.activity.billing.subscription

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.mitano.connect.R
import com.mitano.connect.extensions.finishActivitySuccessfully
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivityWithFinish
import com.mitano.connect.extensions.openActivityWithFinishAffinity
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.modules.billing.BaseBillingManager
import com.mitano.connect.modules.billing.BillingManagerProvider
import com.mitano.connect.modules.billing.BillingType
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastManager
import com.mitano.connect.view.activity.auth.AuthActivity
import com.mitano.connect.view.activity.billing.BaseBillingActivity
import com.mitano.connect.view.activity.downloadExercise.DownloadExerciseActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.viewmodel.subscription.TrialSubscriptionViewModel
import org.jetbrains.anko.sdk27.coroutines.onClick

class TrialSubscriptionActivity : BaseBillingActivity() {
    override lateinit var viewModel: TrialSubscriptionViewModel
    /**
     * Initialized when the activity is constructed, before onCreate, so it already exists when
     * observers such as the purchase one are registered.
     */
    override val billingManager: BaseBillingManager =
        BillingManagerProvider.getBillingManager(BillingType.SUBSCRIPTION)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_trial)

        // ViewModelProviders keeps the same view model for this activity across configuration
        // changes, so emitted state survives rotation.
        viewModel = ViewModelProviders.of(this).get(TrialSubscriptionViewModel::class.java)

        initListeners()
        initObservers()

        // Listeners and observers are registered before this call, so whatever init emits lands on
        // views that are already wired.
        viewModel.init(intent)

        // Runs after the view model is initialized and all observers are in place; the activity is
        // passed for both parameters.
        billingManager.init(this, this)
    }

    private fun initObservers() {
        viewModel.messageLD.obs(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        viewModel.monthlyTitleLD.obs(this) {
            findViewById<TextView>(R.id.titleFirstPackageTV).text = it
        }
        viewModel.monthlyPriceLD.obs(this) {
            findViewById<TextView>(R.id.firstPackagePriceTV).text = it
        }
        viewModel.annualTitleLD.obs(this) {
            findViewById<TextView>(R.id.titleSecondPackageTV).text = it
        }
        viewModel.annualPriceLD.obs(this) {
            findViewById<TextView>(R.id.secondPackagePriceTV).text = it
        }
        viewModel.annualSavePriceLD.obs(this) {
            findViewById<TextView>(R.id.annualSavePriceTV).text = it
        }
        // Unlike the other toggles, this one uses INVISIBLE, so the savings label keeps its space
        // in the layout when hidden.
        viewModel.annualSavePriceVisibilityLD.obs(this) {
            findViewById<TextView>(R.id.annualSavePriceTV).visibility =
                if (it) View.VISIBLE else View.INVISIBLE
        }
        viewModel.mostPopularVisibilityLD.obs(this) {
            findViewById<TextView>(R.id.mostPopulatTV).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        viewModel.monthlyProductFrameVisibilityLD.obs(this) {
            findViewById<FrameLayout>(R.id.trialFirstCreditsPackageFrame).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        viewModel.annualProductFrameVisibilityLD.obs(this) {
            findViewById<FrameLayout>(R.id.trialSecondCreditsPackageFrame).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        viewModel.annualProgressBarVisibilityLD.obs(this) {
            findViewById<ProgressBar>(R.id.secondPackageProgressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        viewModel.monthlyProgressBarVisibilityLD.obs(this) {
            findViewById<ProgressBar>(R.id.firstPackageProgressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        viewModel.subscriptionInfoLD.obs(this) {
            findViewById<TextView>(R.id.subscriptionInfoTV).setText(it)
        }
        viewModel.openWebFragmentLD.obs(this){
            // The simple class name is passed as the second argument, with a fallback when Kotlin
            // reports no simple name.
            openWebViewFragment(it,this::class.simpleName ?: "")
        }
        viewModel.navigateBackLD.obs(this) {
            finish()
        }
        viewModel.navigateToHomeScreenLD.obs(this) {
            openActivityWithFinishAffinity(MainActivity())
        }
        viewModel.navigateToLibraryUpdateLD.obs(this) {
            openActivityWithFinish(DownloadExerciseActivity())
        }
        viewModel.onSubscriptionBillingProductClickedLD.obs(this) {
            // Starts the billing flow for the product the view model chose after a monthly or
            // annual plan tap, with this activity as the host.
            billingManager.purchase(this, it)
        }
        viewModel.startBtnTextLD.obs(this) {
            findViewById<TextView>(R.id.startBtn).text = it
        }
        viewModel.startTitleTrialDurationLD.obs(this) {
            findViewById<TextView>(R.id.startTrialFirstTitleTV).text =
                resources.getString(R.string.trial_start_your_trial, it)
        }
        viewModel.broadcastSuccessResultLD.obs(this) {
            // Tells other parts of the app, through a local broadcast, that the subscription
            // status has changed.
            LocalBroadcastManager.sendSubscriptionStatusEvent(this)
        }
        viewModel.backBtnVisibilityLD.obs(this) {
            findViewById<ImageView>(R.id.ivBack).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        viewModel.logoutBtnVisibilityLD.obs(this) {
            findViewById<TextView>(R.id.logoutTV).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        viewModel.logoutLD.obs(this) {
            // Logout opens AuthActivity by class through a different helper than the one used for
            // home navigation.
            startActivityWithFinishAffinity(AuthActivity::class.java)
        }
        viewModel.loadingLD.obs(this) {
            findViewById<FrameLayout>(R.id.fullScreenProgressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        viewModel.navigateBackWithResultLD.obs(this) {
            finishActivitySuccessfully()
        }
    }

    private fun initListeners() {
        findViewById<LinearLayout>(R.id.firstCreditsPackageBtn).onClick {
            viewModel.onMonthlyPlanClicked()
        }
        findViewById<LinearLayout>(R.id.secondCreditsPackageBtn).onClick {
            viewModel.onAnnualPlanClicked()
        }

        findViewById<TextView>(R.id.termsAndCondBtn).onClick {
            viewModel.onTermsBtnClicked()
        }

        findViewById<TextView>(R.id.privacyBtn).onClick {
            viewModel.onPrivacyPolicyBtnClicked()
        }

        // The start button uses singleClickListener, while the other controls use Anko's onClick.
        findViewById<TextView>(R.id.startBtn).singleClickListener {
            viewModel.onContinueWitTrialBtnClicked()
        }

        // The back icon closes the screen directly without the view model, so it still gets the
        // exit animation from the finish override.
        findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }

        findViewById<TextView>(R.id.logoutTV).onClick {
            viewModel.logoutClicked()
        }
    }

    /**
     * Applies the slide-out animation to every finish call in this class, including the back icon
     * and navigateBackLD.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_animate, R.anim.swipe_top_exit)
    }
}
