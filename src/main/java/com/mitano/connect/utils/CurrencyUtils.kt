/*
 * Returns the symbol for a currency code as written in the US locale, so USD gives $.
 */
package com.mitano.connect.utils

import java.util.Currency
import java.util.Locale

object CurrencyUtils {

    fun getCurrencySymbol(currencyCode: String) : String {
        return Currency.getInstance(currencyCode).getSymbol(Locale.US)
    }
}
