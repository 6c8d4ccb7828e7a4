package com.galvidex.pingerrestrequest.zenrira.param

import com.galvidex.pingerrestrequest.zenrira.model.BusinessProfileInfoField
import com.squareup.moshi.Json

/**
 * Parameters of the business profile POST call.
 */
data class PostBusinessProfileParam(
    @Json(name = "context")
    val context: String,
    @Json(name = "businessMediaUrl")
    val businessMediaUrl: String?,
    @Json(name = "suggestedInfo")
    val suggestedInfo: List<BusinessProfileInfoField>,
    @Json(name = "customInfo")
    val customInfo: List<BusinessProfileInfoField>
)
