package com.galvidex.pingerrestrequest.my.inbox.model

import com.squareup.moshi.Json

/**
 * The account's inbox summary: unread messages and voicemails, missed calls, and the time of the
 * latest change. A count the server leaves out is 0.
 */
data class GetMyInboxResult(
    @Json(name = "unreadMessages") val unreadMessages: Int = 0,
    @Json(name = "unreadVoicemails") val unreadVoicemails: Int = 0,
    @Json(name = "missedCalls") val missedCalls: Int = 0,
    @Json(name = "lastCommunicationTime") val lastCommunicationTime: String? = null
)
