/*
 * Gives typed access to assorted per-user values in the app preferences: a feedback request
 * timestamp, a pending email, voicemail and low-minutes flags, the get-minutes infobar flag and
 * two subscription-flow flags. Each value lives under its own constant key, and getters fall back
 * to 0, null or false when a key was never written. Some flags have only a getter here and others
 * only a setter.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds user-specific preferences.
 */
@Singleton
class UserPreferences @Inject constructor(@AppPreferencesQualifier private val preferences: SharedPreferencesWrapper) {

    companion object {
        /**
         * Key strings must stay unchanged, or values already stored under the old key stop being
         * read.
         */
        private const val SCHEDULE_FEEDBACK_PROBABILITY_REQUEST_KEY = "schedule_feedback_probability_request"
        private const val LAST_KNOWN_EMAIL_PENDING_KEY = "last_known_email_pending"
        private const val START_BLOCKING_SUBSCRIPTION = "start_blocking_subscription"
        private const val START_CANCELABLE_SUBSCRIPTION = "start_cancelable_subscription"
        private const val SEND_CALLS_TO_VOICEMAIL_KEY = "send_calls_to_voicemail"
        private const val SHOW_GET_MINUTES_INFOBAR_KEY = "show_get_minutes_infobar"
        private const val LOW_MINUTES_WARNING_KEY = "low_minutes_voice_balance_warning"
    }

    /**
     * The send-calls-to-voicemail flag as older versions stored it; false when never set.
     */
    fun isSendCallsToVoicemailEnabled(): Boolean =
        preferences.getBoolean(SEND_CALLS_TO_VOICEMAIL_KEY, false)

    /**
     * Reads 0L until the setter has stored a value.
     */
    var scheduleFeedbackProbabilityRequest: Long
        get() = preferences.getLong(SCHEDULE_FEEDBACK_PROBABILITY_REQUEST_KEY, 0L)
        set(timestamp) {
            preferences.putLong(SCHEDULE_FEEDBACK_PROBABILITY_REQUEST_KEY, timestamp)
        }

    /**
     * Reads null when never set, since getStringWithDefault is given null as its fallback.
     */
    var lastKnownEmailPending: String?
        get() = preferences.getStringWithDefault(LAST_KNOWN_EMAIL_PENDING_KEY, null)
        set(emailPending) {
            preferences.putString(LAST_KNOWN_EMAIL_PENDING_KEY, emailPending)
        }

    /**
     * The low-minutes warning flag the voice balance stores; false when never set.
     */
    fun isLowOnMinutes(): Boolean = preferences.getBoolean(LOW_MINUTES_WARNING_KEY, false)

    fun setShowGetMinutesInfobar(show: Boolean) {
        // Only a setter exists here; this class offers no getter for the infobar flag.
        preferences.putBoolean(SHOW_GET_MINUTES_INFOBAR_KEY, show)
    }

    // subscription flow

    fun setBlockingSubscriptionStarted(started: Boolean) {
        // The blocking and cancelable flags use separate keys, so both can be true at once;
        // nothing here clears one when the other is set.
        preferences.putBoolean(START_BLOCKING_SUBSCRIPTION, started)
    }

    fun setCancelableSubscriptionStarted(started: Boolean) {
        preferences.putBoolean(START_CANCELABLE_SUBSCRIPTION, started)
    }
}
