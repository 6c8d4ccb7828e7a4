package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

/**
 * A party of a communication: its phone number (TN), whether it is the user's own number, and
 * the sender attribution when the number speaks for a registered business.
 */
data class ConversationParticipant(
    @Json(name = "TN") val tn: String,
    @Json(name = "own") val own: Boolean? = null,
    @Json(name = "attribution") val attribution: Attribution? = null,
)
