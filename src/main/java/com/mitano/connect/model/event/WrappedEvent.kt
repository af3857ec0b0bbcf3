/*
 * Bundles an event with the title, icon, workout type, time and calories shown for it. The whole
 * set can then travel between Android components as one Parcelable.
 */
package com.mitano.connect.model.event

import android.os.Parcel
import android.os.Parcelable
import com.mitano.connect.R
import com.mitano.connect.utils.WorkoutUtils

/**
 * Parcelable wrapper of an [Event] with its workout summary.
 */
data class WrappedEvent(
    var title:String = "Running",
    var iconResId:Int = R.mipmap.ic_running,
    val workoutType: WorkoutUtils.WorkoutType = WorkoutUtils.WorkoutType.running,
    var time:Int = 0,
    var calories:Int = 0,
    var event: Event? = null
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields must be written in the same order that createFromParcel reads them. The workout type
     * is stored by its enum name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(iconResId)
        parcel.writeString(workoutType.name)
        parcel.writeInt(time)
        parcel.writeInt(calories)
        parcel.writeParcelable(event,flags)
    }

    companion object{

        const val KEY_COOL_EVENT_RESULT = "cool.event.result"

        @JvmField
        val CREATOR: Parcelable.Creator<WrappedEvent> = object : Parcelable.Creator<WrappedEvent> {
            // The !! calls throw if a stored title or type name is null. valueOf throws if the
            // stored name matches no WorkoutType constant.
            override fun createFromParcel(source: Parcel): WrappedEvent = WrappedEvent(
                source.readString()!!,
                source.readInt(),
                WorkoutUtils.WorkoutType.valueOf(source.readString()!!),
                source.readInt(),
                source.readInt(),
                source.readParcelable(WrappedEvent::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<WrappedEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
