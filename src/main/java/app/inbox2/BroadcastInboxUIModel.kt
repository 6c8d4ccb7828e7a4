/*
 * Inbox row model for a broadcast. Each private constructor value is passed one-to-one to the
 * matching InboxUiModel property, so callers read the base properties while the data class
 * provides equality and copy.
 */
package app.inbox2

import androidx.annotation.DrawableRes
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.inbox.view.composables.InboxAvatarInfo

/**
 * hasUnreadMessages is not forwarded, so a broadcast row always reports false for it, and
 * backgroundColor and textDecoration keep their base defaults. The private parameters still take
 * part in the generated equals, hashCode and copy.
 */
data class BroadcastInboxUIModel(
    private val broadcastName: String = "",
    private val broadcastMessagePreview: String = "",
    private val isBroadcastBlocked: Boolean = false,
    private val firstBroadcastProfileInfo: InboxAvatarInfo = InboxAvatarInfo(),
    private val secondBroadcastProfileInfo: InboxAvatarInfo? = null,
    @DrawableRes private val overridingBroadcastImage: Int = 0,
    private val timeMetadata: String? = null,
    private val broadcastEventLabel: StringMessage? = null,
    @DrawableRes private val broadcastEventIcon: Int? = null,
    @DrawableRes private val broadcastEventColor: Int = 0,
    private val broadcastExtraInfoLabel: String = "",
) : InboxUiModel(
    displayName = broadcastName,
    isBlocked = isBroadcastBlocked,
    firstAvatarInfo = firstBroadcastProfileInfo,
    secondAvatarInfo = secondBroadcastProfileInfo,
    overridingLocalImage = overridingBroadcastImage,
    metadata = timeMetadata,
    eventLabel = broadcastEventLabel,
    eventIcon = broadcastEventIcon,
    eventColor = broadcastEventColor,
    extraInfoLabel = broadcastExtraInfoLabel,
    messagePreview = broadcastMessagePreview
)
