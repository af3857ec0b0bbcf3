/*
 * Carries one purchase's token, product, package and subscription details; every field except
 * mobileService has a default.
 */
package com.mitano.connect.model.purchase

import com.mitano.connect.enums.MobileService

data class PurchaseResultData(
    val purchaseToken: String = "",
    val productId: String = "",
    val mobileService: MobileService,
    val packageName: String = "",
    val subscriptionId: String? = "",
    val accountFlag: Boolean? = null
)
