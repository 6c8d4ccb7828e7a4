/*
 * Carries credentials, optional account type and email, and device properties JSON.
 */
package app.auth4

import org.json.JSONObject

data class SwitchDeviceAndUserAuthParams(
    val username: String,
    val password: String,
    val accountType: String?,
    val email: String?,
    val deviceProperties: JSONObject? = null,
)
