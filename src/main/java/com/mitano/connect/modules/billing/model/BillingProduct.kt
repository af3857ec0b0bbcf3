/*
 * Product model shared by both stores. The Gson-named fields hold the ID, price in micros,
 * currency code and title. skuDetails or productInfo may carry the Google Play or HMS source
 * object, and either may be null. Derived getters format the price and title for display.
 */
package com.mitano.connect.modules.billing.model

import com.android.billingclient.api.SkuDetails
import com.google.gson.annotations.SerializedName
import com.huawei.hms.iap.entity.ProductInfo
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.utils.CurrencyUtils

data class BillingProduct(

    @SerializedName("productId")
    var productId: String,

    @SerializedName("price_amount_micros")
    var priceAmountMicros: Long,

    @SerializedName("price_currency_code")
    var priceCurrencyCode: String,

    @SerializedName("title")
    var title: String,

    var skuDetails: SkuDetails? = null,

    var productInfo: ProductInfo? = null
) {
    /**
     * Recomputed on every access as the currency symbol followed by the converted price, with any
     * comma turned into a dot.
     */
    val priceWithCurrencySymbol get() = CurrencyUtils.getCurrencySymbol(priceCurrencyCode) + priceDouble.toString().replace(",", ".")
    val priceDouble get() = ConvertUtils.convertMicros(priceAmountMicros)

    // Store titles carry the app name suffix; strip it for display
    val titleWithoutAppNameEnding get() = title.let {
        // Only the suffix text is removed, so a space before it stays, leaving the title with a
        // trailing space.
        if (it.contains("(TRUCONNECT by TV.FIT)"))
            it.replace("(TRUCONNECT by TV.FIT)", "")
        else it
    }
}
