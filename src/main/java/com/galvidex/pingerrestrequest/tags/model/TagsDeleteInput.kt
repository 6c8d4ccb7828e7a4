/*
 * Serialises a list of tag IDs under the JSON key tags.
 */
package com.galvidex.pingerrestrequest.tags.model

import com.squareup.moshi.Json

data class TagsDeleteInput(
    @Json(name = "tags")
    val tagIds: List<String>,
)
