/*
 * Keeps one Long timestamp in the AutoLoginPreferencesQualifier store. It reads 0 when nothing has
 * been saved, and the setter stores whatever value it is given.
 */
package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentPushNotificationPreferences @Inject constructor(
    @AutoLoginPreferencesQualifier private val preferences: SharedPreferencesWrapper,
) {

    var testPushTriggeredTimestamp: Long
        get() = preferences.getLong(KEY_TEST_PUSH_TRIGGERED_TIMESTAMP, 0L)
        set(value) {
            preferences.putLong(KEY_TEST_PUSH_TRIGGERED_TIMESTAMP, value)
        }

    companion object {
        private const val KEY_TEST_PUSH_TRIGGERED_TIMESTAMP = "persistent_push_notification_test_push_triggered_timestamp"
    }
}
