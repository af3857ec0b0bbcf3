/*
 * Drives the trial-subscription screen. init reads two intent flags, which decide which buttons
 * show and where the user goes after buying, then calls initSubscriptionInfo and reads the stored
 * trial duration. Plan taps change the inherited selectedBillingProduct and refresh both highlight
 * frames and the start-button text, and the start button publishes the chosen product for the view
 * to act on. After the base class confirms a subscription, it broadcasts success, calls
 * updateUserPremium and emits one of four navigation events.
 */
package com.mitano.connect.viewmodel.subscription

import android.content.Intent
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.facebook.login.LoginManager
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.model.request.LogoutRequest
import com.mitano.connect.modules.analytics.AnalyticsEngine
import com.mitano.connect.modules.analytics.AnalyticsEvents
import com.mitano.connect.modules.app2Mee.App2MeeHelper
import com.mitano.connect.modules.billing.model.BillingProduct
import com.mitano.connect.networking.repository.AuthRepository
import okhttp3.ResponseBody

/**
 * Reads monthlyBillingProduct, annualBillingProduct and selectedBillingProduct from the base class
 * and writes only the selection.
 */
class TrialSubscriptionViewModel : BaseSubscriptionViewModel() {

    private val _navigateToHomeScreenLD = MutableLiveData<Unit>()
    private val _navigateToLibraryUpdateLD = MutableLiveData<Unit>()
    private val _onSubscriptionProductClickedLD = MutableLiveData<BillingProduct>()
    private val _backBtnVisibilityLD = MutableLiveData<Boolean>()
    private val _logoutLD = MutableLiveData<Unit>()
    private val _startTitleTrialDurationLD = MutableLiveData<Int>()
    private val _broadcastSuccessResultLD = MutableLiveData<Unit>()
    private val _logoutBtnVisibilityLD = MutableLiveData<Boolean>()
    private val _navigateBackLD = MutableLiveData<Unit>()
    private val _monthlyProductFrameVisibilityLD = MutableLiveData<Boolean>()
    private val _annualProductFrameVisibilityLD = MutableLiveData<Boolean>()
    private val _startBtnTextLD = MutableLiveData<String>()
    private val _navigateBackWithResultLD = MutableLiveData<Unit>()

    /**
     * Stays false unless init finds the extra, and false gives back navigation and a hidden logout
     * button.
     */
    private var isFromAuthFlow: Boolean = false
    private var needReturnResult: Boolean = false
    /**
     * Filled from preferences during init and embedded in the start-button text by
     * refreshSelectedProductViews.
     */
    private var trialDuration: Int? = null
    private var pref = CorePreferencesImpl.getPreferences()

    val navigateToHomeScreenLD: LiveData<Unit> = _navigateToHomeScreenLD
    val navigateToLibraryUpdateLD: LiveData<Unit> = _navigateToLibraryUpdateLD
    val onSubscriptionBillingProductClickedLD: LiveData<BillingProduct> =
        _onSubscriptionProductClickedLD
    val backBtnVisibilityLD: LiveData<Boolean> = _backBtnVisibilityLD
    val logoutLD: LiveData<Unit> = _logoutLD
    val startTitleTrialDurationLD: LiveData<Int> = _startTitleTrialDurationLD
    val broadcastSuccessResultLD: LiveData<Unit> = _broadcastSuccessResultLD
    val logoutBtnVisibilityLD: LiveData<Boolean> = _logoutBtnVisibilityLD
    val navigateBackLD: LiveData<Unit> = _navigateBackLD
    val monthlyProductFrameVisibilityLD: LiveData<Boolean> = _monthlyProductFrameVisibilityLD
    val annualProductFrameVisibilityLD: LiveData<Boolean> = _annualProductFrameVisibilityLD
    val startBtnTextLD: LiveData<String> = _startBtnTextLD
    val navigateBackWithResultLD: LiveData<Unit> = _navigateBackWithResultLD

    /**
     * The success broadcast goes first, then the premium update, and the navigation event comes
     * last.
     */
    override fun handleConfirmSubscriptionResponse(responseBody: ResponseBody?) {
        _broadcastSuccessResultLD.execute()
        updateUserPremium()
        navigateToNext()
    }

