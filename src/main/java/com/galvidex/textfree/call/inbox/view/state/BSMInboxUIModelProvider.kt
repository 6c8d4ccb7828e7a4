/*
 * Builds the inbox row model for a BSM item. It picks either the item's picture URL or a built-in
 * drawable for the avatar, splits the profile name into first and last name, and turns the HTML
 * message text into plain text.
 */
package com.galvidex.textfree.call.inbox.view.state

import android.content.Context
import android.text.Html
import app.inbox2.BSMInboxUIModel as BsmInboxUiModel
import app.resources.Drawables
import app.resources.StringIds
import com.galvidex.textfree.call.inbox.view.composables.InboxAvatarInfo
import com.galvidex.textfree.call.util.HtmlUtils
import com.galvidex.textfree.call.util.helpers.NameHelper
import inbox.BSMInboxItem as BsmInboxItem
import javax.inject.Inject

class BSMInboxUIModelProvider @Inject constructor(
    private val context: Context,
    private val nameHelper: NameHelper
) {
    fun createUiModel(inboxItem: BsmInboxItem): BsmInboxUiModel {
        val pictureUrl = inboxItem.pictureUrl
        // A placeholder picture URL is replaced by the default BSM icon
        val (avatarUrl, defaultContactPictureId) =
            if (context.resources.getString(StringIds.braze_url_placeholder) == pictureUrl) {
                null to Drawables.bsm_message_icon
            } else {
                pictureUrl to 0
            }
        // If splitName returns null, both name fields are left empty.
        val nameParts = nameHelper.splitName(inboxItem.profileName, false)
        val avatarInfo = InboxAvatarInfo(
            firstName = nameParts?.first ?: "",
            lastName = nameParts?.second ?: "",
            pictureUrl = avatarUrl ?: ""
        )

        val htmlParsedMessage = inboxItem.messageDescription
        val body = inboxItem.previewText

        // A non-empty previewText wins over messageDescription. The chosen text goes through
        // Html.fromHtml with the list tag handler and is then trimmed. Example: previewText null
        // and messageDescription "<b>Hi</b> " give "Hi". When both are null or empty, the result
        // is "" and nothing is parsed.
        val decoded =
            if (htmlParsedMessage.isNullOrEmpty() && body.isNullOrEmpty()) {
                ""
            } else {
                Html.fromHtml(
                    if (!body.isNullOrEmpty()) body else htmlParsedMessage,
                    null,
                    HtmlUtils.ListTagHandler()
                ).toString().trim()
            }

        return BsmInboxUiModel(
            bsmDisplayName = inboxItem.profileName,
            bsmText = decoded,
            inboxAvatarInfo = avatarInfo,
            overridingBsmImage = defaultContactPictureId,
            timeMetadata = inboxItem.metadata,
            isUnread = inboxItem.hasUnreadMessages
        )
    }
}
