package com.galvidex.analytics.adjust

import java.io.Serializable

/**
 * One Adjust event parameter: type is "callback", "partner" or "revenue"; currency is set for
 * revenue only.
 */
data class AdjustParameter(
    val type: String,
    val value: Any,
    val currency: String? = null,
) : Serializable
