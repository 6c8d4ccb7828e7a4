/*
 * Holds the list of Tag objects read from a JSON "tags" key.
 */
package com.galvidex.pingerrestrequest.tags.model

import com.squareup.moshi.Json

data class GeneralTagsResult(
    @Json(name = "tags")
    val tags: List<Tag>,
)
