/*
 * Backs the post-sign-in permissions screen. It tracks which of mail marketing, location and
 * notifications the user has granted, plus Google Fit on GMS devices. Each allow handler sets its
 * flag after success, emits its own LiveData event and re-checks whether everything is granted,
 * emitting navigation once it is. Location goes through the view in steps: a dialog is requested
 * first, then a system permission request, and the view reports back through
 * locationPermissionsStatus. Pressing Next with permissions missing first swaps the titles to a
 * warning; pressing it again navigates anyway.
 */
package com.mitano.connect.viewmodel.postAuth

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.enums.MobileService
import com.mitano.connect.extensions.execute
import com.mitano.connect.model.request.CanSendEmailsRequest
import com.mitano.connect.model.response.ProfileData
import com.mitano.connect.model.setting.NotificationsSetting
import com.mitano.connect.modules.analytics.AnalyticsEngine
import com.mitano.connect.modules.analytics.AnalyticsEvents
import com.mitano.connect.networking.repository.SettingsRepository
import com.mitano.connect.worker.TruFusionStatusWorker
import okhttp3.ResponseBody

class PostAuthPermissionViewModel(
    savedStateHandle: SavedStateHandle
) : PostAuthBaseViewModel() {

    val userAvatarUrlLD: LiveData<String>
        get() = _userAvatarUrlLD

    val mailMarketingAllowedLD: LiveData<Unit>
        get() = _mailMarketingAllowedLD

    val locationAllowedLD: LiveData<Unit>
        get() = _locationAllowedLD

    val notificationAllowedLD: LiveData<Unit>
        get() = _notificationAllowedLD

    val googleFitVisibilityLD: LiveData<Boolean>
        get() = _googleFitVisibilityLD

    val showLocationPermissionDialogLD: LiveData<Unit>
        get() = _showLocationPermissionDialogLD

    val locationPermissionRequestLD: LiveData<Unit>
        get() = _locationPermissionRequestLD

    val navigateToNextScreenLD: LiveData<Unit>
        get() = _navigateToNextScreenLD

    val firstTitleLD: LiveData<Int>
        get() = _firstTitleLD

    val secondTitleLD: LiveData<Int>
        get() = _secondTitleLD

    /**
     * Mail and notification flags are set only by successful request callbacks; the location flag
     * is whatever the view last reported and can go back to false.
     */
    private var isMailPermissionGranted = false
    private var isLocationPermissionGranted = false
    private var isNotificationPermissionGranted = false

    /**
     * Limits the warning to one time: after it has been shown, onNextBtnClick always navigates.
     */
    private var wasUserShowPermissionWarningText = false

    private val _userAvatarUrlLD = MutableLiveData<String>()
    private val _mailMarketingAllowedLD = MutableLiveData<Unit>()
    private val _locationAllowedLD = MutableLiveData<Unit>()
    private val _notificationAllowedLD = MutableLiveData<Unit>()

    private val _googleFitVisibilityLD = MutableLiveData<Boolean>()

    private val _showLocationPermissionDialogLD = MutableLiveData<Unit>()
    private val _locationPermissionRequestLD = MutableLiveData<Unit>()

    private val _navigateToNextScreenLD = MutableLiveData<Unit>()

    private val _firstTitleLD = MutableLiveData<Int>()
    private val _secondTitleLD = MutableLiveData<Int>()

    /**
     * Stays true until checkAvailableMobileServices runs in init, and decides whether Google Fit
     * counts toward the all-granted check.
     */
    private var isGMSMobileService = true

    override var termsColor: Int = Color.WHITE

    private var user: ProfileData? = null

    init {
        AnalyticsEngine.logEvent(AnalyticsEvents.OPEN_ALLOW_PERMISSIONS)
        // The profile has to be read before initViewsWithData, which takes the avatar from it.
        user = pref.userInfo
        pref.setNavigateBottomTabTo(BottomNavigationItem.PROFILE)
        pref.setCustomNavigation(true)

        setTermsAndPrivacyText()
        initViewsWithData()
    }

    /**
     * Each call enqueues a new one-time TruFusionStatusWorker request with no input data or
     * constraints.
     */
    fun initTruFusionAccountInWorker(context: Context) {
        val workRequest = OneTimeWorkRequest.Builder(TruFusionStatusWorker::class.java).build()
        WorkManager.getInstance(context).enqueue(workRequest)
    }

    fun onNextBtnClick() {
        // Example: with only mail granted, the first tap sets the flag and shows the warning
        // titles, and the second tap goes to the else branch.
        if (!wasUserShowPermissionWarningText && !isAllPermissionsGranted()) {
            wasUserShowPermissionWarningText = true
            _firstTitleLD.value = R.string.post_auth_perm_are_you_sure
            _secondTitleLD.value = R.string.post_auth_perm_will_not_work_properly
        } else {
            _navigateToNextScreenLD.execute()
        }
    }

    /**
     * Mail and notification complete asynchronously, so the all-granted check can pass in
     * whichever callback finishes last; location may only open its dialog here.
     */
    fun onAllowAllBtnClick() {
        onAllowMailMarketingBtnClick()
        onAllowLocationBtnClick()
        onAllowNotificationBtnClick()
        onAllowGoogleFitBtnClick()
    }

    fun onAllowMailMarketingBtnClick() {
        // Logged before the request, so the event is recorded even when the request fails and the
        // flag stays false.
        AnalyticsEngine.logEvent(AnalyticsEvents.PERMISSIONS_MARKETING_EMAIL_GRANTED)
        apiExecutor.krxApiExecute(
            SettingsRepository.canSendEmails(CanSendEmailsRequest(true)),
            { _: ResponseBody? ->
                isMailPermissionGranted = true
                _mailMarketingAllowedLD.execute()
                checkIfAllPermissionsGranted()
            },
            {
                showMessage(it)
            }
        )
    }

    fun locationPermissionsStatus(isGranted: Boolean) {
        // A false result only clears the flag; no event is emitted.
        isLocationPermissionGranted = isGranted

        if (isGranted) {
            AnalyticsEngine.logEvent(AnalyticsEvents.PERMISSIONS_LOCATION_GRANTED)
            _locationAllowedLD.execute()
            checkIfAllPermissionsGranted()
        }
    }

    fun onAllowLocationBtnClick() {
        // When location is already granted, tapping again re-emits the location event and re-runs
        // the all-granted check.
        if (isLocationPermissionGranted) {
            locationPermissionsStatus(true)
        } else {
            _showLocationPermissionDialogLD.execute()
        }
    }

    fun locationPermissionDialogResult(result: Boolean) {
        // A declined dialog does nothing, and the flag keeps its current value.
        if (result) {
            _locationPermissionRequestLD.execute()
        }
    }

    fun onAllowNotificationBtnClick() {
        AnalyticsEngine.logEvent(AnalyticsEvents.PERMISSIONS_NOTIFICATION_GRANTED)

        // Turns on all three notification settings at once.
        val notificationSetting = NotificationsSetting(true, true, true)

        apiExecutor.krxApiExecute(SettingsRepository.setNotificationsSetting(notificationSetting), { _: ResponseBody? ->
            isNotificationPermissionGranted = true
            _notificationAllowedLD.execute()
            checkIfAllPermissionsGranted()
        }, {
            showMessage(it)
        })
    }

    /**
     * Runs after each individual grant and emits navigation only when the combined check passes.
     */
    override fun checkIfAllPermissionsGranted() {
        if (isAllPermissionsGranted()) {
            _navigateToNextScreenLD.execute()
        }
    }

    private fun isAllPermissionsGranted(): Boolean {
        // Without GMS, Google Fit is left out, so the other three flags are enough.
        return if (isGMSMobileService) {
            isMailPermissionGranted && isLocationPermissionGranted && isNotificationPermissionGranted && isGoogleFitPermissionGranted
        } else {
            isMailPermissionGranted && isLocationPermissionGranted && isNotificationPermissionGranted
        }
    }

    private fun initViewsWithData() {
        checkAvailableMobileServices()

        // With no stored profile or user, the avatar LiveData gets no value.
        user?.user?.let {
            _userAvatarUrlLD.value = it.imageData.image.originalUrl
        }
    }

    private fun checkAvailableMobileServices() {
        // Both values come from the same comparison, so the Google Fit option is shown exactly
        // when it counts toward the all-granted check.
        isGMSMobileService = pref.availableMobileService == MobileService.GMS
        _googleFitVisibilityLD.value = pref.availableMobileService == MobileService.GMS
    }
}
