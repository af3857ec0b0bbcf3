/*
 * Backs the body scan settings screen. It collects gender, height, weight and age into a shared
 * BodyScanInputData, and enables the start button once the lighter validation passes. A start that
 * passes the stricter check launches the scan manager. The scan result is mapped into
 * bodyParameters and its mesh data is published. The screen then builds an avatar file and hands
 * it back through onAvatarModelCreated, which uploads the parameters and file. A successful upload
 * marks onboarding as viewed and navigates to the result details. Upload depends on this order:
 * bodyParameters must be set before sendBodyScan does anything.
 */
package com.mitano.connect.viewmodel.bodyScan

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.BuildConfig
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.GenderType
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.extensions.isForTesting
import com.mitano.connect.extensions.removeZeroDecimal
import com.mitano.connect.model.bodyScan.BodyParameters
import com.mitano.connect.model.bodyScan.BodyScan
import com.mitano.connect.model.response.base.DataObject
import com.mitano.connect.modules.jalvoZo.JalvoZoScanManager
import com.mitano.connect.modules.jalvoZo.model.BodyScanInputData
import com.mitano.connect.modules.jalvoZo.model.BodyScanResult
import com.mitano.connect.networking.repository.JalvoZoRepository
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.helper.BodyScanResultMapper
import com.mitano.connect.utils.multipart.BodyScanMultipartBuilder
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent
import java.io.File

