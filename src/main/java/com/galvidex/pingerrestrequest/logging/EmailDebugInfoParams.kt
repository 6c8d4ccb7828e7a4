/*
 * Request body for emailing debug info, where two properties map to different JSON keys.
 */
package com.galvidex.pingerrestrequest.logging

import com.squareup.moshi.Json

data class EmailDebugInfoParams(
        @Json(name = "email")
        val emailTo: String,
        @Json(name = "subject")
        val subject: String,
        @Json(name = "debugInfo")
        val message: String,
        @Json(name = "installationId")
        val installationId: String
)
