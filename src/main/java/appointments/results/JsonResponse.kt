/*
 * RequestError subtype that keeps a JSONObject in a private property.
 */
package appointments.results

import app.network.error.RequestError
import org.json.JSONObject

class JsonResponse(private val data: JSONObject): RequestError()
