package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

/**
 * One communication (message, call or voicemail) as the server returns it. to and myStatus are
 * required; every other field may be absent.
 */
data class CommunicationObject(
    @Json(name = "type") val type: String = "",
    @Json(name = "direction") val direction: String = "",
    @Json(name = "id") val id: String = "",
    @Json(name = "to") val to: List<ConversationParticipant>,
    @Json(name = "from") val from: ConversationParticipant? = null,
    @Json(name = "timeCreated") val timeCreated: String = "",
    @Json(name = "myStatus") val myStatus: String,
    @Json(name = "autoreply") val autoreply: String? = null,
    @Json(name = "callId") val callId: String? = null,
    @Json(name = "duration") val duration: Int? = null,
    @Json(name = "media") val media: MediaObject? = null,
    @Json(name = "text") val text: String? = null,
    @Json(name = "isSpamRisk") val isSpamRisk: Boolean = false,
    @Json(name = "automatedMessage") val automatedMessage: String? = null,
    @Json(name = "isContentMasked") val isContentMasked: Boolean? = null,
    @Json(name = "quickText") val quickText: QuickTextObject? = null,
    @Json(name = "messageAttribution") val messageAttribution: MessageAttribution? = null,
    @Json(name = "broadcast") val broadcast: BroadcastInfo? = null,
)
