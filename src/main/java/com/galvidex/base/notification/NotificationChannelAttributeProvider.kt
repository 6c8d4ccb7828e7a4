/*
 * Reads a notification channel's current settings from NotificationManager and packs them into a
 * ChannelAttributes value, or returns null when no channel has the given id. Fields whose getters
 * need newer platform levels are added only after SdkChecker confirms support.
 */
package com.galvidex.base.notification

import android.app.NotificationManager
import app.notification.ChannelAttributes
import com.galvidex.base.util.SdkChecker
import javax.inject.Inject

class NotificationChannelAttributeProvider @Inject constructor(
    private val notificationManager: NotificationManager,
    private val sdkChecker: SdkChecker
) {


    fun getChannelAttributes(channelId: String): ChannelAttributes? {

        var attributes: ChannelAttributes? = null

        val channel = notificationManager.getNotificationChannel(channelId)

        channel?.let {
            val visibility = it.lockscreenVisibility
            val pattern = it.vibrationPattern
            val importance = it.importance
            val lightColor = it.lightColor
            val bypassDnd = it.canBypassDnd()
            val showBadge = it.canShowBadge()
            val showLights = it.shouldShowLights()
            val vibrate = it.shouldVibrate()

            // Arguments are positional, so their order must match the ChannelAttributes
            // constructor; showBadge comes last, after showLights and vibrate.
            attributes = ChannelAttributes(visibility, pattern, importance, lightColor, bypassDnd, showLights, vibrate, showBadge)

            // When unsupported, isBlockable and canBubble keep whatever the constructor leaves
            // them, because those getters are absent on older platforms.
            if (sdkChecker.supportsBlockableChannels()) {
                val blockable = it.isBlockable
                attributes = attributes?.copy(isBlockable = blockable)
            }

            if (sdkChecker.supportsBubbles()) {
                val canBubble = it.canBubble()
                attributes = attributes?.copy(canBubble = canBubble)
            }
        }
        return attributes
    }
}
