/*
 * Moshi model of one contact as JSON, with nested name, phone, address, email, URL and
 * reverse-lookup types.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

/**
 * id, companyName, avatarUrl, textTone and note have defaults. The Kotlin names emails and tagIds
 * map to the JSON keys emailAddresses and tags.
 */
data class Contact(
    @Json(name = "id")
    val id: String = "",
    @Json(name = "name")
    val name: ContactName,
    @Json(name = "companyName")
    val companyName: String = "",
    @Json(name = "avatarUrl")
    val avatarUrl: String? = null,
    @Json(name = "phoneNumbers")
    val phoneNumbers: List<ContactPhoneNumber>,
    @Json(name = "addresses")
    val addresses: List<ContactAddress>,
    @Json(name = "emailAddresses")
    val emails: List<ContactEmail>,
    @Json(name = "urls")
    val urls: List<ContactUrl>,
    @Json(name = "textTone")
    val textTone: String? = null,
    @Json(name = "reverseLookup")
    val reverseLookup: ContactReverseLookup,
    @Json(name = "note")
    val note: String = "",
    @Json(name = "isDeleted")
    val isDeleted: Boolean,
    @Json(name = "tags")
    val tagIds: List<String>
)
