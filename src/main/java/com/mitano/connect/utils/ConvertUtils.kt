package com.mitano.connect.utils

import android.content.Context
import android.util.DisplayMetrics
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.removeZeroDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale
import kotlin.math.floor

object ConvertUtils {
    /**
     * Pounds per kilogram, used both to multiply and to divide: 10 kg gives 22.05 lb.
     */
    const val LB_IN_KG = 2.205  // for weight

    /**
     * Keeps at most one fraction digit and drops a trailing zero, with half-even rounding: 72.25
     * becomes 72.2 and 72.0 becomes 72.
     */
    private val weightFormat: DecimalFormat =
        DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH))

    /**
     * Up to two fraction digits: 3.14159 gives 3.14 and 5.0 gives 5.
     */
    private val distanceFormat: DecimalFormat =
        DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))

    @JvmStatic
    fun formatWeight(weight: Double): String = weightFormat.format(weight)

    @JvmStatic
    fun formatDistance(distance: Double): String = distanceFormat.format(distance)

    @JvmStatic
    fun getKgFromLbRounded(value: Double) = Math.round(value / LB_IN_KG).toDouble()

    fun getLbFromKg(kg: Float) = kg * LB_IN_KG.toFloat() * 1f

    @JvmStatic
    fun getLbFromKg(kg: Int) = kg * LB_IN_KG.toFloat()

    private const val MILES_IN_KM = 0.621371 // for distance
    /**
     * convertLbToKg multiplies by this, while getKgFromLb divides by LB_IN_KG, so the two give
     * slightly different kilograms.
     */
    private const val KG_IN_LB = 0.45359237

    @JvmStatic
    fun getMilesFromKm(value: Double) = value * MILES_IN_KM

    @JvmStatic
    fun getKmFromMiles(value: Double) = value / MILES_IN_KM

    @JvmStatic
    fun convertLbToKg(lb: Double) = lb * KG_IN_LB

    @JvmStatic
    fun getMilesFromKmRounded(value: Float): Float {
        val miles = getMilesFromKm(value.toDouble())
        // 10 km is 6.21371 miles; times 100 is 621.371, which rounds to 621, and dividing by 100
        // gives 6.21.
        val rounded: Float = Math.round(miles * 100.0) / 100.0f

        return rounded
    }

    /**
     * Rounds to two decimals by formatting and parsing back; 10 km gives 6.21 when the measurement
     * is not metric.
     */
    fun getDistanceBasedOnMetric(distance: Double): Float {
        return if (CorePreferencesImpl.getPreferences().isMeasurementMetric) {
            distanceFormat.format(distance).toFloat()
        } else {
            distanceFormat.format(getMilesFromKm(distance)).toFloat()
        }
    }

    /**
     * Height is in centimetres. Metric gives metres in the default locale, so 182 becomes 1.82 m.
     * Otherwise feet and inches come from the rounded total inches, so 182 gives 6'0 with no inch
     * mark.
     */
    fun getHeightForDisplay(height: Int): String {
        return if (CorePreferencesImpl.getPreferences().isMeasurementMetric) {
            DecimalFormat("#.##").format(height * 0.01) + " m"
        } else {
            val footRounded = getFootFromCmRoundedInches(height.toDouble())
            val inchesRounded = getInchesFromCmRounded(height.toDouble())
            "$footRounded'${inchesRounded}"
        }
    }

    /**
     * Same as the Int overload but appends two apostrophes, so 182f gives 6'0''.
     */
    fun getHeightForDisplay(height: Float): String {
        return if (CorePreferencesImpl.getPreferences().isMeasurementMetric) {
            DecimalFormat("#.##").format(height * 0.01) + " m"
        } else {
            val footRounded = getFootFromCmRoundedInches(height.toDouble())
            val inchesRounded = getInchesFromCmRounded(height.toDouble())
            "$footRounded'${inchesRounded}''"
        }
    }

    /**
     * Metric keeps centimetres with one decimal, so 175.25 gives 175.2, and cm is appended only
     * when showEnds is set; the imperial branch ignores showEnds.
     */
    fun getHeightWithOneDecimal(height: Float, showEnds: Boolean): String {
        return if (CorePreferencesImpl.getPreferences().isMeasurementMetric) {
            DecimalFormat("#.#").format(height).toString() + if (showEnds) "cm" else ""
        } else {
            val footRounded = getFootFromCmRoundedInches(height.toDouble())
            val inchesRounded = getInchesFromCmRounded(height.toDouble())
            "$footRounded'${inchesRounded}''"
        }
    }

    /**
     * Imperial output is total inches, not feet and inches: 30 cm is 11.81 in, shown as 11.8.
     * Locale.UK keeps a dot separator.
     */
    fun getLengthInInchesOrMetricWithOneDecimal(length: Float, showEnds: Boolean): String {
        return if (CorePreferencesImpl.getPreferences().isMeasurementMetric) {
            DecimalFormat("#.#").format(length)
                .removeZeroDecimal() + if (showEnds) "cm" else ""
        } else {
            // Convert cm to inches; rounding is only applied for display
            val inches = getOnlyInchesFromCm(length.toDouble())
            String.format(Locale.UK, "%.1f", inches).removeZeroDecimal()
        }
    }

    /**
     * Joins floored feet and leftover inches around a dot: 182 cm gives 5 and 11, returned as
     * 5.11.
     */
    fun getFootAndInchesFromCm(cm: Double) =
        "${getFootFromCmRounded(cm)}.${getInchesFromCm(cm)}".toDouble()

    @JvmStatic
    fun getRestOfCm(cm: Double) = Math.round(cm % 100).toInt()

    @JvmStatic
    fun getCmFromFoot(ft: Int): Double {
        val feetInCm = 0.032808
        return ft / feetInCm
    }

    fun getOnlyInchesFromCm(cm: Double) = (cm / 2.54)

    /**
     * Truncated total inches minus the floored feet: 182 cm is 71.65 in, so 71 - 60 gives 11.
     */
    fun getInchesFromCm(cm: Double) = (cm / 2.54).toInt() - getFootFromCmRounded(cm) * 12

    /**
     * Rounds total inches before taking the remainder. Pair it with getFootFromCmRoundedInches,
     * because getFootFromCmRounded floors 182 cm to 5 and would read 5 ft 0 in.
     */
    @JvmStatic
    fun getInchesFromCmRounded(cm: Double) = (Math.round(cm / 2.54) % 12).toInt()

    /** The feet that go with getInchesFromCmRounded: 182 cm is 71.65 in, rounded 72, so 6. */
    @JvmStatic
    fun getFootFromCmRoundedInches(cm: Double) = (Math.round(cm / 2.54) / 12).toInt()

    @JvmStatic
    fun getCmFromInches(inches: Int): Double {
        // Divides by inches per centimetre: 12 in gives about 30.48 cm.
        val inchesInCm = 0.3937
        return inches / inchesInCm
    }

    @JvmStatic
    fun getFootFromCmRounded(cm: Double) = floor((cm / 2.54 / 12)).toInt()

    fun getFootFromCmRounded(cm: Int) = floor((cm / 2.54 / 12)).toInt()

    @JvmStatic
    fun getLbFromKgRounded(kg: Double) = Math.round(kg * LB_IN_KG).toDouble()

    fun getLbFromKgOneDecim(kg: Double): Double {
        // One decimal through weightFormat: 68 kg gives 149.9.
        return weightFormat.format(kg * LB_IN_KG).toDouble()
    }

    @JvmStatic
    fun getKgFromLbInteger(lb: Double) = Math.round(lb / LB_IN_KG).toInt()

    /**
     * The input is pounds. Metric mode multiplies by KG_IN_LB and truncates, so 150 lb gives 68
     * kg.
     */
    fun getWeightForDisplay(weightLb: Int): String {
        return if (CorePreferencesImpl.getPreferences().isMeasurementMetric) {
            "${convertLbToKg(weightLb.toDouble()).toInt()} kg"
        } else {
            "$weightLb lb"
        }
    }

    fun getWeightForDisplay(weightLb: Float): String {
        return if (CorePreferencesImpl.getPreferences().isMeasurementMetric) {
            "${convertLbToKg(weightLb.toDouble()).toInt()} kg"
        } else {
            "${weightLb.toInt()} lb"
        }
    }

    fun getKgFromLb(value: Double) = value / LB_IN_KG

    @JvmStatic
    fun getPositionSuffix(i: Int): String {
        val suffixes = arrayOf("th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th")
        return when (i % 100) {
            11, 12, 13 -> {
                i.toString() + "th"
            }
            else -> {
                i.toString() + suffixes[i % 10]
            }
        }
    }

    @JvmStatic
    fun convertToDp(context: Context, value: Int) = (value * context.resources.displayMetrics.density).toInt()

    @JvmStatic
    fun convertToDisplayDecim(target: Double): String {
        return DecimalFormat("#.#").format(target)
    }

    @JvmStatic
    fun convertSecondsToFullTimeFormat(seconds: Int): String {
        val hours: Int = (seconds / 3600)
        val minutes: Int = (seconds % 3600) / 60
        val remainingSeconds: Int = (seconds % 60)
        return (if (hours > 0) "${hours}h" else "") +
                (if (minutes > 0) "${minutes}m" else "") +
                "$remainingSeconds" + "${"s"}"
    }

    @JvmStatic
    fun stringToDouble(value: String): Double {
        val format = NumberFormat.getInstance(Locale.getDefault())
        var result: Double
        try {
            result = format.parse(value).toDouble()
        } catch (e: ParseException) {
            e.printStackTrace()
            result = 0.0
        }
        return result
    }

    fun dpToPx(dp: Int, context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        // Scales by densityDpi over 160 and truncates: 10 dp at 440 dpi gives 27 px.
        return (dp * (displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
    }

    @JvmStatic
    fun getProductPriceToDisplay(price: Double): String {
        return DecimalFormat("0.00").format(price)
    }

    @JvmStatic
    fun getMeterFromCm(cm: Double): Int {
       return (cm * 0.01).toInt()
    }

    /**
     * Divides by one million: 1990000 gives 1.99.
     */
    fun convertMicros(microsValue: Long) = microsValue.toDouble() / 1000000
}
