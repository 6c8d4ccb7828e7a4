/*
 * Moshi model of a create-contacts reply, listing created contacts apart from those reported as
 * duplicates.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class ContactCreationResult(
    @Json(name = "contacts")
    val contacts: List<CreatedContact>,
    @Json(name = "duplicates")
    val duplicates: List<DuplicatedContact>
)
