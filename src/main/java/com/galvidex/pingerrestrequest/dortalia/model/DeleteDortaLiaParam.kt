package com.galvidex.pingerrestrequest.dortalia.model

import com.squareup.moshi.Json

/**
 * Param to be sent to delete Quick Texts!
 *
 * @property quickTextIds of type [List]<[String]>!
 */
data class DeleteDortaLiaParam(
    @Json(name = "quickTextIds") val quickTextIds: List<String>
)
