package com.mitano.connect.modules.billing

/**
 * What a billing manager sells: one-off in-app products (credits, body scan) or auto-renewing
 * subscriptions.
 */
enum class BillingType {
    IAP,
    SUBSCRIPTION
}
