/*
 * Keeps the time a textfree notice was dismissed in the app preferences store, with one value per
 * account. Each account gets its own key, made by adding the account id to the end of one base
 * key.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NotificationsPreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    /**
     * Returns 0 when this account has no stored dismissal. For account id "a1" the key read is the
     * base key followed directly by "a1", with no separator.
     */
    fun getDismissedTextfreeTimestamp(accountId: String): Long =
        preferences.getLong("$PREF_DISMISSED_TEXTFREE_TIMESTAMP$accountId", 0)

    fun setDismissedTextfreeTimestamp(accountId: String, timestamp: Long) {
        preferences.putLong("$PREF_DISMISSED_TEXTFREE_TIMESTAMP$accountId", timestamp)
    }

    /**
     * Writes the timestamp under the base key alone, the form it had before it was kept per
     * account.
     */
    fun setDismissalTimestamp(timestamp: Long) {
        preferences.putLong(PREF_DISMISSED_TEXTFREE_TIMESTAMP, timestamp)
    }

    private companion object {
        const val PREF_DISMISSED_TEXTFREE_TIMESTAMP =
            "Notifications.KEY_NOTIFICATIONS_DISMISSED_TEXTFREE_TIMESTAMP"
    }
}
