/*
 * Turns one saved body scan into display strings for a results screen and turns the screen's taps
 * into one-shot navigation or alert events. At construction the scan and two flags are read from
 * SavedStateHandle, and then updateViews formats every field into its LiveData. That order is
 * needed because updateViews reads bodyScan, and the flags read with it later decide which of four
 * back destinations onBackPressed picks. Switching tabs only flips two visibility LiveData and
 * does not reformat any data. Units come from the measurement preference, which is read again on
 * every formatting call.
 */
package com.mitano.connect.viewmodel.bodyScan

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.BodyScanResultTab
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.orZero
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.extensions.removeSpaces
import com.mitano.connect.extensions.removeZeroDecimal
import com.mitano.connect.extensions.roundTo1Decimal
import com.mitano.connect.extensions.roundTo1DecimalOrZero
import com.mitano.connect.model.bodyScan.BodyParameters
import com.mitano.connect.model.bodyScan.BodyScan
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.viewmodel.base.BaseViewModel

class BodyScanResultDetailsViewModel(
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Stays null when the saved state has no scan. In that case updateViews fills only the
     * selector items and onShareScanClicked emits nothing.
     */
    private var bodyScan: BodyScan? = null
    /**
     * Together with isNewBodyScan this picks one of four back-navigation events; both flags
     * default to false, which leads to the plain list without refresh.
     */
    private var isFromProfile = false
    private var isNewBodyScan = false

    /////// UI Data \\\\\\\
    private val _genderLD = MutableLiveData<String>()
    val genderLD: LiveData<String> get() = _genderLD
    private val _ageLD = MutableLiveData<String>()
    val ageLD: LiveData<String> get() = _ageLD
    private val _ageTitleVisibilityLD = MutableLiveData<Boolean>()
    val ageTitleVisibilityLD: LiveData<Boolean> get() = _ageTitleVisibilityLD
    private val _ageDividerVisibilityLD = MutableLiveData<Boolean>()
    val ageDividerVisibilityLD: LiveData<Boolean> get() = _ageDividerVisibilityLD
    private val _heightLD = MutableLiveData<String>()
    val heightLD: LiveData<String> get() = _heightLD
    private val _weightLD = MutableLiveData<String>()
    val weightLD: LiveData<String> get() = _weightLD
    private val _showInfoAlertLD = MutableLiveData<Pair<Int, Int>>()
    val showInfoAlertLD: LiveData<Pair<Int, Int>> get() = _showInfoAlertLD
    private val _waistHipRatioLD = MutableLiveData<String>()
    val waistHipRatioLD: LiveData<String> get() = _waistHipRatioLD
    private val _waistHeightRatioLD = MutableLiveData<String>()
    val waistHeightRatioLD: LiveData<String> get() = _waistHeightRatioLD
    private val _bodyFatLD = MutableLiveData<String>()
    val bodyFatLD: LiveData<String> get() = _bodyFatLD
    private val _chestLD = MutableLiveData<String>()
    val chestLD: LiveData<String> get() = _chestLD
    private val _waistLD = MutableLiveData<String>()
    val waistLD: LiveData<String> get() = _waistLD
    private val _hipsLD = MutableLiveData<String>()
    val hipsLD: LiveData<String> get() = _hipsLD
    private val _thighsLD = MutableLiveData<String>()
    val thighsLD: LiveData<String> get() = _thighsLD
    /**
     * Titles follow the enum's declaration order, and onSelectorItemClicked maps a clicked title
     * back to its tab by the same title.
     */
    private val selectorItems = BodyScanResultTab.values().map { it.title }.toTypedArray()
    private val _selectorViewItemsLD = MutableLiveData<Array<String>>()
    val selectorViewItemsLD: LiveData<Array<String>> get() = _selectorViewItemsLD
    private val _chestAdditionalTextLD = MutableLiveData<String>()
    val chestAdditionalTextLD: LiveData<String> get() = _chestAdditionalTextLD
    private val _waistAdditionalTextLD = MutableLiveData<String>()
    val waistAdditionalTextLD: LiveData<String> get() = _waistAdditionalTextLD
    private val _hipsAdditionalTextLD = MutableLiveData<String>()
    val hipsAdditionalTextLD: LiveData<String> get() = _hipsAdditionalTextLD
    private val _thighsAdditionalTextLD = MutableLiveData<String>()
    val thighsAdditionalTextLD: LiveData<String> get() = _thighsAdditionalTextLD
    private val _scanDateTitleLD = MutableLiveData<String>()
    val scanDateTitleLD: LiveData<String> get() = _scanDateTitleLD

    /**
     * Starts on RESULTS, but the two visibility LiveData get no value until refreshTabState runs,
     * which only a matched selector click triggers.
     */
    private var selectedTab = BodyScanResultTab.RESULTS

    private val pref = CorePreferencesImpl.getPreferences()

    private val _navigateToListLD = MutableLiveData<Unit>()
    val navigateToListLD: LiveData<Unit> get() = _navigateToListLD
    private val _navigateToListWithRefreshLD = MutableLiveData<Unit>()
    val navigateToListWithRefreshLD: LiveData<Unit> get() = _navigateToListWithRefreshLD
    private val _navigateToProfileListLD = MutableLiveData<Unit>()
    val navigateToProfileListLD: LiveData<Unit> get() = _navigateToProfileListLD
    private val _navigateToProfileListWithRefreshLD = MutableLiveData<Unit>()
    val navigateToProfileListWithRefreshLD: LiveData<Unit> get() = _navigateToProfileListWithRefreshLD
    private val _resultContentVisibilityLD = MutableLiveData<Boolean>()
    val resultContentVisibilityLD : LiveData<Boolean> get() = _resultContentVisibilityLD
    private val _bodyScan3DContentVisibilityLD = MutableLiveData<Boolean>()
    val bodyScan3DContentVisibilityLD : LiveData<Boolean> get() = _bodyScan3DContentVisibilityLD
    private val _attemptIDFor3DModelLD = MutableLiveData<BodyParameters>()
    val attemptIDFor3DModelLD : LiveData<BodyParameters> get() = _attemptIDFor3DModelLD
    private val _navigateToReviewScanLD = MutableLiveData<Int>()
    val navigateToReviewScanLD : LiveData<Int> get() = _navigateToReviewScanLD

    /**
     * getDataFromSavedStateHandle has to come first, because updateViews formats from the bodyScan
     * field it sets.
     */
    init {
        getDataFromSavedStateHandle()
        updateViews()
    }

    /**
     * A title that matches no tab is ignored with no state change. If two tabs share a title,
     * firstOrNull takes the one declared first.
     */
    fun onSelectorItemClicked(item: String) {
        BodyScanResultTab.values().firstOrNull { it.title == item }?.let {
            selectedTab = it
            refreshTabState()
        }
    }

    /**
     * With isFromProfile=true and isNewBodyScan=true the profile list is opened with refresh; with
     * both false the plain list is opened without refresh.
     */
    fun onBackPressed() {
        if (isFromProfile) {
            if (isNewBodyScan) {
                _navigateToProfileListWithRefreshLD.execute()
            } else {
                _navigateToProfileListLD.execute()
            }
        } else {
            if (isNewBodyScan) {
                _navigateToListWithRefreshLD.execute()
            } else {
                _navigateToListLD.execute()
            }
        }
    }

    fun onWaistHipRatioClicked() {
        // The pair is (title resource, message resource), and the same LiveData carries both the
        // waist-hip and the waist-height alerts.
        _showInfoAlertLD.value = R.string.ac_body_scan_details_waist_hip_alert_title to R.string.ac_body_scan_details_waist_hip_alert
    }

    fun onWaistHeightRatioClicked() {
        _showInfoAlertLD.value = R.string.ac_body_scan_details_waist_height_alert_title to R.string.ac_body_scan_details_waist_height_alert
    }

    fun onShareScanClicked() {
        bodyScan?.let {
            // Emits only the scan id, and only when a scan was loaded.
            _navigateToReviewScanLD.value = it.id
        }
    }

    private fun getDataFromSavedStateHandle() {
        // Each callback assigns its field, so a field whose callback does not run keeps its
        // declared default.
        savedStateHandle.getValueIfExist<BodyScan>("key.body.params") {
            bodyScan = it
        }
        savedStateHandle.getValueIfExist<Boolean>("is.new.body.scan.key") {
            isNewBodyScan = it
        }
        savedStateHandle.getValueIfExist<Boolean>("is.from.profile") {
            isFromProfile = it
        }
    }

    private fun updateViews() {
        // Chosen once per call and applied to all four circumference suffixes, so all of them
        // always share one unit.
        val additionalText = if (pref.getIsMeasurementMetric()) "cm" else "in"
        _selectorViewItemsLD.value = selectorItems

        bodyScan?.let { scan ->
            _scanDateTitleLD.value = TimeUtils.convertJalvoZoFormatToDisplay(scan.createdAt.orZero())
            val bodyParameters = scan.bodyParameters

            Log.d("Body Params", "AttemptID: ${bodyParameters.attemptId}")
            // The whole BodyParameters object is emitted here, not just the attempt id the
            // LiveData's name mentions.
            _attemptIDFor3DModelLD.value = bodyParameters

            _genderLD.value = bodyParameters.gender
            // Height is formatted with the flag true, while the four circumferences below pass
            // false.
            _heightLD.value = ConvertUtils.getHeightWithOneDecimal(bodyParameters.heightCm.orZero(), true).removeSpaces()
            _weightLD.value = getWeight(bodyParameters.weightKg.orZero())
            _waistHipRatioLD.value = bodyParameters.waistHipRatio.toString()
            _waistHeightRatioLD.value = bodyParameters.waistHeightRatio.toString()
            _bodyFatLD.value = bodyParameters.tbfAdj.roundTo1DecimalOrZero().removeZeroDecimal()
            // The circumference values carry no unit text; the suffix is emitted separately
            // through the additional-text LiveData.
            _chestLD.value = ConvertUtils.getLengthInInchesOrMetricWithOneDecimal(bodyParameters.chestCmAdj.orZero(), false)
            _waistLD.value = ConvertUtils.getLengthInInchesOrMetricWithOneDecimal(bodyParameters.waistCmAdj.orZero(), false)
            _hipsLD.value = ConvertUtils.getLengthInInchesOrMetricWithOneDecimal(bodyParameters.hipsCmAdj.orZero(), false)
            _thighsLD.value = ConvertUtils.getLengthInInchesOrMetricWithOneDecimal(bodyParameters.thighCmAdj.orZero(), false)
            _chestAdditionalTextLD.value = additionalText
            _waistAdditionalTextLD.value = additionalText
            _hipsAdditionalTextLD.value = additionalText
            _thighsAdditionalTextLD.value = additionalText
            // The age title and the divider both follow whether age is non-null, so they show or
            // hide together.
            _ageTitleVisibilityLD.value = bodyParameters.age.isNotNull()
            _ageDividerVisibilityLD.value = bodyParameters.age.isNotNull()
            // With a null age, ageLD is never assigned and keeps whatever value it held before,
            // none on a fresh instance.
            if (bodyParameters.age.isNotNull()) {
                // An age of 34 yields "34yrs", with no space before the unit.
                _ageLD.value = "${bodyParameters.age.orZero()}yrs"
            }
        }
    }

    /**
     * The kilogram input is rounded as kilograms under metric, or converted to pounds first
     * otherwise, and the suffix becomes "kg" or "lb" to match.
     */
    private fun getWeight(kgWeight: Float): String {
        return if (pref.getIsMeasurementMetric()) {
            "${kgWeight.roundTo1Decimal().removeZeroDecimal()}kg"
        } else {
            "${ConvertUtils.getLbFromKgOneDecim(kgWeight.toDouble()).removeZeroDecimal()}lb"
        }
    }

    /**
     * Both values are recomputed from selectedTab, so when it is neither RESULTS nor BODY_3D_SCAN
     * both become false.
     */
    private fun refreshTabState() {
        _resultContentVisibilityLD.value = selectedTab == BodyScanResultTab.RESULTS
        _bodyScan3DContentVisibilityLD.value = selectedTab == BodyScanResultTab.BODY_3D_SCAN
    }

}
