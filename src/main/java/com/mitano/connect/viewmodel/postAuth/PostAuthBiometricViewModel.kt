/*
 * Drives the biometrics step that follows sign-in. It collects height, weight, sex, birth date and
 * the unit system into one shared request object, and publishes formatted text and dialog triggers
 * as LiveData for the view to observe. The init block sets the unit system from the locale, loads
 * stored height and weight into the request, and only then fills the display text. Pressing next
 * uploads the whole request. On success it picks exactly one next screen: account linking, the
 * trial paywall, the library download or the end of the flow.
 */
package com.mitano.connect.viewmodel.postAuth

import android.graphics.Color
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.mitano.connect.R
import com.mitano.connect.enums.GenderType
import com.mitano.connect.enums.MobileService
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.extensions.execute
import com.mitano.connect.model.request.BiometricsSettingsRequest
import com.mitano.connect.modules.analytics.AnalyticsEngine
import com.mitano.connect.modules.analytics.AnalyticsEvents
import com.mitano.connect.networking.repository.SettingsRepository
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.utils.TimeUtils

import java.util.Locale

class PostAuthBiometricViewModel(savedStateHandle: SavedStateHandle) : PostAuthBaseViewModel() {
    /**
     * Each show stream carries no value and signals the view to open its picker. The paired text
     * stream holds the formatted result the view displays.
     */
    private val _showHeightDialogLD = MutableLiveData<Unit>()
    val showHeightDialogLD: LiveData<Unit> get() = _showHeightDialogLD
    private val _userHeightLD = MutableLiveData<String>()
    val userHeightLD: LiveData<String> get() = _userHeightLD

    private val _showWeightDialogLD = MutableLiveData<Unit>()
    val showWeightDialogLD: LiveData<Unit> get() = _showWeightDialogLD
    private val _userWeightLD = MutableLiveData<String>()
    val userWeightLD: LiveData<String> get() = _userWeightLD

    private val _showGenderDialogLD = MutableLiveData<Unit>()
    val showGenderDialogLD: LiveData<Unit> get() = _showGenderDialogLD
    private val _userGenderLD = MutableLiveData<String>()
    val userGenderLD: LiveData<String> get() = _userGenderLD

    private val _showDatePickerDialogLD = MutableLiveData<Unit>()
    val showDatePickerDialogLD: LiveData<Unit> get() = _showDatePickerDialogLD
    private val _userDateOfBirthLD = MutableLiveData<String>()
    val userDateOfBirthLD: LiveData<String> get() = _userDateOfBirthLD

    private val _showMetricPickerDialogLD = MutableLiveData<Unit>()
    val showMetricPickerDialogLD: LiveData<Unit> get() = _showMetricPickerDialogLD
    private val _unitMetricLD = MutableLiveData<Int>()
    val unitMetricLD: LiveData<Int> get() = _unitMetricLD

    private val _googleFitVisibilityLD = MutableLiveData<Boolean>()
    val googleFitVisibilityLD: LiveData<Boolean> get() = _googleFitVisibilityLD
    private val _syncAllTextVisibilityLD = MutableLiveData<Boolean>()
    val syncAllTextVisibilityLD: LiveData<Boolean> get() = _syncAllTextVisibilityLD

    private val _navigateToLibraryScreen = MutableLiveData<Unit>()
    val navigateToLibraryScreen: LiveData<Unit> get() = _navigateToLibraryScreen
    private val _finishPostAuthFlowLD = MutableLiveData<Unit>()
    val finishPostAuthFlowLD: LiveData<Unit> get() = _finishPostAuthFlowLD
    private val _navigateToTheTruFusionLinkAccountFlowLD = MutableLiveData<Unit>()
    val navigateToTheTruFusionLinkAccountFlowLD: LiveData<Unit> get() = _navigateToTheTruFusionLinkAccountFlowLD
    private val _navigateToTrialPaywallLD = MutableLiveData<Unit>()
    val navigateToTrialPaywallLD: LiveData<Unit> get() = _navigateToTrialPaywallLD

