/*
 * Feeds an AvatarViewSpinner the body measurements of one scan. It prefers the avatar stored in
 * the SDK's ORM table under the scan's attempt id and otherwise falls back to the values in
 * BodyParameters. Both branches pass the same ten arguments in the same order: attempt id, height,
 * weight, gender ordinal, chest, waist, hip, inseam, fitness and thigh.
 */
package com.mitano.connect.modules.jalvoZo

import android.util.Log

import com.jalvozo.sdk.db.GenderEnum
import com.jalvozo.sdk.db.ModelAvatar
import com.jalvozo.sdk.db.ORMTable
import com.jalvozo.sdk.views.AvatarViewSpinner
import com.mitano.connect.extensions.orZero
import com.mitano.connect.model.bodyScan.BodyParameters

fun AvatarViewSpinner.setModel(scanParameters: BodyParameters) {
    val avatar = ORMTable.getModel(ModelAvatar::class.java, scanParameters.attemptId)
    when {
        avatar != null -> {
            Log.d("AvatarViewSpinnerExt", "Avatar from ORMTable is not null. Set model.")
            // Stored measurements are read in centimetres and kilograms as floats, which matches
            // the Cm and Kg fields used in the fallback branch.
            setModel(avatar.attemptId,
                avatar.height.valueInCm.toFloat(),
                avatar.weight.valueInKg.toFloat(),
                avatar.gender.ordinal,
                avatar.adjustedChest.valueInCm.toFloat(),
                avatar.adjustedWaist.valueInCm.toFloat(),
                avatar.adjustedHip.valueInCm.toFloat(),
                avatar.adjustedInseam.valueInCm.toFloat(),
                avatar.fitness.toFloat(),
                avatar.adjustedThigh.valueInCm.toFloat())
        }
        else -> {
            Log.e("AvatarViewSpinnerExt", "Avatar from ORMTable is NULL")
            Log.d("AvatarViewSpinnerExt", "Try to create model based at scanParameters")
            // Only the exact string "Male" maps to M; any other value, including "male" or null,
            // becomes F. The spinner receives the enum's ordinal, so it depends on GenderEnum's
            // declaration order.
            val gender = if (scanParameters.gender == "Male") GenderEnum.M else GenderEnum.F
            // Missing measurements become zero through orZero, so a partly filled BodyParameters
            // still produces a model.
            setModel(
                scanParameters.attemptId,
                scanParameters.heightCm.orZero(),
                scanParameters.weightKg.orZero(),
                gender.ordinal,
                scanParameters.chestCmAdj.orZero(),
                scanParameters.waistCmAdj.orZero(),
                scanParameters.hipsCmAdj.orZero(),
                scanParameters.inseamCmAdj.orZero(),
                scanParameters.fitness.orZero(),
                scanParameters.thighCmAdj.orZero())
        }
    }
}
