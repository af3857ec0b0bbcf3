/*
 * Wraps the Balance that Gson reads from a JSON response's data key.
 */
package com.mitano.connect.model.response

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.balance.Balance

data class BalanceResponse(
    @SerializedName("data")
    var balanceData: Balance,
)
