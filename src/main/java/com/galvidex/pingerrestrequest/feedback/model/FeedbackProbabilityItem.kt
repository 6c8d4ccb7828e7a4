/*
 * Plain holder for one float, proportion, read from the JSON key of the same name.
 */
package com.galvidex.pingerrestrequest.feedback.model

import com.squareup.moshi.Json

data class FeedbackProbabilityItem(
        @Json(name = "proportion")
        val proportion: Float
)
