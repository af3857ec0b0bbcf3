/*
 * Gson wrapper placing one Subscription under the "data" key.
 */
package com.mitano.connect.model.subscription

import com.google.gson.annotations.SerializedName

data class SubscriptionData(
    @SerializedName("data")
    var data: Subscription
)
