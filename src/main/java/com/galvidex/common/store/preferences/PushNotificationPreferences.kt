/*
 * Stores push-notification test data in the app preferences: a retry flag per push type, a set of
 * pending test pushes and a set of tracking records. Lists are saved as string sets of each item's
 * toString form and read back by parsing each string. Entries that fail to parse as JSON are
 * dropped after their stack trace is printed. An empty or null list removes the key instead of
 * storing an empty set, so hasTestPushNotifications, which only checks that the key exists, is
 * false after an empty list is saved. The add methods read the whole list, append one item and
 * write it all back.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.textfree.call.net.requests.test.PushType
import com.galvidex.textfree.call.net.requests.test.TestPushNotificationTracking.TestPushNotificationTrackingData
import org.json.JSONException
import pushtest2.PendingPushTest
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds stored push notifications.
 */
@Singleton
class PushNotificationPreferences @Inject constructor(@AppPreferencesQualifier private val preferences: SharedPreferencesWrapper) {

    // ---------- Push Notification-related methods ----------

    fun setRetryGetPushNotification(pushNotificationType: PushType, retry: Boolean) {
        // The key is the retry prefix followed by the type's typeString, giving one independent
        // flag per push type; types never set read as false.
        preferences.putBoolean(
            KEY_RETRY_GET_PUSH_NOTIFICATION_PREFIX + pushNotificationType.typeString,
            retry
        )
    }

    fun isRetryGetPushNotification(pushNotificationType: PushType): Boolean {
        return preferences.getBoolean(
            KEY_RETRY_GET_PUSH_NOTIFICATION_PREFIX + pushNotificationType.typeString,
            false
        )
    }

    fun setTestPushNotifications(pushNotifications: List<PendingPushTest>) {
        if (pushNotifications.isEmpty()) {
            preferences.remove(KEY_TEST_PUSH_NOTIFICATIONS)
        } else {
            // Turning the list into a set collapses items whose toString is equal into one entry,
            // and their order is not kept.
            val stringNotifications = HashSet(pushNotifications.map { it.toString() })
            preferences.putStringSet(
                KEY_TEST_PUSH_NOTIFICATIONS,
                stringNotifications
            )
        }
    }

    fun setTrackPushNotificationData(pushNotificationsTrackData: List<TestPushNotificationTrackingData>?) {
        // isNullOrEmpty smart-casts the list to non-null for the else branch, so map can be called
        // on it directly.
        if (pushNotificationsTrackData.isNullOrEmpty()) {
            preferences.remove(KEY_TRACK_PUSH_NOTIFICATION_DATA)
        } else {
            val stringNotificationsTrackData = HashSet(pushNotificationsTrackData.map { it.toString() })
            preferences.putStringSet(
                KEY_TRACK_PUSH_NOTIFICATION_DATA,
                stringNotificationsTrackData
            )
        }
    }

    /**
     * Adding an item whose string form equals a stored one leaves the saved set unchanged, because
     * the rewrite goes through a HashSet.
     */
    fun addTestPushNotification(testPushNotification: PendingPushTest) {
        val pushNotifications: MutableList<PendingPushTest> = ArrayList()
        pushNotifications.addAll(getTestPushNotifications())
        pushNotifications.add(testPushNotification)
        setTestPushNotifications(pushNotifications)
    }

    fun addTrackPushNotificationData(notificationTracking: TestPushNotificationTrackingData) {
        val pushNotifications: MutableList<TestPushNotificationTrackingData> = ArrayList()
        // The getter returns a list in both of its branches, but ?.let still handles its nullable
        // return type.
        getTrackPushNotificationData()?.let { pushNotifications.addAll(it) }
        pushNotifications.add(notificationTracking)
        setTrackPushNotificationData(pushNotifications)
    }

    fun getTestPushNotifications(): List<PendingPushTest> {
        val pushNotifications = preferences.getStringSet(
            KEY_TEST_PUSH_NOTIFICATIONS,
            HashSet()
        )
        // Covers both a missing key, where the empty default comes back, and a stored empty set.
        return if (pushNotifications.isNullOrEmpty()) {
            emptyList()
        } else {
            pushNotifications.map {
                try {
                    // A string that fails to parse becomes null and is removed by filterNotNull,
                    // so one bad entry does not drop the rest; it stays stored until the next add
                    // rewrites the set from the parsed items.
                    PendingPushTest.fromJson(it)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
            }.filterNotNull()
        }
    }

    fun getTrackPushNotificationData(): List<TestPushNotificationTrackingData>? {
        val rawData = preferences.getStringSet(
            KEY_TRACK_PUSH_NOTIFICATION_DATA,
            HashSet()
        )
        // Returns an empty list, not null, for a missing or empty set despite the nullable return
        // type.
        return if (rawData.isNullOrEmpty()) {
            emptyList()
        } else {
            rawData.map {
                try {
                    TestPushNotificationTrackingData.parse(it)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
            }.filterNotNull()
        }
    }

    fun hasTestPushNotifications(): Boolean {
        // Checks key presence only, without parsing, so this can be true while
        // getTestPushNotifications returns an empty list if every stored entry fails to parse.
        return preferences.contains(KEY_TEST_PUSH_NOTIFICATIONS)
    }

    companion object {
        private const val KEY_RETRY_GET_PUSH_NOTIFICATION_PREFIX =
            "push_notification_retry_get_push_notification_"
        private const val KEY_TEST_PUSH_NOTIFICATIONS = "push_notification_test_push_notifications"
        private const val KEY_TRACK_PUSH_NOTIFICATION_DATA =
            "push_notification_track_push_notification_data"
    }
}
