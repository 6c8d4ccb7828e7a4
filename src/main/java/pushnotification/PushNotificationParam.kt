package pushnotification

import pushparams.PushChannel

/**
 * What a test push is asked for: the channel to push on and that channel's key, with the
 * device's mac and id. The request sends the channel as the push notification type and the key as
 * the notification token; deviceType, deviceVersion and requestedBy are sent only when set.
 */
data class PushNotificationParam(
    val channelId: PushChannel,
    val pushKey: String,
    val mac: String,
    val deviceId: String,
    val deviceType: String? = null,
    val deviceVersion: String? = null,
    val requestedBy: String? = null
) {
    val pushNotificationType: PushChannel get() = channelId

    val notificationToken: String get() = pushKey
}
