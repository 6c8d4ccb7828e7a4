/*
 * Maps a class-of-service JSON object onto Kotlin through Moshi's @Json annotations, one Int
 * property per key. Each annotation names the key explicitly, so a Kotlin property can be renamed
 * without changing which key it binds to. Every property defaults to 0, so code can build an
 * instance, for example in a test, by passing only the values it cares about.
 */
package com.galvidex.pingerrestrequest.account.model

import com.squareup.moshi.Json

/**
 * Being a data class, equality, hashCode, toString and copy cover all 23 properties, so
 * copy(hideAds = 1) changes one value and keeps the other 22.
 */
data class GetClassOfServicesResponse(
    @Json(name = "wifiCalling") val wifiCalling: Int = 0,
    @Json(name = "pstnCalling") val pstnCalling: Int = 0,
    @Json(name = "voicemailTranscription") val voicemailTranscription: Int = 0,
    @Json(name = "allowPortOut") val allowPortOut: Int = 0,
    @Json(name = "allowPortIn") val allowPortIn: Int = 0,
    @Json(name = "hideAds") val hideAds: Int = 0,
    @Json(name = "phoneNotExpirable") val phoneNotExpirable: Int = 0,
    @Json(name = "salesForceIntegration") val salesForceIntegration: Int = 0,
    @Json(name = "domesticFreeCalling") val domesticFreeCalling: Int = 0,
    @Json(name = "internationalUnmeteredCalling") val internationalUnmeteredCalling: Int = 0,
    @Json(name = "quickText") val quickText: Int = 0,
    @Json(name = "contacts") val contacts: Int = 0,
    @Json(name = "actionLayer") val actionLayer: Int = 0,
    @Json(name = "outreach") val outreach: Int = 0,
    @Json(name = "phoneNumberChange") val phoneNumberChange: Int = 0,
    @Json(name = "numberId") val numberId: Int = 0,
    @Json(name = "verificationCode") val verificationCode: Int = 0,
    @Json(name = "crm") val crm: Int = 0,
    @Json(name = "paymentLinks") val paymentLinks: Int = 0,
    @Json(name = "doNotDisturb") val doNotDisturb: Int = 0,
    @Json(name = "reviews") val reviews: Int = 0,
    @Json(name = "businessProfile") val businessProfile: Int = 0,
    @Json(name = "appointmentReminder") val appointmentReminder: Int = 0
)
