/*
 * Response wrapper holding a required QuickText list under dortaLia; it subclasses RequestError.
 */
package com.galvidex.pingerrestrequest.dortalia.wrapper

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.dortalia.model.QuickText
import com.squareup.moshi.Json

data class DortaLiaResponse(@Json(name = "dortaLia") val dortaLia: List<QuickText>) : RequestError()
