package sip

import org.json.JSONObject

/**
 * The user name and password of the user's SIP account, kept as JSON.
 */
class SipCredentials(val username: String?, val password: String?) {

    /**
     * Reads the credentials from JSON written by [writeTo].
     */
    constructor(json: String) : this(JSONObject(json))

    private constructor(json: JSONObject) : this(
        json.optString(KEY_USERNAME).ifEmpty { null },
        json.optString(KEY_PASSWORD).ifEmpty { null }
    )

    fun writeTo(json: JSONObject) {
        json.put(KEY_USERNAME, username)
        json.put(KEY_PASSWORD, password)
    }

    private companion object {
        const val KEY_USERNAME = "username"
        const val KEY_PASSWORD = "password"
    }
}
