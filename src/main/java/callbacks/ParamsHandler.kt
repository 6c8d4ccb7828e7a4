/*
 * Callback that receives string key-value parameters; implementations may throw JSONException
 * while handling them.
 */
package callbacks

import org.json.JSONException

interface ParamsHandler {
    @Throws(JSONException::class)
    fun handleParams(params: Map<String, String>)
}
