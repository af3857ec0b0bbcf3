/*
 * Maps remote configuration JSON keys onto fields through Gson's SerializedName annotations and
 * adds two derived checks. The trial duration is picked from the GMS or HMS value by the mobile
 * service stored in core preferences, read fresh on each access. The free body scan check compares
 * a seconds timestamp with the current time in milliseconds.
 */
package com.mitano.connect.model.remoteConfig

import com.google.gson.annotations.SerializedName
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService

data class RemoteConfig(

    @SerializedName("android_min_version")
    var androidMinVersion: String = "1.0.0",

    @SerializedName("default_set_length")
    var defaultSetLength: Int = 0,

    @SerializedName("default_rest_between_sets")
    var defaultRestBetweenSets: Int = 0,

    @SerializedName("default_rest_between_rounds")
    var defaultRestBetweenRounds: Int = 0,

    @SerializedName("gms_trial_duration")
    var gmsTrialDuration: Int = 0,

    @SerializedName("hms_trial_duration")
    var hmsTrialDuration: Int = 0,

    @SerializedName("subscription_required_after")
    var trialRequiredForNewUsersSince: Long,

    @SerializedName("explore_workouts_visibility")
    val exploreWorkoutVisibility: Boolean = true,

    @SerializedName("explore_ebooks_visibility")
    val exploreEBookVisibility: Boolean = true,

    @SerializedName("explore_users_visibility")
    val exploreUsersVisibility: Boolean = true,

    @SerializedName("explore_apparel_visibility")
    val exploreApparelVisibility: Boolean = true,

    @SerializedName("explore_leaderboards_visibility")
    val exploreLeaderboardsVisibility: Boolean = true,

    @SerializedName("explore_connected_visibility")
    val exploreConnectedVisibility: Boolean = true,

    @SerializedName("explore_tru_fusion_visibility")
    val exploreTruFusionVisibility: Boolean = true,

    @SerializedName("explore_smart_protein_visibility")
    val exploreSmartProteinVisibility: Boolean = true,

    @SerializedName("post_auth_paywall")
    val postAuthPayWall: Boolean = false,

    @SerializedName("free_scans_until")
    val freeBodyScansUntil: Long,

    @SerializedName("body_scan_default_img")
    var defaultBodyScanImage: String?,

    ) {

    // Reads preferences on every access, so the result follows whichever service is stored at that
    // moment rather than one fixed when the config was parsed.
    val trialDurationForAvailableMobileService: Int get() {
        val preferences = CorePreferencesImpl.getPreferences()
        return when (preferences.availableMobileService) {
            MobileService.HMS -> {
                hmsTrialDuration
            }
            MobileService.GMS -> {
                gmsTrialDuration
            }
            else -> {
                // Any service value other than HMS or GMS gets a trial length of zero.
                0
            }
        }
    }

    // Scaling to milliseconds lets the value be compared with currentTimeMillis: 1,700,000,000
    // seconds becomes 1,700,000,000,000 ms, and the check turns false once the clock reaches that
    // instant, equality included.
    fun isFreeBodyScanAvailableNow(): Boolean {
        val currentTime = System.currentTimeMillis()
        // freeBodyScansUntil is given in seconds
        return freeBodyScansUntil * 1000 > currentTime
    }

}
