/*
 * Device details: marketing id, udid and system properties as JSON.
 */
package app.auth3

import org.json.JSONObject

data class DeviceInfo(
    val marketingId: String,
    val udid: String,
    val systemProperties: JSONObject
)
