/*
 * Inbox row model for a BSM entry. It forwards its private constructor values to the matching
 * InboxUiModel properties.
 */
package app.inbox2

import androidx.annotation.DrawableRes
import com.galvidex.textfree.call.inbox.view.composables.InboxAvatarInfo

/**
 * Blocking, the second avatar, event and extra-info fields are not passed, so they stay at their
 * base defaults.
 */
data class BSMInboxUIModel(
    private val bsmDisplayName: String = "",
    private val inboxAvatarInfo: InboxAvatarInfo = InboxAvatarInfo(),
    @DrawableRes private val overridingBsmImage: Int = 0,
    private val timeMetadata: String? = null,
    private val bsmText: String = "",
    private val isUnread: Boolean = false,
) : InboxUiModel(
    displayName = bsmDisplayName,
    firstAvatarInfo = inboxAvatarInfo,
    overridingLocalImage = overridingBsmImage,
    metadata = timeMetadata,
    messagePreview = bsmText,
    hasUnreadMessages = isUnread
)
