/*
 * Serialises a list of Tag objects under the JSON key tags.
 */
package com.galvidex.pingerrestrequest.tags.model

import com.squareup.moshi.Json

data class TagsPutInput(
    @Json(name = "tags")
    val tags: List<Tag>,
)
