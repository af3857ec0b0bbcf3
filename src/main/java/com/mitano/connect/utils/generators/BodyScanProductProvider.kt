/*
 * Builds the product entry for the body scan offer shown alongside other products. Its displayed
 * price comes from the in-app product list cached in preferences.
 */
package com.mitano.connect.utils.generators

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.ProductItemType
import com.mitano.connect.model.product.Product

class BodyScanProductProvider {
    fun getBodyScanProduct(): Product {
        val iapProducts = CorePreferencesImpl.getPreferences().inAppProducts
        // Falls back to the literal text "Price error" when no cached product has this id or its
        // formatted price is null.
        val price = iapProducts
            .find { it.productId == "com.truconnect.jalvozo.bodyscan.monthly" }
            ?.priceWithCurrencySymbol
            ?: "Price error"
        // The id is -1 and both numeric prices are 0.0, so the visible price travels only in
        // bodyScanPriceWithCurrency.
        return Product(id = -1,
            company = "TRUCONNECT",
            name = "BodyScan",
            description = "Track your body circumference, body composition, " +
                    "health indicators and risks.",
            price = 0.0,
            discountPrice = 0.0,
            type = ProductItemType.SCAN_PRODUCT,
            bodyScanPriceWithCurrency = price
        )
    }
}
