/*
 * Holds one class booking that Gson fills from server JSON. It marks the booking as upcoming or
 * already started by comparing its parsed start time with the device clock.
 */
package com.mitano.connect.model.classes

import com.google.gson.annotations.SerializedName
import com.mitano.connect.utils.TimeUtils

data class UserClass(
    @SerializedName("AppointmentStatus") var appointmentStatus: String = "",
    @SerializedName("StartDateTime") var startDate: String = "",
    @SerializedName("EndDateTime") var endDate: String = "",
    @SerializedName("SiteId") var gymId: Int,
    @SerializedName("Name") var className: String = ""
) : Class() {

    fun isFutureClass():Boolean{
        val startTime = TimeUtils.convertTruFusionServerDateWithTToTimestamp(startDate)

        return startTime > System.currentTimeMillis()
    }

    /**
     * A start time exactly equal to now counts as neither past nor future.
     */
    fun isPastClass():Boolean{
        val startTime = TimeUtils.convertTruFusionServerDateWithTToTimestamp(startDate)

        return startTime < System.currentTimeMillis()
    }
}
