/*
 * Gson model mapping the JSON key balance to one integer.
 */
package com.mitano.connect.model.balance

import com.google.gson.annotations.SerializedName

data class Balance(@SerializedName("balance")
                   var balance: Int)
