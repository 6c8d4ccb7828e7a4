/*
 * Request body listing the IDs to delete, serialized under the key autoreplyIds.
 */
package com.galvidex.pingerrestrequest.obritra.model

import com.squareup.moshi.Json

data class DeleteObriTraInput(
    @Json(name = "autoreplyIds")
    val obriTraIds: List<String>
)
