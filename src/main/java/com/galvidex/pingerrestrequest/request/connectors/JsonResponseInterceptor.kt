package com.galvidex.pingerrestrequest.request.connectors

import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import java.util.logging.Level
import app.metrics.Logger2
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class JsonResponseInterceptor(
    private val logger: Logger2,
    private val jsonObjectHelper: JSONObjectHelper
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val xRestMethod = request.header("x-rest-method")
        val segments = request.url.pathSegments.joinToString("/")

        val response = chain.proceed(request)
        val contentType = response.header("Content-Type")

        // This is an exact string comparison, so a missing header or one with extra parameters
        // takes the else branch. A JSON response with a null body skips the let block and is
        // returned unchanged.
        if (contentType == "application/json") {
            response.body?.let { body ->
                val content = body.string()

                if (content.isNotEmpty()) {
                    try {
                        // JSONObject throws JSONException for text that is not a JSON object, such
                        // as a top-level array, and the catch below handles it.
                        val jsonObject = JSONObject(content)
                        val obfuscateResponse = jsonObjectHelper.obfuscate(jsonObject)
                        if (obfuscateResponse != null) {
                            logger.log(Level.INFO) { "$xRestMethod: $segments Response Body: $obfuscateResponse" }
                        } else {
                            logger.log(Level.SEVERE) { "Cannot obfuscate response" }
                            logger.logException(IllegalStateException("Cannot obfuscate response"))
                        }
                    } catch (e: JSONException) {
                        logger.log(Level.SEVERE) { "Cannot obfuscate response" }
                        logger.logException(e)
                    }
                }

                // The body was consumed above, so the response gets a fresh copy of it
                return response.newBuilder().body(
                    ResponseBody.create(
                        body.contentType(),
                        content
                    )
                ).build()
            }
        } else {
            logger.log(Level.SEVERE) { "Cannot obfuscate response" }
            logger.logException(IllegalStateException("Cannot obfuscate response"))
        }
        return response
    }

    companion object
}
