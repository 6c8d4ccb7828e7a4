package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

/**
 * Data class representing business data.
 * @param businessName - name of the business
 * @param businessUrl - business media URL
 */
data class BusinessProfile(
    @Json(name = "businessName")
    val businessName: String,
    @Json(name = "businessMediaUrl")
    val businessUrl: String
)
