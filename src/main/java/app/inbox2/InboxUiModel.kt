/*
 * Sealed base for every inbox row. Subclasses pass their data through its constructor, and it is
 * read back through these read-only properties.
 */
package app.inbox2

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.ui.text.style.TextDecoration
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.inbox.view.composables.InboxAvatarInfo

/**
 * Every parameter has a default, so a subclass passes only the fields it uses. Because the class
 * is sealed, its subclasses are fixed to this module and package, so a when over it can be
 * exhaustive.
 */
sealed class InboxUiModel(
    val displayName: String = "",
    val messagePreview: String = "",
    val isBlocked: Boolean = false,
    val hasUnreadMessages: Boolean = false,
    val firstAvatarInfo: InboxAvatarInfo = InboxAvatarInfo(),
    val secondAvatarInfo: InboxAvatarInfo? = null,
    @DrawableRes val overridingLocalImage: Int = 0,
    val metadata: String? = null,
    val eventLabel: StringMessage? = null,
    @DrawableRes val eventIcon: Int? = null,
    @DrawableRes val eventColor: Int = 0,
    val extraInfoLabel: String = "",
    @ColorRes val backgroundColor: Int = 0,
    val textDecoration: TextDecoration = TextDecoration.None,
)
