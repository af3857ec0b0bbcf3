/*
 * Holds body measurements in both metric and imperial units and validates them. isEasyValid is a
 * quick presence check, while isStrongValid reads the stored unit preference, checks range limits
 * for that unit system and then applies a BMI plausibility bound.
 */
package com.mitano.connect.modules.jalvoZo.model

import android.util.Log
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.isNotNullOrZero
import com.mitano.connect.utils.BMICalculator

data class BodyScanInputData(
    var heightCm: Double = 0.0,
    var heightFt: Double = 0.0,
    var weightKg: Double = 0.0,
    var weightLb: Double = 0.0,
    var age: Int? = null,
    var gender: String = "M",
) {
    /**
     * Only the metric fields are checked, whatever unit preference is stored.
     */
    fun isEasyValid(): Boolean {
        return (heightCm.isNotNullOrZero() && weightKg.isNotNullOrZero())
    }

    fun isStrongValid(): Pair<Boolean, String> {
        // The stored preference, not which fields are filled, picks the branch. The BMI below
        // always comes from the metric fields, so imperial input also needs heightCm and weightKg
        // set.
        val isMeasurementMetric = CorePreferencesImpl.getPreferences().isMeasurementMetric
        // Dividing by 100 passes height in metres; for example, 180 cm becomes 1.8.
        val calculateBMI = BMICalculator.calculateBMI(
            weightKg,
            heightCm / 100
        )
        Log.d("BMI:", "$calculateBMI")
        // Checks run in order and the first failure is returned. The bounds are inclusive, so 50
        // cm or 300 kg pass.
        return if (isMeasurementMetric) {
            if (
                heightCm < 50 || heightCm > 255
            ) {
                Pair(false, "Please make sure you have entered a correct height value in range of 50-255cm")
            } else if (
                weightKg < 25 || weightKg > 300
            ) {
                Pair(false, "Please make sure you have entered a correct weight value in range of 25-300kg")
            } else if (
                (calculateBMI < 10 || calculateBMI > 65)
            ) {
                Pair(
                    false,
                    "Please make sure you haven't accidentally entered a weight into the height field and vice-versa"
                )
            } else {
                Pair(true, "")
            }
        } else {
            if (
                heightFt < 1.8 || heightFt > 8.4
            ) {
                Pair(false, "Please make sure you have entered a correct height value in range of 1ft 8in - 8ft 4in")
            } else if (
                weightLb < 56 || weightLb > 660
            ) {
                Pair(
                    false,
                    "Please make sure you have entered a correct weight value in range of 56lb - 660lb"
                )
            } else if (
                (calculateBMI < 10 || calculateBMI > 65)
            ) {
                Pair(
                    false,
                    "Please make sure you haven't accidentally entered a weight into the height field and vice-versa"
                )
            } else {
                Pair(true, "")
            }
        }
    }
}
