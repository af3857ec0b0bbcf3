package com.mitano.connect.utils.helper

import com.mitano.connect.model.bodyScan.BodyParameters
import com.mitano.connect.modules.jalvoZo.model.BodyScanResult

object BodyScanResultMapper {

    /**
     * Copies each measurement one to one; the unsuffixed source fields fill the *Cm targets. Only
     * an exact "M" becomes "Male"; every other gender value, including lowercase "m", becomes
     * "Female".
     */
    fun mapToBodyParameters(bodyScanResult: BodyScanResult) = BodyParameters(
        height = bodyScanResult.height,
        weight = bodyScanResult.weight,
        thighAdj = bodyScanResult.thighAdj,
        thighCm = bodyScanResult.thigh,
        hipsAdj = bodyScanResult.hipAdj,
        hipsCm = bodyScanResult.hip,
        bodyFatPercentAdj = bodyScanResult.percentBodyFatAdj,
        bodyFatPercent = bodyScanResult.percentBodyFat,
        chestAdj = bodyScanResult.chestAdj,
        chestCm = bodyScanResult.chest,
        waistAdj = bodyScanResult.waistAdj,
        waistCm = bodyScanResult.waist,
        inseamAdj = bodyScanResult.inseamAdj,
        inseamCm = bodyScanResult.inseam,
        attemptId = bodyScanResult.attemptId,
        gender = if (bodyScanResult.gender == "M") "Male"
        else "Female",
        createdAtMillis = bodyScanResult.createdAt,
        age = bodyScanResult.age
    )
}