    override fun productListReceived(billingProductList: List<BillingProduct>) {
        // super runs first, so the refresh reads whatever product fields the base class sets from
        // the new list.
        super.productListReceived(billingProductList)
        refreshSelectedProductViews()
    }

    /**
     * Call this before the clicks: initViewsData and navigateToNext read the two flags set here.
     */
    fun init(intent: Intent) {
        intent.getExtraIfExist<Boolean>("is.opened.from.post.login.flow") {
            isFromAuthFlow = it
        }
        intent.getExtraIfExist<Boolean>("need.return.result") {
            needReturnResult = it
        }
        initViewsData()
    }

    fun onMonthlyPlanClicked() {
        // A tap is ignored while the monthly product is null, and the current selection is kept.
        if (monthlyBillingProduct != null) {
            selectedBillingProduct = monthlyBillingProduct
            refreshSelectedProductViews()
        }
    }

    fun onAnnualPlanClicked() {
        if (annualBillingProduct != null) {
            selectedBillingProduct = annualBillingProduct
            refreshSelectedProductViews()
        }
    }

    fun onContinueWitTrialBtnClicked() {
        // Does nothing when nothing is selected. Otherwise it turns loading on and does not turn
        // it off again.
        selectedBillingProduct?.let {
            loading(true)
            AnalyticsEngine.logEvent(AnalyticsEvents.BTN_START_TRIAL_CLICKED)

            _onSubscriptionProductClickedLD.value = it
        }
    }

    fun logoutClicked() {
        // Runs before clearPreferences, so the request gets the device id that is still stored.
        // Local sign-out goes on whatever the call returns.
        performLogoutApiCall()
        pref.setNavigateBottomTabTo(BottomNavigationItem.FEED)
        pref.clearPreferences()
        pref.saveToken("")
        App2MeeHelper.notificationServiceAvailability(false)
        LoginManager.getInstance().logOut()
        _logoutLD.execute()

    }

    /**
     * Logout and back buttons are always opposite: from the auth flow, logout shows and back
     * hides.
     */
    private fun initViewsData() {
        _logoutBtnVisibilityLD.value = isFromAuthFlow
        _backBtnVisibilityLD.value = !isFromAuthFlow
        initSubscriptionInfo()
        initTrialDuration()
    }

    private fun initTrialDuration() {
        trialDuration = pref.trialDuration
        _startTitleTrialDurationLD.value = trialDuration
    }

    /**
     * Checked in priority order: auth flow with a stale library leads to the library update, auth
     * flow alone to home, then needReturnResult to back-with-result, else plain back. For example,
     * isFromAuthFlow false and needReturnResult true emit navigateBackWithResultLD.
     */
    private fun navigateToNext() {
        val preferences = CorePreferencesImpl.getPreferences()
        val isExercisesLibraryUpToDate = preferences.isExercisesLibraryUpToDate
        if (isFromAuthFlow && !isExercisesLibraryUpToDate) {
            _navigateToLibraryUpdateLD.execute()
        } else if (isFromAuthFlow) {
            _navigateToHomeScreenLD.execute()
        } else if (needReturnResult) {
            _navigateBackWithResultLD.execute()
        } else {
            _navigateBackLD.execute()
        }
    }

    private fun performLogoutApiCall() {
        val deviceId = pref.deviceId
        // Both callbacks only log, so the request's outcome never reaches the screen.
        apiExecutor.krxApiExecute(AuthRepository.logout(LogoutRequest(deviceId = deviceId)), {
            Log.i("LOGOUT TAG", "Logout success")
        }, {
            Log.i("LOGOUT TAG", "Logout success")
        })
    }

    /**
     * Frames compare by equality, so a selection matching neither product clears both. The period
     * is "monthly" only for a monthly match, so any other selection, even null, reads "annual".
     * With monthly selected and trialDuration 7, the text is "Start 7 day free trial then monthly
     * plan".
     */
    private fun refreshSelectedProductViews() {
        _monthlyProductFrameVisibilityLD.value =
            selectedBillingProduct == monthlyBillingProduct
        _annualProductFrameVisibilityLD.value =
            selectedBillingProduct == annualBillingProduct

        val period = if (selectedBillingProduct == monthlyBillingProduct)
            "monthly" else "annual"

        _startBtnTextLD.value = "Start $trialDuration day free trial then $period plan"
    }
}
