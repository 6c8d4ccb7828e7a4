/*
 * Copies a ChannelAttributes onto a NotificationChannel and returns that same channel, so calls
 * can be chained. Settings available since API 26 are always written. Bubbles need API 29 and
 * blockable needs API 33, and each is set only when its value is non-null.
 */
package app.notification

import android.app.NotificationChannel
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.O)
fun NotificationChannel.applyChannelAttributes(
    channelAttributes: ChannelAttributes
) = apply {
    enableVibration(channelAttributes.shouldVibrate)
    this.lockscreenVisibility = channelAttributes.lockscreenVisibility
    this.vibrationPattern = channelAttributes.vibrationPattern
    this.importance = channelAttributes.importance
    this.lightColor = channelAttributes.lightColor
    this.setBypassDnd(channelAttributes.canBypassDnd)
    this.enableLights(channelAttributes.shouldShowLights)
    this.enableVibration(channelAttributes.shouldVibrate)
    this.setShowBadge(channelAttributes.shouldShowBadge)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // A null isBlockable keeps whatever value the channel already has.
        channelAttributes.isBlockable?.let { isBlockable = it }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        channelAttributes.canBubble?.let { this.setAllowBubbles(it) }
    }
}
