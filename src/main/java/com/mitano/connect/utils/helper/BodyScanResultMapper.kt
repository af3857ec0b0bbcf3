/*
 * Converts a BodyScanResult into the app's BodyParameters model, copying each measurement and its
 * adjusted counterpart into fields with different names.
 */
package com.mitano.connect.utils.helper

import com.mitano.connect.model.bodyScan.BodyParameters
import com.mitano.connect.modules.jalvoZo.model.BodyScanResult

object BodyScanResultMapper {

    fun mapToBodyParameters(bodyScanResult: BodyScanResult) = BodyParameters(
        heightCm = bodyScanResult.height,
        weightKg = bodyScanResult.weight,
        thighCmAdj = bodyScanResult.thighAdj,
        thighCm = bodyScanResult.thigh,
        hipsCmAdj = bodyScanResult.hipAdj,
        hipsCm = bodyScanResult.hip,
        tbfAdj = bodyScanResult.percentBodyFatAdj,
        tbf = bodyScanResult.percentBodyFat,
        chestCmAdj = bodyScanResult.chestAdj,
        chestCm = bodyScanResult.chest,
        waistCmAdj = bodyScanResult.waistAdj,
        waistCm = bodyScanResult.waist,
        inseamCmAdj = bodyScanResult.inseamAdj,
        inseamCm = bodyScanResult.inseam,
        attemptId = bodyScanResult.attemptId,
        gender = if (bodyScanResult.gender == "M") "Male"
        else "Female",
        createdAt = bodyScanResult.createdAt,
        age = bodyScanResult.age
    )
}