class BodyScanSettingsViewModel(val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    private val _openOnboardLD = SingleLiveEvent<Unit>()
    val openOnboardLD: SingleLiveEvent<Unit> get() = _openOnboardLD

    private val _startBtnAvailabilityLD = MutableLiveData<Boolean>()
    val startBtnAvailabilityLD: LiveData<Boolean> get() = _startBtnAvailabilityLD

    private val _navigateToResultDetailsScreenLD = SingleLiveEvent<Pair<BodyScan, Boolean>>()
    val navigateToResultDetailsScreenLD: SingleLiveEvent<Pair<BodyScan, Boolean>> get() = _navigateToResultDetailsScreenLD

    private val _heightMeasurementTypeLD = MutableLiveData<Int>()
    val heightMeasurementTypeLD: LiveData<Int> get() = _heightMeasurementTypeLD

    private val _weightMeasurementTypeLD = MutableLiveData<Int>()
    val weightMeasurementTypeLD: LiveData<Int> get() = _weightMeasurementTypeLD

    private val _showHeightDialogLD = SingleLiveEvent<Unit>()
    val showHeightDialogLD: SingleLiveEvent<Unit> get() = _showHeightDialogLD

    private val _userHeightLD = MutableLiveData<String>()
    val userHeightLD: LiveData<String> get() = _userHeightLD

    private val _showWeightDialogLD = SingleLiveEvent<Unit>()
    val showWeightDialogLD: SingleLiveEvent<Unit> get() = _showWeightDialogLD

    private val _userWeightLD = MutableLiveData<String>()
    val userWeightLD: LiveData<String> get() = _userWeightLD

    private val _navigateBackToBodyScanListLD = SingleLiveEvent<Unit>()
    val navigateBackToBodyScanListLD: SingleLiveEvent<Unit> get() = _navigateBackToBodyScanListLD

    private val _navigateBackToProfileBodyScanListLD = SingleLiveEvent<Unit>()
    val navigateBackToProfileBodyScanListLD: SingleLiveEvent<Unit> get() = _navigateBackToProfileBodyScanListLD

    private val _meshLD = MutableLiveData<String>()
    val meshLD: LiveData<String> get() = _meshLD

    /**
     * Chooses which back-navigation event fires and is carried with the result so the details
     * screen knows the caller.
     */
    private var isFromProfile = false

    private val jalvoZoScanManager = JalvoZoScanManager()
    private val bodyScanInputData = BodyScanInputData()
    /**
     * Read once at construction, so the unit labels and height text follow the setting as it was
     * when the ViewModel was created.
     */
    private val isMetric = CorePreferencesImpl.getPreferences().isMeasurementMetric

    private var bodyParameters: BodyParameters? = null
    /**
     * Stays null until a non-null avatar file arrives, and is passed to the multipart builder as
     * it is.
     */
    private var mesh3DFile: File? = null

    /**
     * Sets the origin flag and unit labels, and registers the scan callbacks before any scan can
     * be started.
     */
    init {
        savedStateHandle.getValueIfExist("is.from.profile") { value: Boolean -> isFromProfile = value }

        checkMeasurements()
        initScanManager()
    }

    fun openOnboard() {
        _openOnboardLD.execute()
    }


    fun onGenderSelected(gender: String) {
       // Matches on displayName; an unknown string leaves the previously stored gender untouched.
       val selectedGender = GenderType.values().firstOrNull { it.displayName == gender }
        if (selectedGender != null) {
            // Maps to the scan's one-letter code, for example FEMALE becomes "F".
            val type = when (selectedGender) {
                GenderType.MALE -> "M"
                GenderType.FEMALE -> "F"
                else -> ""
            }

            bodyScanInputData.gender = type
        }

    }

    fun onHeightBtnClicked() {
        _showHeightDialogLD.execute()
    }

    fun onWeightBtnClicked() {
        _showWeightDialogLD.execute()
    }

    /**
     * Height always arrives in centimetres and is stored in both cm and feet form. Only the
     * display text depends on isMetric.
     */
    fun onHeightChanged(heightCm: Float) {
        bodyScanInputData.apply {
            this.heightCm = heightCm.toDouble()
            this.heightFt = ConvertUtils.getFootAndInchesFromCm(heightCm.toDouble())
            Log.d("MEASUREMENT:", "Height. CM: ${this.heightCm}, FT: ${this.heightFt}")
        }

        _userHeightLD.value = if (isMetric) {
            "${heightCm.removeZeroDecimal()} cm"
        } else {
            ConvertUtils.getHeightForDisplay(heightCm).removeZeroDecimal()
        }

        checkDataStatus()
    }

    /**
     * The incoming value is treated as pounds: it is stored raw as weightLb and converted for
     * weightKg. The same raw value goes to the display formatter.
     */
    fun onWeightChanged(weight: Float) {
        bodyScanInputData.apply {
            this.weightKg = ConvertUtils.getKgFromLb(weight.toDouble())
            this.weightLb = weight.toDouble()
            Log.d("MEASUREMENT:", "Weight. KG: ${this.weightKg}, LB: ${this.weightLb}")
        }

        _userWeightLD.value = ConvertUtils.getWeightForDisplay(weight)

        checkDataStatus()
    }

    fun onAgeChanged(age: String) {
        // Non-numeric text stores null. Age does not re-run checkDataStatus, so it never changes
        // the start button state.
        bodyScanInputData.apply { this.age = age.toIntOrNull() }
    }

    fun onStartBtnClicked() {
        // The pair's first value is the pass flag and its second is the message shown on failure.
        // This check is separate from isEasyValid, which only gates the button.
        val validationResult = bodyScanInputData.isStrongValid()
        if (validationResult.first) {
            // Loading is cleared by the scan manager's each-result callback or by resumedToScreen.
            loading(true)
            Log.d("TAG", "bodyScanInputData. Gender: ${bodyScanInputData.gender}")

            jalvoZoScanManager.startBodyScan(bodyScanInputData)
        } else {
            showLongMessage(validationResult.second)
        }
    }

    fun sendMockedData() {
        // Only in test builds. It replaces bodyParameters with fixed values and uploads them
        // together with whatever mesh file is already held.
        if (BuildConfig().isForTesting()) {
            bodyParameters = getMockedData()
            sendBodyScan()
        }
    }

    fun onBackPressed() {
        if (isFromProfile) {
            _navigateBackToProfileBodyScanListLD.execute()
        } else {
            _navigateBackToBodyScanListLD.execute()
        }
    }


    fun resumedToScreen() {
        loading(false)
    }

    fun onAvatarModelCreated(file: File?) {
        // A null file is ignored, so no upload happens until a real file arrives.
        if (file != null) {
            mesh3DFile = file
            sendBodyScan()
        }
    }

    private fun checkMeasurements() {
        _heightMeasurementTypeLD.value = if (isMetric) R.string.ac_body_scan_settings_height else R.string.ac_body_scan_settings_height_ft
        _weightMeasurementTypeLD.value = if (isMetric) R.string.ac_body_scan_settings_weight else R.string.ac_body_scan_settings_weight_lb
    }

    private fun checkDataStatus() {
        // Re-evaluated after every height or weight change to enable or disable the start button.
        _startBtnAvailabilityLD.value = bodyScanInputData.isEasyValid()
    }

    private fun initScanManager() {
        jalvoZoScanManager.apply {
            // The result callback maps data, errors only show a message, and the each-result
            // callback turns loading off.
            setBodyScanResult { handleScanResult(it) }
            setBodyScanError { showMessage(it) }
            setBodyScanEachResult { loading(false) }
        }
    }

    private fun handleScanResult(result: BodyScanResult) {
        // Loading is turned on from result mapping until handleScanResultResponse turns it off
        // after the upload.
        loading(true)

        result.apply {
            // Age and creation time are copied onto the result before mapping, so they end up in
            // bodyParameters.
            this.age = bodyScanInputData.age
            this.createdAt = TimeUtils.convertToJalvoZoFormat(System.currentTimeMillis())
        }

        bodyParameters = BodyScanResultMapper.mapToBodyParameters(result)

        // The UI builds the avatar from this mesh, and its file comes back through
        // onAvatarModelCreated to trigger the upload.
        _meshLD.value = result.meshData
    }

    private fun sendBodyScan() {
        // Does nothing while no result or mocked data has been mapped.
        bodyParameters?.let { safeBodyParameters ->
            val bodyScanParts = BodyScanMultipartBuilder().getRequestParts(safeBodyParameters, mesh3DFile)

            // Null parts are dropped before being spread into the vararg upload call.
            apiExecutor.krxApiExecute(JalvoZoRepository.storeBodyScan(*bodyScanParts.filterNotNull().toTypedArray()),
                    { handleScanResultResponse(it) },
                    { showMessage(it) })
        }
    }

    private fun handleScanResultResponse(bodyScanData: DataObject<BodyScan>?) {
        // Only a response with data saves the onboarding flag and navigates; loading is turned off
        // in every case.
        bodyScanData?.data?.let { data ->
            CorePreferencesImpl.getPreferences().setScanOnboardingViewed(true)
            // postValue allows this to be called off the main thread.
            _navigateToResultDetailsScreenLD.postValue(Pair(data, isFromProfile))
        }

        loading(false)
    }

    // Fixed sample measurements sent instead of a real scan in test builds
    private fun getMockedData(): BodyParameters {
        // Uses the entered height when set, otherwise 169. For example, an entered 180.0 cm gives
        // 180f and an untouched 0.0 gives 169f.
        val height = if (bodyScanInputData.heightCm != 0.0) bodyScanInputData.heightCm.toFloat() else 169f
        val createdAt = TimeUtils.convertToJalvoZoFormat(System.currentTimeMillis())

        // All other fields are fixed literals, apart from createdAt, which is the current time.
        return BodyParameters(
                height, 68.945984f, 65.3f, 65.30005f, null, null, 107.6674f, 25.8266f, null, 103.10794f,
                "00000000081616665364", 28.021788f, 18.22662f, 86.38595f, null, 107.667f, "Male", 103.108f, null,
                28.021788f, null, null, 86.3859f, null, createdAt, 29
        )
    }
}
