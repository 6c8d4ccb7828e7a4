/*
 * Holds the settings to copy onto an Android notification channel. The two nullable flags default
 * to null, and null means leave that setting untouched.
 */
package app.notification

data class ChannelAttributes(
    val lockscreenVisibility: Int,
    val vibrationPattern: LongArray?,
    val importance: Int,
    val lightColor: Int,
    val canBypassDnd: Boolean,
    val shouldShowLights: Boolean,
    val shouldVibrate: Boolean,
    val shouldShowBadge: Boolean,
    val canBubble: Boolean? = null,
    val isBlockable: Boolean? = null
)
