/*
 * Checks the validation of what a user enters for a body scan. Each case builds an input from
 * metric values and sets the metric or imperial preference. The validation must return an empty
 * message exactly when the input is valid.
 */
package com.mitano.connect.modules.jalvoZo.model

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.utils.ConvertUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The checks on what the user enters for a scan, in the units the user prefers. */
@RunWith(RobolectricTestRunner::class)
class BodyScanInputDataTest {

    /**
     * The pound value is derived at 0.45359237 kg per pound, so 60 kg gives about 132.28 lb.
     */
    private fun input(heightCm: Double, weightKg: Double) = BodyScanInputData(
        heightCm, ConvertUtils.getFootAndInchesFromCm(heightCm), weightKg, weightKg / 0.45359237, 30, "F"
    )

    private fun message(metric: Boolean, heightCm: Double, weightKg: Double): String {
        CorePreferencesImpl.getPreferences().setMeasurementMetric(metric)
        val (valid, message) = input(heightCm, weightKg).isStrongValid()
        // The returned flag and message must agree: valid exactly when the message is empty.
        assertEquals(message.isEmpty(), valid)
        return message
    }

    @Test
    fun startNeedsHeightAndWeight() {
        assertFalse(input(170.0, 0.0).isEasyValid())
        assertTrue(input(170.0, 60.0).isEasyValid())
    }

    @Test
    fun rangesThenTheirRatio() {
        assertEquals("", message(true, 170.0, 60.0))
        assertTrue(message(true, 45.0, 60.0).contains("50-255cm"))
        assertTrue(message(true, 170.0, 20.0).contains("25-300kg"))
        // 100 cm and 150 kg each lie in range, so this case reaches the ratio check.
        assertTrue(message(true, 100.0, 150.0).contains("weight into the height field"))
        assertEquals("", message(false, 170.0, 60.0))
        // With imperial units, the weight range is reported in pounds.
        assertTrue(message(false, 170.0, 20.0).contains("56lb - 660lb"))
    }
}
