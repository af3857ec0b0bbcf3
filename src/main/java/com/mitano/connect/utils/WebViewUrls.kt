/*
 * Holds string constants for the web pages, shop, partner sign-in and social links the app opens.
 * SpannableUtils reads the terms and privacy entries.
 */
package com.mitano.connect.utils

object WebViewUrls {
    const val TERMS_AND_CONDITIONS_URL: String = "https://app.example/tc"
    const val PRIVACY_POLICY_URL: String = "https://app.example/privacy-policy"
    const val SMART_PROTEIN_URL = "https://shop.nutrition.example/shopify/login/multipass/"
    const val APPAREL_URL = "https://www.apparel.example"
    const val EBOOKS_URL = "https://ebooks.media.example/?session=null"
    const val TRUCONNECT_SHARE_LINK = "https://app.example/"
    /**
     * This value is only a query string starting with "?", not a full URL, so it has to be
     * appended to another URL.
     */
    const val SMART_PROTEIN_URL_UTM = "?utm_source=example_app&utm_medium=user_app_purchase"
    /**
     * The query already carries its own redirect_uri and state parameters, and the space in scope
     * is percent-encoded as %20. Edits must keep that encoding.
     */
    const val AUTH_VIA_TV_FIT = "https://rest-api.supapass.com/idp/authorize?response_type=code&client_id=YOUR_CLIENT_ID&scope=emailAddress:read%20subscriptions:read&redirect_uri=https://api.app.example/api/auth/login/social/partner/callback&state=1"
    const val AUTH_VIA_SMART_PROTEIN = "https://www.nutrition.example/a/connect/authenticate/app"

    const val HELP_AND_SUPPORT_URL = "https://app.example/faq"
    const val FORGOT_PASSWORD_URL = "https://app.example/reset-password"
    const val CONNECTED_URL = "https://connected.app.example"
    const val TRU_FUSION_URL = "https://studio.example/all-in/"

    const val FACEBOOK_URL = "https://www.facebook.com/exampleapp"
    const val TWITTER_URL = "https://twitter.com/exampleapp"
    const val INSTAGRAM_URL = "https://instagram.com/fitness?igshid=wzfcwkcwivpo"
}
