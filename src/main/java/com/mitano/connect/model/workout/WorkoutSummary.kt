/*
 * Holds the totals of a finished workout, plus an optional route image, event name and team filter
 * URL, and passes them between Android components as a Parcelable. writeToParcel writes the fields
 * in a fixed order, and Creator.createFromParcel reads them back in that same order, so the two
 * must change together.
 */
package com.mitano.connect.model.workout

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.mitano.connect.utils.WorkoutUtils

data class WorkoutSummary(var workoutType: WorkoutUtils.WorkoutType? = null,
                          var calories: Int = 0,
                          var time: Int = 0,
                          var reps: Int = 0,
                          var weight: Double = 0.0,
                          var distance: Double = 0.0,
                          var routeBitmap: Bitmap? = null,
                          var eventName: String? = null,
                          var teamFilterUrl: String? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 1 or 0 marker tells the reader whether a type name follows; the type travels as its
        // enum name, so valueOf throws if that name no longer exists.
        if( workoutType != null) {
            dest.writeInt(1)
            dest.writeString(workoutType!!.name)
        }else {
            dest.writeInt(0)
        }
        dest.writeInt(calories)
        dest.writeInt(time)
        dest.writeInt(reps)
        dest.writeDouble(weight)
        dest.writeDouble(distance)

        // Uses the same marker scheme, with the bitmap's pixel data written inline by
        // Bitmap.writeToParcel.
        if(routeBitmap != null) {
            dest.writeInt(1)
            routeBitmap?.writeToParcel(dest, 0)
        }else {
            dest.writeInt(0)
        }

        dest.writeString(eventName)
        dest.writeString(teamFilterUrl)
    }

    class Creator : Parcelable.Creator<WorkoutSummary> {
        override fun createFromParcel(parcel: Parcel): WorkoutSummary {
            // Kotlin evaluates named arguments in the order written, which here matches the write
            // order; reordering them would read fields from the wrong positions.
            return WorkoutSummary(
                workoutType = if (parcel.readInt() != 0) WorkoutUtils.WorkoutType.valueOf(parcel.readString()!!) else null,
                calories = parcel.readInt(),
                time = parcel.readInt(),
                reps = parcel.readInt(),
                weight = parcel.readDouble(),
                distance = parcel.readDouble(),
                routeBitmap = if(parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null, // reading route bitmap
                eventName = parcel.readString(),
                teamFilterUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WorkoutSummary?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        const val KEY_WORKOUT_SUMMARY = "key.workout.summary"

        @JvmField
        val CREATOR: Parcelable.Creator<WorkoutSummary> = Creator()
    }
}
