/*
 * Carries a single nullable credit string, read from JSON key "credit" and parcelable between
 * Android components.
 */
package com.mitano.connect.modules.jalvoZo.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BodyScanMiscData(

	@field:SerializedName("credit")
	var credit: String?
) : Parcelable
