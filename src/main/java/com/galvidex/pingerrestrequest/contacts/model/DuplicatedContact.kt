/*
 * Moshi binds one rejected entry: its contactId, its phone numbers and a RejectionReason value.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class DuplicatedContact(
    @Json(name = "contactId") val contactId: String,
    @Json(name = "phoneNumbers") val phoneNumbers: List<String>,
    @Json(name = "rejectionReason") val rejectionReason: RejectionReason
)
