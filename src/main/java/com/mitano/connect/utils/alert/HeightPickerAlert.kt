/*
 * Shows a two-wheel height picker and returns the chosen height in centimetres through the
 * listener. The wheels use metres and centimetres, or feet and inches, depending on the stored
 * measurement preference. They start from the user's stored height, converted with ConvertUtils.
 * The upper limit of the inches wheel follows the feet wheel through maxInches, both when the
 * dialog opens and on each feet change. Pressing Done converts the two wheel values back to
 * centimetres, logs them, passes the result to onValueSet and dismisses the dialog.
 */
package com.mitano.connect.utils.alert

import android.app.Activity
import android.util.Log
import android.view.ContextThemeWrapper
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.utils.ConvertUtils

object HeightPickerAlert {
    interface HeightPickerListener {
        fun onValueSet(heightCm: Float)
    }

    /**
     * Gives the largest inches value allowed for a feet value. For example, 8 ft gives 4, so the
     * imperial range ends at 8 ft 4 in, and 1 ft gives 8.
     */
    private fun maxInches(feet: Int): Int = when (feet) {
        1 -> 8
        8 -> 4
        else -> 11
    }

    fun showHeightPickerAlert(activity: Activity, listener: HeightPickerListener) {
        val preferences = CorePreferencesImpl.getPreferences()
        val isMetric = preferences.isMeasurementMetric
        val builder = AlertDialog.Builder(
                ContextThemeWrapper(activity, R.style.AppTheme_BlackDialog))
        builder.setTitle("Select Height")
        val viewInflated = activity.layoutInflater.inflate(R.layout.alert_number_picker, null)
        val input: NumberPicker = viewInflated!!.findViewById(
                R.id.numberPicker)
        val inputSec: NumberPicker = viewInflated.findViewById(
                R.id.numberPickerSecond)
        // When isMetric is true, the pickers hold metres 0–2 and centimetres 0–99. Otherwise they
        // hold feet 1–8 and inches 0–11.
        input.minValue = if (isMetric) 0 else 1
        input.maxValue = if (isMetric) 2 else 8
        inputSec.minValue = 0
        inputSec.maxValue = if (isMetric) 99 else 11
        input.setOnValueChangedListener { _, _, newVal ->
            if (isMetric) {
                inputSec.maxValue = 99
            } else {
                // The inches limit is reset each time the feet selection changes. 1 ft allows up to
                // 8 in, 8 ft up to 4 in, and anything else up to 11.
                inputSec.maxValue = maxInches(newVal)
            }
        }
        input.setFormatter {
            if (isMetric) "$it " + "m" else "$it\'"
        }
        inputSec.setFormatter {
            // Centimetre values 1 to 9 get a leading zero, so 1 m 5 cm shows as 05 cm, while 0 and
            // 10 to 99 show as they are; inches get a double-mark suffix.
            if (isMetric) if (it < 1 || it > 9) "$it " + "cm" else "0$it " + "cm" else "$it\'\'"
        }
        val userHeight = CorePreferencesImpl.getPreferences().userHeight
        input.value = if (isMetric) ConvertUtils.getMeterFromCm(userHeight) else ConvertUtils.getFootFromCmRoundedInches(userHeight)
        // Must run before inputSec.value is set. NumberPicker keeps its value inside the current
        // range, so the stored inches are limited by the cap for the stored feet rather than the
        // default 11.
        if (!isMetric) inputSec.maxValue = maxInches(input.value)
        inputSec.value = if (isMetric) ConvertUtils.getRestOfCm(userHeight) else ConvertUtils.getInchesFromCmRounded(
                userHeight)
        builder.setView(viewInflated)

// Set up the buttons
        builder.setPositiveButton("Done") { dialog, which ->
            val height = if (isMetric) input.value.toFloat() * 100 + inputSec.value else {
                val heightCm = ConvertUtils.getCmFromFoot(
                        input.value) + ConvertUtils.getCmFromInches(inputSec.value)
                Log.d("HeightPickerAlert", "height ft: ${input.value}, inches: ${inputSec.value}")
                Log.d("HeightPickerAlert", "height ft(in cm): ${ConvertUtils.getCmFromFoot(input.value)}, inches(in cm): ${ConvertUtils.getCmFromInches(inputSec.value)}")
                heightCm.toFloat()
            }
            Log.d("HeightPickerAlert", "new height in cm: $height")

            listener.onValueSet(height)
            dialog.dismiss()
        }

        builder.create().show()
    }
}
