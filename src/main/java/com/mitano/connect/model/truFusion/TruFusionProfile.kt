/*
 * Holds one client profile as Gson reads it from JSON; each @SerializedName must match the server
 * key exactly, including mixed casing such as "CompanyClientID" versus "clientID".
 */
package com.mitano.connect.model.truFusion

import com.google.gson.annotations.SerializedName

/**
 * The four IDs are declared non-null, but Gson sets fields by reflection, so a missing ID key is
 * not rejected during parsing.
 */
data class TruFusionProfile (
        @SerializedName("CompanyClientID")
        val companyClientId: String,
        @SerializedName("CompanyID")
        val companyId: String,
        @SerializedName("StudioID")
        val studioId: String,
        @SerializedName("clientID")
        val clientId: String,

        @SerializedName("clientFirstName")
        val firstName: String?,
        @SerializedName("clientLastName")
        val lastName: String?,
        @SerializedName("clientEmail")
        val email: String?,
        @SerializedName("clientMobilePhone")
        val mobilePhone: String?,
        @SerializedName("clientPhotoUrl")
        val photoUrl: String?,
        @SerializedName("clientStatus")
        val status: String?,
        @SerializedName("clientCreditCardLast4")
        val last4numbersOfCard: String?,
        @SerializedName("CardOnFile")
        val cardOnFile: String?
)
