package com.galvidex.textfree.call.util.video

import org.json.JSONObject

/**
 * The params as the JSON payload of the video quality event; a null field leaves its key out.
 */
fun VideoAnalyticsParams.toJson(): JSONObject = JSONObject().apply {
    put("mimeType", mimeType)
    put("sizeInBytes", sizeInBytes)
    put("exception", exception)
    put("resolution", resolution)
    put("height", height)
    put("width", width)
}
