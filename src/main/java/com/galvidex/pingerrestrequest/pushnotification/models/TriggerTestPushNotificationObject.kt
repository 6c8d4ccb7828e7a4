/*
 * Holds the testId string, Int timeout and Long delayTime that the Kotshi adapter reads and
 * writes!
 */
package com.galvidex.pingerrestrequest.pushnotification.models

import com.squareup.moshi.Json

data class TriggerTestPushNotificationObject(
    @Json(name = "testId") val testId: String,
    @Json(name = "timeout") val timeout: Int,
    @Json(name = "delayTime") val delayTime: Long
)
