/*
 * Holds shared compile-time values: file names, intent and bundle keys, request codes, timing
 * values, login permission scopes, deep-link keys and store product ids. Nothing here has
 * behaviour; any code reading these depends only on the literal values staying stable.
 */
package com.mitano.connect.utils.consts

object ApplicationConstants {

    const val USER_AVATAR_FILE_NAME = "user_avatar"
    const val BODY_SCAN_MESH_DATA_FILE_NAME = "meshData"
    const val AVATAR_PLACEHOLDER_URL = "https://api.fitness-app.example/images/iconAvatar.png"
    const val STORE_APP_NAME = "SAMPLEAPP by EXAMPLE.STUDIO"
    /**
     * 30 * 60 = 1800, a count of seconds in thirty minutes.
     */
    const val TIME_TO_SHOW_REVIEW_DIALOG: Long = 30 * 60
    const val NOTIF_ID_LOCATION_TRACKER = 701
    const val NEED_RETURN_RESULT = "need.return.result"
    const val IS_FROM_PROFILE = "is.from.profile"
    const val IS_NEW_BODY_SCAN = "is.new.body.scan.key"
    /**
     * 1024 * 1024 * 150 = 157,286,400, computed as Int and then widened to Long; the product stays
     * below Int.MAX_VALUE, so it does not overflow.
     */
    const val PICASSO_DISK_CACHE = (1024 * 1024 * 150).toLong()
    const val KEY_AUTH_TOKEN = "referral_value"
    const val SUPAPASS_GRANT_TYPE = "authorization_code"

    // requests and permissions
    const val AC_GALLERY_REQUEST_CODE = 1101
    const val AC_CAMERA_REQUEST_CODE = 1102
    const val SMART_PROTEIN_REQUEST_CODE = 1103
    const val PER_GALLERY_REQUEST_CODE = 1201
    const val PER_CAMERA_REQUEST_CODE = 1202
    const val PER_LOCATION_REQUEST_CODE = 1203
    const val SERVICE_LOCATION_REQUEST_CODE = 1301
    const val IS_OPENED_FROM_POST_LOGIN_FLOW = "is.opened.from.post.login.flow"

    /**
     * Multiplier for converting seconds to milliseconds.
     */
    const val MILLIS_IN_SECONDS = 1000L

    const val DELAY_BETWEEN_REWARDS_CHECKING = 5000L
    /**
     * Exactly twelve 5000 ms intervals fit within this 60000 ms limit.
     */
    const val MAX_TIME_FOR_REWARDS_CHECKING = 60000L
    const val VISIBLE_COUNT_OF_LEADERS = 3

    const val FB_EMAIL = "email"
    const val FB_PUBLIC_PROFILE = "public_profile"
    const val FB_USER_FRIENDS = "user_friends"

    const val DEEP_LINK_TYPE = "type"
    /**
     * Same string as KEY_CODE, so the two keys are interchangeable.
     */
    const val INVITATION_CODE = "code"
    const val TAB = "tab"
    const val JW_PLAYER_REWIND_STATIC_DURATION = 10.0
    const val CLASS_APPOINTMENT_STATUS_NOT_SHOW = "NoShow"
    const val KEY_ID = "id"
    const val KEY_CODE = "code"
    const val KEY_SIGNATURE = "signature"

    const val QUICK_WORKOUT = "quick.workout"
    const val IS_CUSTOM_WORKOUT_RECORDING = "is.custom.workout.recording"

    const val IN_APP_PRODUCTS_200_ID = "com.truconnect.credits.200"
    const val IN_APP_PRODUCTS_2000_ID = "com.truconnect.credits.2000"

    const val SUBSCRIPTION_MONTH_PRODUCT_ID = "com.truconnect.sub.premium.month"
    const val SUBSCRIPTION_ANNUAL_PRODUCT_ID = "com.truconnect.sub.premium.annual"

    const val IN_APP_PRODUCTS_JALVOZO_BODYSCAN_MONTHLY = "com.truconnect.jalvozo.bodyscan.monthly"
    const val OPEN_NOTIFICATION_TAB_KEY = "open.notification.tab.key"
    const val NEED_REFRESH_DATA = "need.refresh.data.key"
}
