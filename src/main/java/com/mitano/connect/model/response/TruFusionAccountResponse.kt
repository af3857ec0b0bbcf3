/*
 * Gson model that unwraps the TruFusionAccount carried under an account response's data key.
 */
package com.mitano.connect.model.response

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.truFusion.TruFusionAccount

data class TruFusionAccountResponse(
    @SerializedName("data")
    val truFusionAccount: TruFusionAccount
)
