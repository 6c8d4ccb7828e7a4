/*
 * Inbox row for a verification code. Whatever the input, it is always unread, underlined and has
 * the verification_code_background color.
 */
package app.inbox2

import androidx.compose.ui.text.style.TextDecoration
import app.resources.ColorRes
import com.galvidex.textfree.call.inbox.view.composables.InboxAvatarInfo

/**
 * None of the three parameters has a default, so every value must be supplied.
 */
data class VerificationCodeInboxUIModel(
    private val profileName: String,
    private val avatarInfo: InboxAvatarInfo,
    private val description: String,
) : InboxUiModel(
    displayName = profileName,
    firstAvatarInfo = avatarInfo,
    hasUnreadMessages = true,
    backgroundColor = ColorRes.verification_code_background,
    messagePreview = description,
    textDecoration = TextDecoration.Underline
)
