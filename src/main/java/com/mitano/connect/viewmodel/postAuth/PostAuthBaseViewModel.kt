/*
 * Shares Google Fit permission handling and the terms and privacy text among post-authentication
 * view models. Permission results update the preference store and the in-memory
 * isGoogleFitPermissionGranted flag, then signal observers through LiveData. Height and weight
 * readings are converted, stored, and passed on to the open refresh hooks. Subclasses supply
 * termsColor and may override the refresh hooks and checkIfAllPermissionsGranted.
 */
package com.mitano.connect.viewmodel.postAuth

import android.text.SpannableStringBuilder
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.setBoldSpan
import com.mitano.connect.extensions.setClickableSpan
import com.mitano.connect.modules.analytics.AnalyticsEngine
import com.mitano.connect.modules.analytics.AnalyticsEvents
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.viewmodel.base.BaseViewModel

/**
 * Base ViewModel for post-authentication screens handling Google Fit permissions and the terms text
 */
abstract class PostAuthBaseViewModel : BaseViewModel() {
    protected val pref: CorePreferencesImpl = CorePreferencesImpl.getPreferences()

    protected var isGoogleFitPermissionGranted = false

    private val _tryToFetchGoogleFitDataLD = MutableLiveData<Unit>()
    private val _googleFitAllowedLD = MutableLiveData<Unit>()
    private val _fetchFitnessDataLD = MutableLiveData<Unit>()
    private val _termsAndPrivacyTextLD = MutableLiveData<SpannableStringBuilder>()
    private val _openWebViewWithUrlLD = MutableLiveData<String>()

    val tryToFetchGoogleFitDataLD: LiveData<Unit>
        get() = _tryToFetchGoogleFitDataLD

    val googleFitAllowedLD: LiveData<Unit>
        get() = _googleFitAllowedLD

    val fetchFitnessDataLD: LiveData<Unit>
        get() = _fetchFitnessDataLD

    val termsAndPrivacyTextLD: LiveData<SpannableStringBuilder>
        get() = _termsAndPrivacyTextLD

    val openWebViewWithUrlLD: LiveData<String>
        get() = _openWebViewWithUrlLD

    /**
     * Read by both clickable spans, so it must hold the intended color before
     * setTermsAndPrivacyText runs.
     */
    abstract var termsColor: Int

    open fun refreshWeight() {
    }

    open fun refreshHeight() {
    }

    /**
     * Called at the end of googleFitPermissionGranted; it is empty here, so subclasses decide what
     * happens once all permissions are in.
     */
    open fun checkIfAllPermissionsGranted() {
    }

    protected fun setTermsAndPrivacyText() {
        val fullText = SpannableStringBuilder()
        fullText.append("Check how we use your data. View our\n")

        fullText.append("Terms")
        // Each span range is computed right after its append, as the current length minus the
        // word's length; the 37-character prefix plus "Terms" gives the range 37 to 42.
        fullText.setClickableSpan(fullText.length - "Terms".length, fullText.length, termsColor) {
            _openWebViewWithUrlLD.value = "https://app.example/tc"
            Log.e("TAG", "Terms clicked")
        }
        // Uses the same range as the clickable span, so it has to be set before the next append
        // changes the length.
        fullText.setBoldSpan(fullText.length - "Terms".length, fullText.length)

        fullText.append(" and ")

        fullText.append("Privacy Policy")
        fullText.setClickableSpan(fullText.length - "Privacy Policy".length, fullText.length, termsColor) {
            _openWebViewWithUrlLD.value = "https://app.example/privacy-policy"
        }
        fullText.setBoldSpan(fullText.length - "Privacy Policy".length, fullText.length)

        _termsAndPrivacyTextLD.value = fullText
    }

    //region Google Fit
    fun onAllowGoogleFitBtnClick() {
        // The attempt is stored before observers start the fetch, so it stays recorded even if the
        // permission is then denied.
        pref.setUserTryToGetGoogleFitPermission(true)
        _tryToFetchGoogleFitDataLD.execute()
    }

    fun googleFitPermissionGranted() {
        AnalyticsEngine.logEvent(AnalyticsEvents.PERMISSIONS_GOOGLE_FIT_GRANTED)
        pref.setGoogleFitPermissionGranted(true)
        // The stored and in-memory flags are set before observers are notified and before the
        // subclass hook runs, so both see the granted state.
        isGoogleFitPermissionGranted = true
        _googleFitAllowedLD.execute()
        _fetchFitnessDataLD.execute()
        checkIfAllPermissionsGranted()
    }

    fun checkGoogleFitPermissionStatus() {
        // Only the stored preference is read; when it is false nothing is emitted and the
        // in-memory flag keeps its current value.
        if (pref.isGoogleFitPermissionGranted) {
            isGoogleFitPermissionGranted = true
            _googleFitAllowedLD.execute()
        }
    }

    fun googleFitUserHeightReceived(height: Float) {
        Log.i("Google Fit Info", " User height: $height m")
        // Height arrives in meters; 1.756 m becomes round(175.6) = 176, stored as 176.0.
        pref.setUserHeight(Math.round(height * 100).toDouble()) // convert meters in centimeters
        // Any received reading marks the permission as granted in memory only, not in preferences,
        // before the refresh hook runs.
        changeGoogleFitStates()
        refreshHeight()
    }

    fun googleFitUserWeightReceived(weight: Float) {
        Log.i("Google Fit Info", " User weight: $weight kg")
        pref.setUserWeight(ConvertUtils.getLbFromKg(weight)) // convert kilograms in pounds
        changeGoogleFitStates()
        refreshWeight()
    }

    fun googleFitPermissionsDenied() {
        // Denial clears only the stored flag; isGoogleFitPermissionGranted is left unchanged.
        pref.setGoogleFitPermissionGranted(false)
        showMessage(R.string.toast_permissions_not_granted)
    }

    private fun changeGoogleFitStates() {
        isGoogleFitPermissionGranted = true
        _googleFitAllowedLD.execute()
    }
    //endregion
}
