/*
 * Builds a JSONObject from a VideoAnalyticsParams' fields under snake_case keys.
 */
package video

import com.galvidex.textfree.call.util.video.VideoAnalyticsParams
import org.json.JSONObject

fun VideoAnalyticsParams.getJson(): JSONObject {
    return JSONObject().apply {
        put("mime_type", mimeType)
        put("size_in_bytes", sizeInBytes)
        put("resolution", resolution)
        put("height", height)
        put("width", width)
        // A null or empty exception leaves the key out instead of writing an empty value.
        if (!exception.isNullOrEmpty()) {
            put("exception", exception)
        }
    }
}