    /**
     * This is the single source of the values sent on next. Every change handler and refresh
     * writes into it before it updates the display text from it.
     */
    private val biometricsSettingsRequest = BiometricsSettingsRequest()

    override var termsColor: Int = Color.parseColor("#4c5965")

    /**
     * The order matters. The unit preference and the default values must be in place before
     * initViews reads them to build the initial text and unit label.
     */
    init {
        initMetricBasedAtLocal()
        AnalyticsEngine.logEvent(AnalyticsEvents.OPEN_CHECK_BIOMETRICS)
        setTermsAndPrivacyText()
        initDefaultValues()
        checkGoogleFit()
        initViews()
    }

    private fun initMetricBasedAtLocal() {
        // Locale equality compares language and country together, so only en_US counts here. For
        // example, es_US gives false and selects metric.
        val isUS = Locale.getDefault() == Locale.US
        Log.e("LOCALE", "Is USA: $isUS")

        // This runs every time the model is created, so it overwrites any unit choice already
        // stored in pref.
        pref.setMeasurementMetric(isUS.not())
    }

    fun onNextBtnClicked() {
        AnalyticsEngine.logEvent(AnalyticsEvents.FLD_BIO_NEXT_CLICKED)
        uploadBiometricData()
    }

    fun onHeightBtnClicked() {
        _showHeightDialogLD.execute()
    }

    fun onWeightBtnClicked() {
        _showWeightDialogLD.execute()
    }

    fun onGenderBtnClicked() {
        _showGenderDialogLD.execute()
    }

    fun onDateOfBirthBtnClicked() {
        _showDatePickerDialogLD.execute()
    }

    fun onMetricBtnClicked() {
        _showMetricPickerDialogLD.execute()
    }

    fun userHeightChanged(height: Int) {
        AnalyticsEngine.logEvent(AnalyticsEvents.FLD_BIO_HEIGHT_ENTERED)
        biometricsSettingsRequest.setHeight(height)
        _userHeightLD.value = ConvertUtils.getHeightForDisplay(height)
    }

    fun userWeightChanged(weight: Float) {
        AnalyticsEngine.logEvent(AnalyticsEvents.FLD_BIO_WEIGHT_ENTERED)
        biometricsSettingsRequest.setBodyWeight(weight)
        _userWeightLD.value = ConvertUtils.getWeightForDisplay(weight)
    }

    fun userGenderChanged(gender: GenderType) {
        AnalyticsEngine.logEvent(AnalyticsEvents.FLD_BIO_SEX_ENTERED)
        // The sex is sent as the enum ordinal. Reordering the GenderType constants would change
        // the number the server receives.
        biometricsSettingsRequest.setSex(gender.ordinal)
        _userGenderLD.value = gender.displayName
    }

    fun userDateOfBirthChanged(dateOfBirth: Long) {
        AnalyticsEngine.logEvent(AnalyticsEvents.FLD_BIO_BIRTHDAY_ENTERED)
        // The request gets a server-format string and the view gets display text, both derived
        // from the same epoch value.
        biometricsSettingsRequest.setBirth(TimeUtils.parseDateForServer(dateOfBirth))
        _userDateOfBirthLD.value = TimeUtils.getBirthdayDisplayText(dateOfBirth)
    }

    fun metricChanged(isMetric: Boolean) {
        AnalyticsEngine.logEvent(AnalyticsEvents.FLD_BIO_UNITS_ENTERED)
        // The stored height and weight are not converted when the unit changes. Only their text is
        // rebuilt, after the new preference is written.
        pref.setMeasurementMetric(isMetric)
        refreshMetricSensitiveViews()
        _unitMetricLD.value = if (isMetric) R.string.post_auth_bio_metric else R.string.post_auth_bio_imperial
    }

    private fun initViews() {
        _userHeightLD.value = ConvertUtils.getHeightForDisplay(biometricsSettingsRequest.getHeight())
        _userWeightLD.value = ConvertUtils.getWeightForDisplay(biometricsSettingsRequest.getBodyWeight())
        _unitMetricLD.value = if (pref.getIsMeasurementMetric()) R.string.post_auth_bio_metric else R.string.post_auth_bio_imperial
    }

