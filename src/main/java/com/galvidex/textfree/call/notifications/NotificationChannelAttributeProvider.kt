/*
 * Reads an existing notification channel's settings into a ChannelAttributes value. Base fields
 * are copied first, and then two version-gated copy steps add fields that only newer Android
 * releases expose.
 */
package com.galvidex.textfree.call.notifications

import android.app.NotificationManager
import app.notification.ChannelAttributes as NotificationChannelAttributes
import com.galvidex.base.util.SdkChecker
import javax.inject.Inject

class NotificationChannelAttributeProvider @Inject constructor(
    private val notificationManager: NotificationManager,
    private val sdkChecker: SdkChecker
) {

    fun getChannelAttributes(channelId: String): NotificationChannelAttributes {
        // getNotificationChannel returns null for an id that has no channel, and the reads below
        // would then throw, so channelId must name a created channel.
        val channel = notificationManager.getNotificationChannel(channelId)

        return NotificationChannelAttributes(
            lockscreenVisibility = channel.lockscreenVisibility,
            vibrationPattern = channel.vibrationPattern,
            importance = channel.importance,
            lightColor = channel.lightColor,
            canBypassDnd = channel.canBypassDnd(),
            shouldShowLights = channel.shouldShowLights(),
            shouldVibrate = channel.shouldVibrate(),
            shouldShowBadge = channel.canShowBadge()
        )
            .let { notificationChannelAttributes ->
                if (sdkChecker.isAtLeastAndroidT()) {
                    // Read only on Android T or later, and otherwise the constructor value stays.
                    notificationChannelAttributes.copy(isBlockable = channel.isBlockable)
                } else notificationChannelAttributes
            }
            .let { notificationChannelAttributes ->
                if (sdkChecker.isAtLeastAndroidQ()) {
                    // Gated on its own, so a Q device gets canBubble but not isBlockable.
                    notificationChannelAttributes.copy(canBubble = channel.canBubble())
                } else notificationChannelAttributes
            }
    }
}
