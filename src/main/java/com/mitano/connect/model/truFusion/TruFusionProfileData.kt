/*
 * Wraps one response holding a profile list and a membership list; memberships is nullable, so
 * readers must check it.
 */
package com.mitano.connect.model.truFusion

import com.google.gson.annotations.SerializedName

data class TruFusionProfileData(

    @SerializedName("profiles")
    val profileList: List<TruFusionProfile> = arrayListOf(),

    @SerializedName("memberships")
    val membershipList: List<Membership>?
)
