/*
 * Serialises a list of tag names under the JSON key tags.
 */
package com.galvidex.pingerrestrequest.tags.model

import com.squareup.moshi.Json

data class TagsPostInput(
    @Json(name = "tags")
    val tagNames: List<String>,
)
