/*
 * Persists four integer counters in the auto-login preferences, one for each counter-suffixed
 * notification channel. NotificationChannelIdProvider appends these counters to channel ids, so
 * incrementing one makes the next lookup produce a new channel id. Each getter returns 0 when the
 * key is absent. Each increment reads the current value and writes that value plus one, with no
 * upper bound applied in this class.
 */
package com.galvidex.textfree.call.notifications

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject

private const val KEY_DEFAULT_CHANNEL_COUNTER = "KEY_DEFAULT_CHANNEL_COUNTER"
private const val KEY_INCOMING_CALL_CHANNEL_COUNTER = "KEY_INCOMING_CALL_CHANNEL_COUNTER"
private const val KEY_MESSAGE_CHANNEL_COUNTER = "KEY_MESSAGE_CHANNEL_COUNTER"
private const val KEY_MISSED_CALL_CHANNEL_COUNTER = "KEY_MISSED_CALL_CHANNEL_COUNTER"

class NotificationsSharedPreferences @Inject constructor(
    @AutoLoginPreferencesQualifier
    private val sharedPreferences: SharedPreferencesWrapper
) {

    /**
     * An absent key reads as 0, so a fresh install has all four suffixes at _0.
     */
    fun getDefaultChannelCounter() = sharedPreferences.getInt(KEY_DEFAULT_CHANNEL_COUNTER, 0)

    fun getIncomingCallChannelCounter() =
        sharedPreferences.getInt(KEY_INCOMING_CALL_CHANNEL_COUNTER, 0)

    fun getMessageChannelCounter() = sharedPreferences.getInt(KEY_MESSAGE_CHANNEL_COUNTER, 0)

    fun getMissedCallChannelCounter() =
        sharedPreferences.getInt(KEY_MISSED_CALL_CHANNEL_COUNTER, 0)

    /**
     * For example, a stored 3 becomes 4, and the default channel id changes from
     * "defaul_channel_3" to "defaul_channel_4". The read and the write are separate calls.
     */
    fun incrementDefaultChannelCounter() =
        sharedPreferences.putInt(KEY_DEFAULT_CHANNEL_COUNTER, getDefaultChannelCounter() + 1)

    fun incrementIncomingCallChannelCounter() = sharedPreferences.putInt(
        KEY_INCOMING_CALL_CHANNEL_COUNTER,
        getIncomingCallChannelCounter() + 1
    )

    fun incrementMessageChannelCounter() =
        sharedPreferences.putInt(KEY_MESSAGE_CHANNEL_COUNTER, getMessageChannelCounter() + 1)

    fun incrementMissedCallChannelCounter() = sharedPreferences.putInt(
        KEY_MISSED_CALL_CHANNEL_COUNTER,
        getMissedCallChannelCounter() + 1
    )

    companion object {
        // Declared with value 8, but nothing in this class checks the counters against it.
        const val MAX_CHANNEL_COUNT = 8
    }

}
