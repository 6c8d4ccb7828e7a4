/*
 * Holds the fields of a registration request that carries a language setting. Each property is
 * mapped by its Moshi @Json name to a JSON key, which sometimes differs from the Kotlin name, such
 * as firstName to fname or recaptchaToken to reCaptcha.
 */
package com.galvidex.pingerrestrequest.register.model

import com.squareup.moshi.Json
import org.json.JSONObject

/**
 * Only pin, udid, installationId, version and device have no default; countryCode and language
 * fall back to US and en, and every other field defaults to null.
 */
data class RegisterWithLangParam(
    @Json(name = "countryCode")
    val countryCode: String = "US",
    @Json(name = "lang")
    val language: String = "en",
    @Json(name = "pin")
    val pin: String,
    @Json(name = "udid")
    val udid: String,
    @Json(name = "installationId")
    val installationId: String,
    @Json(name = "version")
    val version: String,
    @Json(name = "device")
    val device: String,
    @Json(name = "marketingId")
    val marketingId: String? = null,
    @Json(name = "reCaptcha")
    val recaptchaToken: String? = null,
    @Json(name = "email")
    val email: String? = null,
    @Json(name = "accountType")
    val accountType: String? = null,
    @Json(name = "password")
    val password: String? = null,
    @Json(name = "fname")
    val firstName: String? = null,
    @Json(name = "lname")
    val lastName: String? = null,
    @Json(name = "versionOS")
    val osVersion: String? = null,
    @Json(name = "clientId")
    val clientId: String? = null,
    @Json(name = "notificationTokenInfo")
    val notificationTokenInfo: JSONObject? = null,
    @Json(name = "timezone")
    val timezone: JSONObject? = null,
    @Json(name = "systemProperties")
    val systemProperties: JSONObject? = null
)
