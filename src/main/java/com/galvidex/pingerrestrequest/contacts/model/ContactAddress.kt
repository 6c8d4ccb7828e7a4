/*
 * Moshi model of one labelled postal address, held in a contact's addresses list.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

/**
 * Every part except labels is a non-null String that defaults to empty, so a missing part is blank
 * text, not null.
 */
data class ContactAddress(
    @Json(name = "labels")
    val labels: List<String>,
    @Json(name = "street")
    val street: String = "",
    @Json(name = "city")
    val city: String = "",
    @Json(name = "state")
    val state: String = "",
    @Json(name = "postalCode")
    val postalCode: String = "",
    @Json(name = "countryCode")
    val countryCode: String = "",
    @Json(name = "subAdministrativeArea")
    val subAdministrativeArea: String = "",
    @Json(name = "subLocality")
    val subLocality: String = ""
)
