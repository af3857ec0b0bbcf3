/*
 * Holds one body-scan measurement record that Gson fills from JSON and that Android can pass
 * between components as a Parcelable. Each JSON key maps to a property through @SerializedName;
 * meshData, createdAt and age have no annotation, so Gson matches them by property name.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order. Each nullable number is preceded
 * by an int flag, 1 for present and 0 for null, while strings go straight through writeString and
 * readString.
 */
package com.mitano.connect.modules.jalvoZo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class BodyScanResult(
    @SerializedName("AttemptId")
    val attemptId: String,
    @SerializedName("MiscData")
    val miscData: BodyScanMiscData?,
    @SerializedName("PercentBodyFat")
    val percentBodyFat: Float?,
    @SerializedName("PercentBodyFat_adj")
    val percentBodyFatAdj: Float?,
    @SerializedName("Status")
    var status: String?,
    @SerializedName("chest")
    val chest: Float?,
    @SerializedName("chest_adj")
    val chestAdj: Float?,
    @SerializedName("error_id")
    val errorId: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("height")
    val height: Float?,
    @SerializedName("hip")
    val hip: Float?,
    @SerializedName("hip_adj")
    val hipAdj: Float?,
    @SerializedName("inseam")
    val inseam: Float?,
    @SerializedName("inseam_adj")
    val inseamAdj: Float?,
    @SerializedName("thigh")
    val thigh: Float?,
    @SerializedName("thigh_adj")
    val thighAdj: Float?,
    @SerializedName("waist")
    val waist: Float?,
    @SerializedName("waist_adj")
    val waistAdj: Float?,
    @SerializedName("weight")
    val weight: Float,
    var meshData: String?,
    var createdAt: String?,
    var age: Int?
) : Parcelable {
    /**
     * Rebuilds an instance by reading values in exactly the sequence writeToParcel wrote them, one
     * argument per property. Inserting or reordering a field in only one of the two places shifts
     * every later read onto the wrong bytes. attemptId is read with !!, so a null string read here
     * throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcelableCreator<BodyScanMiscData>().createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    /**
     * Writes the fields in declaration order. Each nullable Float gets a flag int before its
     * value, so chest = 92.5 and chestAdj = null produce int 1, float 92.5, int 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attemptId)
        // The nested object gets a flag, then its own fields written inline; the constructor reads
        // them back through parcelableCreator<BodyScanMiscData>().
        if (miscData != null) {
            parcel.writeInt(1)
            miscData.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (percentBodyFat != null) {
            parcel.writeInt(1)
            parcel.writeFloat(percentBodyFat)
        } else {
            parcel.writeInt(0)
        }
        if (percentBodyFatAdj != null) {
            parcel.writeInt(1)
            parcel.writeFloat(percentBodyFatAdj)
        } else {
            parcel.writeInt(0)
        }
        // Strings need no flag because writeString accepts null and readString returns it.
        parcel.writeString(status)
        if (chest != null) {
            parcel.writeInt(1)
            parcel.writeFloat(chest)
        } else {
            parcel.writeInt(0)
        }
        if (chestAdj != null) {
            parcel.writeInt(1)
            parcel.writeFloat(chestAdj)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(errorId)
        parcel.writeString(gender)
        if (height != null) {
            parcel.writeInt(1)
            parcel.writeFloat(height)
        } else {
            parcel.writeInt(0)
        }
        if (hip != null) {
            parcel.writeInt(1)
            parcel.writeFloat(hip)
        } else {
            parcel.writeInt(0)
        }
        if (hipAdj != null) {
            parcel.writeInt(1)
            parcel.writeFloat(hipAdj)
        } else {
            parcel.writeInt(0)
        }
        if (inseam != null) {
            parcel.writeInt(1)
            parcel.writeFloat(inseam)
        } else {
            parcel.writeInt(0)
        }
        if (inseamAdj != null) {
            parcel.writeInt(1)
            parcel.writeFloat(inseamAdj)
        } else {
            parcel.writeInt(0)
        }
        if (thigh != null) {
            parcel.writeInt(1)
            parcel.writeFloat(thigh)
        } else {
            parcel.writeInt(0)
        }
        if (thighAdj != null) {
            parcel.writeInt(1)
            parcel.writeFloat(thighAdj)
        } else {
            parcel.writeInt(0)
        }
        if (waist != null) {
            parcel.writeInt(1)
            parcel.writeFloat(waist)
        } else {
            parcel.writeInt(0)
        }
        if (waistAdj != null) {
            parcel.writeInt(1)
            parcel.writeFloat(waistAdj)
        } else {
            parcel.writeInt(0)
        }
        // weight is non-nullable, so it is written bare and the constructor reads it with
        // readFloat and no flag.
        parcel.writeFloat(weight)
        parcel.writeString(meshData)
        parcel.writeString(createdAt)
        if (age != null) {
            parcel.writeInt(1)
            // age is a var, which the compiler does not smart-cast after the null check, so !! is
            // needed to get an Int.
            parcel.writeInt(age!!)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the field Android looks up to rebuild a Parcelable; it delegates to the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<BodyScanResult> {
        override fun createFromParcel(parcel: Parcel): BodyScanResult {
            return BodyScanResult(parcel)
        }

        /**
         * Supplies a null-filled array of the requested size for Parcel to fill.
         */
        override fun newArray(size: Int): Array<BodyScanResult?> {
            return arrayOfNulls(size)
        }
    }
}
