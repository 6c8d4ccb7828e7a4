/*
 * Names a logged event and its extra JSON; the authorization level defaults to 6.
 */
package app.metrics

import org.json.JSONObject

data class LogEventJSONParam(
    val name: String,
    val extraInfoJson: JSONObject,
    val authorizationLevel: Int = 6
)
