/*
 * Builds notification channel id strings. Four ids take a suffix with a counter stored in
 * NotificationsSharedPreferences, so incrementing a counter gives that channel a new id. The
 * downloading-media and ongoing-calls ids are fixed. Every getter reads its counter again on each
 * access, so callers always get the current suffix.
 */
package com.galvidex.textfree.call.notifications

import javax.inject.Inject

private const val CHANNEL_DEFAULT_NAME = "defaul_channel"
private const val CHANNEL_INCOMING_CALL = "incoming_call_channel"
private const val CHANNEL_DOWNLOADING_MEDIA = "downloading_media_channel"
private const val CHANNEL_MESSAGE = "message_notification_channel"
private const val CHANNEL_MISSED_CALL = "missed_call_channel"
private const val CHANNEL_ONGOING_CALLS = "com.galvidex.textfree.call.notifications.PingerNotificationManager.ONGOING_CALLS_NOTIFICATION_CHANNEL"

class NotificationChannelIdProvider @Inject constructor(
    private val preferences: NotificationsSharedPreferences
) {

    /**
     * The counter defaults to 0, so a fresh install yields "defaul_channel_0", and after one
     * increment it yields "defaul_channel_1".
     */
    val defaultChannelId: String
        get() = "${CHANNEL_DEFAULT_NAME}_${preferences.getDefaultChannelCounter()}"

    val incomingCallChannelId: String
        get() = "${CHANNEL_INCOMING_CALL}_${preferences.getIncomingCallChannelCounter()}"

    /**
     * Has no counter suffix, so this id stays the same across increments.
     */
    val downloadingMediaChannelId: String
        get() = CHANNEL_DOWNLOADING_MEDIA

    val messageChannelId: String
        get() = "${CHANNEL_MESSAGE}_${preferences.getMessageChannelCounter()}"

    val missedCallChannelId: String
        get() = "${CHANNEL_MISSED_CALL}_${preferences.getMissedCallChannelCounter()}"

    val ongoingCallsChannelId: String
        get() = CHANNEL_ONGOING_CALLS
}
