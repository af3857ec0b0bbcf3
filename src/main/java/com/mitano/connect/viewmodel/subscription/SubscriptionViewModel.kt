/*
 * Drives the subscription screen: a plan click stores the chosen plan and emits it to the view, a
 * confirmed purchase marks the user premium, and every exit path goes through navigateToNext. init
 * must run first so that the two entry flags and the terms text are set before the user acts.
 * Navigation and one-shot signals go out through Unit LiveData fields that the view observes.
 */
package com.mitano.connect.viewmodel.subscription

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.modules.analytics.AnalyticsEngine
import com.mitano.connect.modules.analytics.AnalyticsEvents
import com.mitano.connect.modules.billing.model.BillingProduct
import com.mitano.connect.datasource.preferences.CorePreferencesImpl

import okhttp3.ResponseBody

class SubscriptionViewModel : BaseSubscriptionViewModel() {

    private val _onSubscriptionProductClickedLD = MutableLiveData<BillingProduct>()
    val onSubscriptionBillingProductClickedLD: LiveData<BillingProduct> = _onSubscriptionProductClickedLD

    private val _closeScreenLD = MutableLiveData<Unit>()
    val closeScreenLD: LiveData<Unit> = _closeScreenLD

    private val _navigateToHomeScreenLD = MutableLiveData<Unit>()
    val navigateToHomeScreenLD: LiveData<Unit> = _navigateToHomeScreenLD

    private val _navigateToLibraryUpdateLD = MutableLiveData<Unit>()
    val navigateToLibraryUpdateLD: LiveData<Unit> = _navigateToLibraryUpdateLD

    private val _broadcastSuccessResultLD = MutableLiveData<Unit>()
    val broadcastSuccessResultLD: LiveData<Unit> = _broadcastSuccessResultLD

    private val _navigateBackWithResultLD = MutableLiveData<Unit>()
    val navigateBackWithResultLD: LiveData<Unit> = _navigateBackWithResultLD

    /**
     * Both start false and change only in init, from intent extras; together they choose where
     * navigateToNext goes.
     */
    private var isOpenedFromPostLogin = false
    private var needReturnResult = false

    /**
     * Each flag is assigned only inside its callback, so it stays false unless getExtraIfExist
     * invokes that callback.
     */
    fun init(intent: Intent) {
        intent.getExtraIfExist("is.opened.from.post.login.flow") { value: Boolean -> isOpenedFromPostLogin = value }
        intent.getExtraIfExist("need.return.result") { value: Boolean -> needReturnResult = value }
        initSubscriptionInfo()
    }

    fun onMonthlyPlanClicked() {
        // Ignored until updateViews has found the monthly product, so early taps do nothing.
        if (monthlyBillingProduct != null) {
            selectedBillingProduct = monthlyBillingProduct
            handleProductItemClick()
        }
    }

    fun onAnnualPlanClicked() {
        if (annualBillingProduct != null) {
            selectedBillingProduct = annualBillingProduct
            handleProductItemClick()
        }
    }

    fun notNowClicked() {
        AnalyticsEngine.logEvent(AnalyticsEvents.BTN_JOIN_NOT_NOW_CLICKED)
        navigateToNext()
    }

    fun closedClicked() {
        AnalyticsEngine.logEvent(AnalyticsEvents.BTN_JOIN_CROSSED_CLICKED)
        navigateToNext()
    }

    /**
     * Post-login entry takes priority over a result request: with both flags true, the user goes
     * to home or to the library update and never back with a result. Which of those two depends on
     * whether the exercises library is up to date.
     */
    private fun navigateToNext() {
        val isUpToDate = CorePreferencesImpl.getPreferences().isExercisesLibraryUpToDate()
        if (isOpenedFromPostLogin) {
            if (isUpToDate) {
                _navigateToHomeScreenLD.execute()
            } else {
                _navigateToLibraryUpdateLD.execute()
            }
        } else if (needReturnResult) {
            _navigateBackWithResultLD.execute()
        } else {
            _closeScreenLD.execute()
        }
    }

    private fun handleProductItemClick() {
        startProductBuyingProcess()
    }

    private fun startProductBuyingProcess() {
        // Emits only when a plan is selected; a null selection sends nothing.
        selectedBillingProduct?.let {
            _onSubscriptionProductClickedLD.value = it
        }
    }

    /**
     * The response body is not read. Analytics reads selectedBillingProduct to name the plan, then
     * the user is saved as premium before observers get the success broadcast and the navigation.
     */
    override fun handleConfirmSubscriptionResponse(responseBody: ResponseBody?) {
        logAnalyticEvents()
        updateUserPremium()
        _broadcastSuccessResultLD.execute()
        navigateToNext()
    }

    private fun logAnalyticEvents() {
        // Matched by equality: a selection equal to the monthly product logs the monthly event,
        // and anything else logs annual. If the selection and the monthly product are both null
        // they are equal, so the monthly event is logged.
        val event = when (selectedBillingProduct) {
            monthlyBillingProduct -> AnalyticsEvents.BTN_JOIN_MONTHLY_CLICKED
            else -> AnalyticsEvents.BTN_JOIN_ANNUALLY_CLICKED
        }
        AnalyticsEngine.logEvent(event)
    }
}
