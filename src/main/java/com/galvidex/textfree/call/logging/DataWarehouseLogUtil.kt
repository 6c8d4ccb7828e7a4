/*
 * Turns app-level situations into analytics events sent through AnalyticsWrapper with
 * AnalyticsProviderId, and answers small questions about contact counts and network errors. Every
 * log method builds an event by name and logs one key/value Pair. Some of these methods pass the
 * same string as both the key and the value. The rating methods derive the event name and value
 * from a star count. The two NetworkError checks read only the error's fields and, for some codes,
 * the live connection state from NetworkUtils.
 */
package com.galvidex.textfree.call.logging

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.voice.ConnectionQuality
import javax.inject.Inject
import javax.inject.Singleton
import app.network.error.NetworkError

/**
 * Singleton scope means every injection point shares one instance and its two collaborators.
 */
@Singleton
class DataWarehouseLogUtil @Inject constructor(
    private val networkUtils: NetworkUtils,
    private val analyticsWrapper: AnalyticsWrapper
) {
    companion object {
        private const val _VOIP_CALL_EXTRA_SIP_REGISTRATION = "voip_call_established_without_sip_registered"
        /**
         * Template with one %s slot that receives the termination reason.
         */
        private const val _VOIP_CALL_TERMINATED = "voip_call_terminated_with_reason: %s"
        /**
         * Template with one %s slot; only the five-star branches fill it, with the Int 5, giving
         * "Rate app - 5 star followup".
         */
        private const val _RATE_APP_STAR_RESPONSE = "Rate app - %s star followup"
        private const val _VOIP_SIGNAL_STRENGTH_DISCREPANCY = "signal_strength_present_and_sip_not_registered"
    }

    /**
     * Maps a count to a bucket label, checking ranges in order. Zero and negative counts also fall
     * into "1-50", 150 gives "101-200", and 2001 or more gives "Over 2000".
     */
    fun contactCountBucket(contactNumber: Int) = when {
        contactNumber <= 50 -> "1-50"
        contactNumber in 51..100 -> "51-100"
        contactNumber in 101..200 -> "101-200"
        contactNumber in 201..300 -> "201-300"
        contactNumber in 301..400 -> "301-400"
        contactNumber in 401..500 -> "401-500"
        contactNumber in 501..1000 -> "501-1000"
        contactNumber in 1001..2000 -> "1001-2000"
        else -> "Over 2000"
    }

    /**
     * Log Voip call established without SIP registered event.
     */
    fun logVoipCallEstablishedWithoutSipRegistered() {
        analyticsWrapper.eventBuilder(
            "Voip Calling",
            AnalyticsProviderId
        ).log(
            Pair(
                _VOIP_CALL_EXTRA_SIP_REGISTRATION,
                _VOIP_CALL_EXTRA_SIP_REGISTRATION
            )
        )
    }

    /**
     * Log Voip call terminated event.
     */
    fun logVoipCallTerminated(reason: String) {
        // The formatted string is both key and value; for example, the reason "timeout" yields
        // "voip_call_terminated_with_reason: timeout" twice.
        with(String.format(_VOIP_CALL_TERMINATED, reason)) {
            analyticsWrapper.eventBuilder("Voip Calling", AnalyticsProviderId).log(Pair(this, this))
        }
    }

    /**
     * Log Rate App star followup related events.
     */
    fun logRateAppStarFollowup(stars: Int) {
        // The value is always "No Thanks"; only the event name varies. Two or fewer stars,
        // including zero or negatives, use the 1-2 name, and counts above 5 log nothing.
        when {
            stars <= 2 -> {
                with("Rate app - 1-2 star followup") {
                    analyticsWrapper.eventBuilder(this, AnalyticsProviderId).log(Pair(this, "No Thanks"))
                }
            }

            stars in 3..4 -> {
                with("Rate app - 3-4 star followup") {
                    analyticsWrapper.eventBuilder(this, AnalyticsProviderId).log(Pair(this, "No Thanks"))
                }
            }

            stars == 5 -> {
                with(String.format(_RATE_APP_STAR_RESPONSE, stars)) {
                    analyticsWrapper.eventBuilder(this, AnalyticsProviderId).log(Pair(this, "No Thanks"))
                }
            }
        }
    }

    /**
     * Log Rate App followup option.
     */
    fun logRateAppFollowupOption(stars: Int) {
        when {
            stars <= 4 -> {
                // For 1-4 stars, the event name and the offered option are chosen together: for
                // example, 2 stars logs "Contact Support" and 3 stars logs "Send Feedback" under
                // the 3-4 event.
                val isBad = stars <= 2
                val event = if (isBad) {
                    "Rate app - 1-2 star followup"
                } else {
                    "Rate app - 3-4 star followup"
                }
                val followup = if (isBad) {
                    "Contact Support"
                } else {
                    "Send Feedback"
                }
                analyticsWrapper.eventBuilder(event, AnalyticsProviderId).log(Pair(event, followup))
            }

            // Five stars logs "Rate App" under the formatted five-star name, and any higher count
            // matches no branch and logs nothing.
            stars == 5 -> {
                with(String.format(_RATE_APP_STAR_RESPONSE, stars)) {
                    analyticsWrapper.eventBuilder(this, AnalyticsProviderId).log(Pair(this, "Rate App"))
                }
            }
        }
    }

    /**
     * Log signal strength present event.
     */
    fun logSignalStrengthPresent(connectionQuality: ConnectionQuality) {
        // Logs only when some signal quality is known, so UNKNOWN and NO_SIGNAL are skipped.
        if (connectionQuality != ConnectionQuality.UNKNOWN && connectionQuality != ConnectionQuality.NO_SIGNAL) {
            analyticsWrapper.eventBuilder("Voip Calling", AnalyticsProviderId).log(
                Pair(
                    _VOIP_SIGNAL_STRENGTH_DISCREPANCY,
                    _VOIP_SIGNAL_STRENGTH_DISCREPANCY
                )
            )
        }
    }

    /**
     * For codes -2, -3 or -4, the result is whatever isNetworkConnected reports at call time. Any
     * other code or a null error gives false.
     */
    fun isConnectivityError(networkError: NetworkError?) = networkError?.let {
        when (it.code) {
            -2, -3, -4 -> networkUtils.isNetworkConnected()
            else -> false
        }
    } ?: false

    /**
     * True when the server answered with an HTTP 5xx status; a null error gives false.
     */
    fun isServerError(networkError: NetworkError?) = networkError?.responseCode in 500..599
}
