/*
 * Holds one body-scan result that Gson fills from JSON keys such as "heightCM" and that Parcelize
 * lets Android pass between components. The two ratio properties are recomputed from the adjusted
 * waist, hips and height on every read and are not parceled.
 */
package com.mitano.connect.model.bodyScan

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.mitano.connect.enums.BodyScanItemType
import com.mitano.connect.extensions.roundTo2Decimal
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code from constructor properties only, so body-declared
 * properties need IgnoredOnParcel.
 */
@Parcelize
data class BodyParameters(
    @SerializedName("heightCM") var heightCm: Float? = null,
    @SerializedName("weightKG") var weightKg: Float? = null,
    @SerializedName("thighCM_adj") var thighCmAdj: Float? = null,
    @SerializedName("thighCM") var thighCm: Float? = null,
    @SerializedName("fitness") var fitness: Float? = null,
    @SerializedName("hipsCM_spl") var hipsCmSpl: Float? = null,
    @SerializedName("hipsCM") var hipsCm: Float? = null,
    @SerializedName("tbf_adj") var tbfAdj: Float? = null,
    @SerializedName("tbf_spl") var tbfSpl: Float? = null,
    @SerializedName("chestCM") var chestCm: Float? = null,
    @SerializedName("attemptId") var attemptId: String? = null,
    @SerializedName("waistCM") var waistCm: Float? = null,
    @SerializedName("tbf") var tbf: Float? = null,
    @SerializedName("inseamCM") var inseamCm: Float? = null,
    @SerializedName("thighCM_spl") var thighCmSpl: Float? = null,
    @SerializedName("hipsCM_adj") var hipsCmAdj: Float? = null,
    @SerializedName("gender") var gender: String? = null,
    @SerializedName("chestCM_adj") var chestCmAdj: Float? = null,
    @SerializedName("chestCM_spl") var chestCmSpl: Float? = null,
    @SerializedName("waistCM_adj") var waistCmAdj: Float? = null,
    @SerializedName("inseamCM_spl") var inseamCmSpl: Float? = null,
    @SerializedName("fitness_spl") var fitnessSpl: Float? = null,
    @SerializedName("inseamCM_adj") var inseamCmAdj: Float? = null,
    @SerializedName("waistCM_spl") var waistCmSpl: Float? = null,
    @SerializedName("completedDate") var createdAt: String? = null,
    @SerializedName("age") var age: Int? = null,
    var type: BodyScanItemType = BodyScanItemType.ITEM_CARD
) : Parcelable {
    @IgnoredOnParcel
    val waistHipRatio: Float
        get() {
            // Falls back to 0 when either value is null. The !! is needed because mutable var
            // properties cannot be smart-cast after the null check.
            return if(waistCmAdj != null && hipsCmAdj != null) {
                // Example: waist 80 and hips 100 give 0.8 before roundTo2Decimal.
                val whr = waistCmAdj!! / hipsCmAdj!!
                whr.roundTo2Decimal()
            } else 0.0f
        }

    @IgnoredOnParcel
    val waistHeightRatio: Float
        get() {
            // Returns 0 when either the adjusted waist or the height is missing.
            return if(waistCmAdj != null && heightCm != null) {
                // Example: waist 80 and height 175 give about 0.457 before rounding.
                val whtr = waistCmAdj!! / heightCm!!
                whtr.roundTo2Decimal()
            } else 0.0f
        }

    companion object {
        /**
         * A fixed string constant that callers can reach without an instance.
         */
        const val KEY_BODY_SCAN = "key.body.params"
    }
}