    private fun refreshMetricSensitiveViews() {
        _userWeightLD.value = ConvertUtils.getWeightForDisplay(biometricsSettingsRequest.getBodyWeight())
        _userHeightLD.value = ConvertUtils.getHeightForDisplay(biometricsSettingsRequest.getHeight())
    }

    private fun initDefaultValues() {
        biometricsSettingsRequest.setBodyWeight(pref.userWeight)
        // Any fractional part of the stored height is dropped here, so 175.9 becomes 175.
        biometricsSettingsRequest.setHeight(pref.userHeight.toInt())
        // This resets sex to NOT_SET and birth date to null. The gender and birthday LiveData text
        // is not touched here.
        biometricsSettingsRequest.setSex(GenderType.NOT_SET.ordinal)
        biometricsSettingsRequest.setBirth(null)
    }

    private fun checkGoogleFit() {
        // Off GMS devices neither visibility stream ever receives a value.
        if (pref.availableMobileService == MobileService.GMS) {
            // The prompt is hidden only when permission was both requested and granted. If the
            // user tried and was denied, the prompt shows again.
            if (pref.isUserTryToGetGoogleFitPermission && pref.isGoogleFitPermissionGranted) {
                _googleFitVisibilityLD.value = false
                _syncAllTextVisibilityLD.value = false
            } else {
                _googleFitVisibilityLD.value = true
                _syncAllTextVisibilityLD.value = true
            }
        }
    }

    private fun uploadBiometricData() {
        // Both callbacks clear the loading state. The error path does it directly, and the success
        // path does it in every branch of handleUpdateBiometricSuccess.
        loading(true)
        apiExecutor.krxApiExecute(SettingsRepository.updateBiometricInfo(biometricsSettingsRequest),
            {
                handleUpdateBiometricSuccess()
            },
            {
                loading(false)
                showMessage(it)
            })
    }

    private fun handleUpdateBiometricSuccess() {

        // An unlinked TruFusion login is checked first, ahead of the paywall and library checks.
        val isTruFusionUserNotLinked =
            pref.isLoggedWithTruFusion && pref.getTruFusionAccountStatus() == TruFusionAccountStatus.NOT_LINKED

        if (isTruFusionUserNotLinked) {
            _navigateToTheTruFusionLinkAccountFlowLD.execute()
        } else {

            val user = pref.getUserInfo().user
            val isUserHasNoSubscription = user.hasSubscription().not()

            // The paywall shows only if all four conditions hold. createdAt must be strictly later
            // than the threshold, so a user created exactly at the threshold skips the paywall.
            if (isUserHasNoSubscription && pref.isPostAuthPayWallRequired()
                && (user.createdAt > pref.getTrialRequiredForNewUsersSince())
                && (user.isTrialUsed.not())) {
                _navigateToTrialPaywallLD.execute()
                // This clears loading before the early return, because the return bypasses the
                // loading(false) at the end of the method.
                loading(false)
                return
            }

            // When neither linking nor the paywall applies, the state of the exercise library
            // decides between ending the flow and opening the library screen.
            if (pref.isExercisesLibraryUpToDate()) {
                _finishPostAuthFlowLD.execute()
            } else {
                _navigateToLibraryScreen.execute()
            }
        }

        loading(false)
    }

    /**
     * After the base refresh, height is reloaded from pref. This replaces any height picked on
     * this screen. The Google Fit visibility is then re-evaluated.
     */
    override fun refreshHeight() {
        super.refreshHeight()
        biometricsSettingsRequest.setHeight(pref.userHeight.toInt())
        checkGoogleFit()
        _userHeightLD.value = ConvertUtils.getHeightForDisplay(biometricsSettingsRequest.getHeight())
    }

    override fun refreshWeight() {
        super.refreshWeight()
        biometricsSettingsRequest.setBodyWeight(pref.userWeight)
        checkGoogleFit()
        // Here the weight is truncated before it is formatted, so a stored 72.6 displays as 72.
        // The request itself keeps 72.6.
        _userWeightLD.value = ConvertUtils.getWeightForDisplay(biometricsSettingsRequest.getBodyWeight().toInt())
    }
}
