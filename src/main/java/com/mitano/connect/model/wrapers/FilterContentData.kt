/*
 * Carries a workout's calories, time, reps, weight, distance, route image, workout and layout
 * types, title and event name between Android components as a Parcelable. It also gives weight and
 * distance in the unit set by the measurement preference. writeToParcel and the parcel constructor
 * must handle the fields in the same order, with each nullable field after a presence flag, so
 * that CREATOR can rebuild the instance. The converted getters read the preference on every
 * access, so their results follow later changes to the setting.
 */
package com.mitano.connect.model.wrapers

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.orZero
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.utils.WorkoutUtils

data class FilterContentData(
    var calories: Int? = 0,
    var time: Int? = 0,
    var reps: Int? = 0,
    var weight: Double? = 0.0,
    var distance: Double? = 0.0,
    var routeBitmap: Bitmap? = null,
    var workoutType: WorkoutUtils.WorkoutType? = null,
    var workoutLayoutType: WorkoutUtils.LayoutType? = null,
    var title: String = "",
    var eventName: String? = null,
) : Parcelable {
    /**
     * When the metric setting is on, the stored weight is converted from pounds to rounded
     * kilograms; otherwise it is returned unchanged. A null weight counts as 0.
     */
    val weightConverted: Double
        get() {
            val isMetric = CorePreferencesImpl.getPreferences().isMeasurementMetric
            return if (isMetric) ConvertUtils.getKgFromLbRounded(weight.orZero()) else weight.orZero()
        }

    /**
     * The stored distance is taken as kilometres. It is returned as is for metric; otherwise it is
     * converted to miles, passed through formatDistance and turned back into a Double, so imperial
     * values keep that formatting's precision. A null distance counts as 0.
     */
    val distanceConverted: Double
        get() {
            val isMetric = CorePreferencesImpl.getPreferences().isMeasurementMetric

            return if (isMetric) distance.orZero() else ConvertUtils.formatDistance(
                ConvertUtils.getMilesFromKm(distance.orZero())
            ).toDouble()
        }

    /**
     * Appends the unit label to distanceConverted, for example "5.0 kms" for a metric distance of
     * 5.0.
     */
    val distanceConvertedWithEnd: String
        get() {
            val isMetric = CorePreferencesImpl.getPreferences().isMeasurementMetric

            return distanceConverted.toString() + if (isMetric) " kms" else " miles"
        }

    // Each nullable field is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        calories = if (parcel.readInt() != 0) parcel.readInt() else null,
        time = if (parcel.readInt() != 0) parcel.readInt() else null,
        reps = if (parcel.readInt() != 0) parcel.readInt() else null,
        weight = if (parcel.readInt() != 0) parcel.readDouble() else null,
        distance = if (parcel.readInt() != 0) parcel.readDouble() else null,
        routeBitmap = if (parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null,
        workoutType = if (parcel.readInt() != 0) WorkoutUtils.WorkoutType.valueOf(parcel.readString()!!) else null,
        workoutLayoutType = if (parcel.readInt() != 0) WorkoutUtils.LayoutType.valueOf(parcel.readString()!!) else null,
        title = parcel.readString()!!,
        eventName = parcel.readString(),
    )

    /**
     * The write order must match the parcel constructor exactly, so a new field has to go at the
     * same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (calories != null) {
            parcel.writeInt(1)
            parcel.writeInt(calories!!)
        } else {
            parcel.writeInt(0)
        }
        if (time != null) {
            parcel.writeInt(1)
            parcel.writeInt(time!!)
        } else {
            parcel.writeInt(0)
        }
        if (reps != null) {
            parcel.writeInt(1)
            parcel.writeInt(reps!!)
        } else {
            parcel.writeInt(0)
        }
        if (weight != null) {
            parcel.writeInt(1)
            parcel.writeDouble(weight!!)
        } else {
            parcel.writeInt(0)
        }
        if (distance != null) {
            parcel.writeInt(1)
            parcel.writeDouble(distance!!)
        } else {
            parcel.writeInt(0)
        }
        // The bitmap's data is written inline after its flag, so a large route image makes the
        // parcel larger.
        if (routeBitmap != null) {
            parcel.writeInt(1)
            routeBitmap?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Enums are written by name. The reader uses valueOf, which throws if the name is not a
        // constant of that enum.
        if (workoutType != null) {
            parcel.writeInt(1)
            parcel.writeString(workoutType!!.name)
        } else {
            parcel.writeInt(0)
        }
        if (workoutLayoutType != null) {
            parcel.writeInt(1)
            parcel.writeString(workoutLayoutType!!.name)
        } else {
            parcel.writeInt(0)
        }
        // title needs no presence flag because it is non-null. eventName relies on writeString
        // accepting null, which readString then returns as null.
        parcel.writeString(title)
        parcel.writeString(eventName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterContentData> {
        override fun createFromParcel(parcel: Parcel): FilterContentData {
            return FilterContentData(parcel)
        }

        override fun newArray(size: Int): Array<FilterContentData?> {
            return arrayOfNulls(size)
        }
    }

}
