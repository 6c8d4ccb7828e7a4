/*
 * Holds the "editorConfig" JSON object as an untyped map keyed by strings.
 */
package com.galvidex.pingerrestrequest.appointments.response

import com.squareup.moshi.Json

data class GetEditorConfigResult(
    @Json(name = "editorConfig") val editorConfig: Map<String, Any>
)
