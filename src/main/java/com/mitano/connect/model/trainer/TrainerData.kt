/*
 * Gson wrapper for one Trainer under "data", made Parcelable by handing the work to Trainer.
 */
package com.mitano.connect.model.trainer

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TrainerData(@SerializedName("data") val trainer: Trainer) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the trainer's fields with no header of its own, so the parcel layout equals that
        // of a bare Trainer, and flags are passed as 0.
        trainer.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<TrainerData> {
        override fun createFromParcel(parcel: Parcel): TrainerData {
            // Reads with Trainer's creator directly, which matches the headerless layout that
            // writeToParcel produces.
            return TrainerData(Trainer.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<TrainerData?> {
            return arrayOfNulls(size)
        }
    }
}
