/*
 * Sends one "fcm_registration_failed" log event whose JSON extra info holds the given failure
 * reason under "fcm_registration_failure_reason".
 */
package com.galvidex.textfree.call.logging

import app.metrics.LogEventJSONParam
import com.galvidex.pingerrestrequest.PRRRequestProvider
import javax.inject.Inject
import org.json.JSONObject

/**
 * Responsible for logging FCM registration failure events.
 */
class FCMRegistrationEventLogger
    @Inject
    constructor(private val prrRequestProvider: PRRRequestProvider) {
        fun logRegistrationFailure(fcmRegistrationFailureReason: String) {
            val logParams =
                JSONObject().apply {
                    put(
                        "fcm_registration_failure_reason",
                        fcmRegistrationFailureReason,
                    )
                }

            val logEventParam =
                LogEventJSONParam(
                    name = "fcm_registration_failed",
                    extraInfoJson = logParams,
                )

            // The request goes through the "log_event_json" call and no error listener is passed,
            // so its outcome is not handled here. The reason string is put into the JSON as given,
            // including an empty one.
            prrRequestProvider.sendRequestWithProgress(
                "log_event_json",
                logEventParam,
            )
        }
    }
