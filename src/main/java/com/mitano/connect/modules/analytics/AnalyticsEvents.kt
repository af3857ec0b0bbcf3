/*
 * Fixed list of tracked user actions, each carrying the exact name string that all three loggers
 * send to their backends.
 */
package com.mitano.connect.modules.analytics

/**
 * eventName is passed unchanged to every backend, so editing a string changes what the backends
 * record. The constant name and its string need not match.
 */
enum class AnalyticsEvents(val eventName: String) {
    /**
     * Strings in this first group are all lower case, and TV_FIT constants map to "tvfit" with no
     * underscore.
     */
    BTN_FREE_SIGN_UP_CLICKED("btn_free_sign_up_clicked"),
    BTN_CONTINUE_WITH_TV_FIT_CLICKED("btn_continue_with_tvfit_clicked"),
    BTN_CONTINUE_WITH_SMART_PROTEIN_CLICKED("btn_continue_with_smart_protein_clicked"),
    BTN_CONTINUE_WITH_FACEBOOK_CLICKED("btn_continue_with_facebook_clicked"),
    BTN_OR_SIGN_UP_WITH_EMAIL_CLICKED("btn_or_sign_up_with_email_clicked"),
    BTN_SIGN_UP_AND_AGREE_TO_TERMS_CLICKED("btn_sign_up_and_agree_to_terms_clicked"),
    BTN_SIGN_IN_VIA_EMAIL_CLICKED("btn_sign_in_via_email_clicked"),

    /**
     * Outcome events come in SUCCESS and FAILED pairs, one pair per sign-in route.
     */
    AUTH_VIA_FACEBOOK_SUCCESS("auth_via_facebook_success"),
    AUTH_VIA_FACEBOOK_FAILED("auth_via_facebook_failed"),
    AUTH_VIA_TV_FIT_SUCCESS("auth_via_tvfit_success"),
    AUTH_VIA_TV_FIT_FAILED("auth_via_tvfit_failed"),
    AUTH_VIA_SMART_PROTEIN_SUCCESS("auth_via_smart_protein_success"),
    AUTH_VIA_SMART_PROTEIN_FAILED("auth_via_smart_protein_failed"),
    SIGN_UP_VIA_EMAIL_SUCCESS("sign_up_via_email_success"),
    SIGN_UP_VIA_EMAIL_FAILED("sign_up_via_email_failed"),
    SIGN_IN_VIA_EMAIL_SUCCESS("sign_in_via_email_success"),
    SIGN_IN_VIA_EMAIL_FAILED("sign_in_via_email_failed"),
    SIGN_IN_VIA_RNETWORK_SUCCESS("sign_in_via_rnetwork_success"),
    SIGN_IN_VIA_RNETWORK_FAILED("sign_in_via_rnetwork_failed"),

    /**
     * From here on the strings start with a capital letter, so their case differs from the groups
     * above.
     */
    OPEN_ALLOW_PERMISSIONS("Open_allow_permissions"),
    OPEN_CHECK_BIOMETRICS("Open_check_biometrics"),
    PERMISSIONS_MARKETING_EMAIL_GRANTED("Permission_marketing_email_granted"),
    PERMISSIONS_LOCATION_GRANTED("Permission_location_granted"),
    PERMISSIONS_NOTIFICATION_GRANTED("Permission_notification_granted"),
    PERMISSIONS_GOOGLE_FIT_GRANTED("Permission_google_fit_granted"),
    FLD_BIO_HEIGHT_ENTERED("Fld_bio_height_entered"),
    FLD_BIO_WEIGHT_ENTERED("Fld_bio_weight_entered"),
    FLD_BIO_SEX_ENTERED("Fld_bio_sex_entered"),
    FLD_BIO_BIRTHDAY_ENTERED("Fld_bio_birthday_entered"),
    FLD_BIO_UNITS_ENTERED("Fld_bio_units_entered"),
    /**
     * This entry sends a Btn_ prefixed name even though its constant uses the FLD_BIO prefix like
     * the entries before it.
     */
    FLD_BIO_NEXT_CLICKED("Btn_bio_next_clicked"),
    CONTINUE_WITH_DARK_MODE("Continue_with_dark_mode"),
    CONTINUE_WITH_LIGHT_MODE("Continue_with_light_mode"),
    BTN_JOIN_NOT_NOW_CLICKED("Btn_join_not_now_clicked"),
    BTN_JOIN_CROSSED_CLICKED("Btn_join_crossed_clicked"),
    BTN_JOIN_MONTHLY_CLICKED("Btn_join_monthly_clicked"),
    BTN_JOIN_ANNUALLY_CLICKED("Btn_join_annually_clicked"),
    BTN_START_TRIAL_CLICKED("Btn_start_trial_clicked"),
}
