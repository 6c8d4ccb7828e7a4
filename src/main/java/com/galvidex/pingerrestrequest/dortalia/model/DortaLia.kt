package com.galvidex.pingerrestrequest.dortalia.model

import com.squareup.moshi.Json

/**
 * Serializes as an object holding a single dortaLia array.
 */
data class DortaLia(@Json(name = "dortaLia") val dortaLia: List<QuickText>)
