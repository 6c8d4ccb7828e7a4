/*
 * Three required switches read from the nested config object of a login response; none has a
 * default value.
 */
package com.galvidex.pingerrestrequest.sso.models

import com.squareup.moshi.Json

data class Config(
    @Json(name = "uploadLogFiles")
    val uploadLogFiles: Boolean,
    @Json(name = "reportErrors")
    val reportErrors: Boolean,
    @Json(name = "reportPerformance")
    val reportPerformance: Boolean,
)
