/*
 * Gson model that unwraps the TruFusionProfileData carried under an account profile response's
 * data key.
 */
package com.mitano.connect.model.response

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.truFusion.TruFusionProfileData

data class TruFusionAccountProfileResponse(
    @SerializedName("data")
    val truFusionProfileData: TruFusionProfileData
)
