/*
 * Turns a conversation inbox item into its row model. createUiModel takes the event label, icon
 * and color from buildAttributionBlock, one or two avatars from buildNamePair, the preview from
 * buildPreviewText, and a spam or suggested-name label from buildAttributionName. The numeric
 * conversationType picks the branch in both the attribution block and the preview: 3 and 7 take
 * the call path, 1, 5 and 6 the message path, and 4 and 8 the voicemail path. In the attribution
 * block, a blocked item overrides all of these.
 */
package com.galvidex.textfree.call.inbox.view.state

import android.content.Context
import android.text.Html
import app.conversation2.MediaType
import app.inbox2.ConversationInboxUIModel as ConversationInboxUiModel
import app.resources.ColorRes
import app.resources.Drawables
import app.resources.StringIds
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.inbox.view.composables.InboxAvatarInfo
import com.galvidex.textfree.call.util.HtmlUtils
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.AttributionInfoProvider
import com.galvidex.textfree.call.util.helpers.AttributionSource
import com.galvidex.textfree.call.util.helpers.AttributionUtils
import com.galvidex.textfree.call.util.helpers.MediaHelper
import com.galvidex.textfree.call.util.helpers.NameHelper
import inbox.ConversationInboxItem
import javax.inject.Inject

class ConversationInboxUIModelProvider @Inject constructor(
    private val context: Context,
    private val attributionProvider: AttributionInfoProvider,
    private val attributionUtils: AttributionUtils,
    private val nameHelper: NameHelper,
    private val mediaHelper: MediaHelper,
    private val groupUtils: GroupUtils
) {

    fun createUiModel(inboxItem: ConversationInboxItem): ConversationInboxUiModel {
        // icon and iconColor stay 0 in any branch that does not set them. attributionText is null
        // when no label applies, for example for an unlisted conversationType.
        val (attributionText, icon, iconColor) = buildAttributionBlock(
            inboxItem,
            attributionUtils,
            attributionProvider
        )

        val (contact1, contact2) = buildNamePair(inboxItem, nameHelper)
        val profileName = inboxItem.profileName

        return ConversationInboxUiModel(
            conversationName = profileName,
            conversationMessagePreview = buildPreviewText(inboxItem, mediaHelper),
            isConversationBlocked = inboxItem.isBlocked,
            conversationHasUnreadMessages = inboxItem.hasUnreadMessages,
            firstConversationProfileInfo = contact1 ?: InboxAvatarInfo(),
            secondConversationProfileInfo = contact2,
            timeMetadata = inboxItem.metadata,
            conversationEventLabel = attributionText,
            conversationEventIcon = icon,
            conversationEventColor = iconColor,
            conversationExtraInfoLabel = buildAttributionName(inboxItem)
        )
    }

    /**
     * If the item has a group with at least one member, the avatars come from the first two
     * members. A one-member group gives a null second avatar, and members past the second are
     * ignored. With no group or an empty member list, the single avatar comes from the
     * conversation's own profile name and picture.
     */
    private fun buildNamePair(
        conversationInboxItem: ConversationInboxItem,
        nameHelper: NameHelper
    ): Pair<InboxAvatarInfo?, InboxAvatarInfo?> {
        val group = conversationInboxItem.groupInfo
        var c1: InboxAvatarInfo? = null
        var c2: InboxAvatarInfo? = null

        if (group != null && group.groupMembers.isNotEmpty()) {
            val contact1Info = group.groupMembers.first()
            c1 = buildContactInfo(
                contact1Info.name,
                contact1Info.pictureUrl,
                nameHelper
            )

            if (group.groupMembers.size >= 2) {
                val contact2Info = group.groupMembers[1]
                c2 = buildContactInfo(
                    contact2Info.name,
                    contact2Info.pictureUrl,
                    nameHelper
                )
            }
        } else {
            c1 = buildContactInfo(
                conversationInboxItem.profileName,
                conversationInboxItem.pictureUrl,
                nameHelper
            )
        }

        return c1 to c2
    }

    /**
     * Returns a call label plus an optional color resource. Direction 2 uses
     * attribution_outgoing_call with the team member name when that name is non-empty, and
     * you_called otherwise. Direction 1 uses buildCallLabel if the call connected; if it did not,
     * it returns incoming_missed, the only case that sets a color. Any other direction yields null
     * for both, so the call icon shows without a label.
     */
    private fun buildCallLabelAndIcon(
        inboxItem: ConversationInboxItem,
        attributionUtils: AttributionUtils
    ): Pair<StringMessage?, Int?> {
        val teamMemberName = attributionUtils.getTeamMemberDisplayName(
            inboxItem.teamMemberDisplayName,
            inboxItem.teamMemberRegisterPhoneNumber
        )
        // Direction 2 is an outgoing call, 1 an incoming one
        return when (inboxItem.direction.toInt()) {
            2 -> {
                val text = if (!teamMemberName.isNullOrEmpty()) {
                    StringMessage(
                        stringId = StringIds.attribution_outgoing_call,
                        formatArg = teamMemberName
                    )
                } else {
                    StringMessage(StringIds.you_called)
                }
                text to null
            }

            1 -> {
                if (inboxItem.isConnected) {
                    buildCallLabel(inboxItem, attributionUtils) to null
                } else {
                    StringMessage(StringIds.incoming_missed) to ColorRes.missed_call
                }
            }

            else -> null to null
        }
    }

    /**
     * Used only for connected incoming calls. It formats answered_call with the team member name
     * when that name is non-empty, and uses called_you otherwise.
     */
    private fun buildCallLabel(
        inboxItem: ConversationInboxItem,
        attributionUtils: AttributionUtils
    ): StringMessage {
        val teamMemberName = attributionUtils.getTeamMemberDisplayName(
            inboxItem.teamMemberDisplayName,
            inboxItem.teamMemberRegisterPhoneNumber
        )
        return if (!teamMemberName.isNullOrEmpty()) {
            StringMessage(
                stringId = StringIds.answered_call,
                formatArg = teamMemberName
            )
        } else {
            StringMessage(StringIds.called_you)
        }
    }

    /**
     * The blocked check comes first, so a blocked call or message shows the blocked label, icon
     * and color instead of its own. Example: a voicemail item of type 8 that is not blocked gets
     * the voicemail label and icon with color 0. An unlisted type gives (null, 0, 0).
     */
    private fun buildAttributionBlock(
        inboxItem: ConversationInboxItem,
        attributionUtils: AttributionUtils,
        attributionProvider: AttributionInfoProvider
    ): Triple<StringMessage?, Int, Int> {
        var resultString: StringMessage? = null
        var icon = 0
        var iconColor = 0

        if (inboxItem.isBlocked) {
            resultString = StringMessage(StringIds.blocked)
            icon = Drawables.ic_attribution_block
            iconColor = ColorRes.blocked_conversation_event_color
        } else {
            when (inboxItem.conversationType.toInt()) {
                // call items
                3, 7 -> {
                    val pair = buildCallLabelAndIcon(inboxItem, attributionUtils)
                    resultString = pair.first
                    icon = Drawables.ic_attribution_call
                    iconColor = pair.second ?: 0
                }

                // message items
                1, 5, 6 -> {
                    val info = attributionProvider.getInfoForType(
                        inboxItem.messageType,
                        AttributionSource.INBOX
                    )

                    // In group conversations, the description first goes through
                    // parseSenderMessage and only the second part of its result is kept. A null
                    // result counts as empty.
                    val messageDescription: CharSequence? = if (inboxItem.groupInfo != null) {
                        groupUtils.parseSenderMessage(inboxItem.messageDescription)?.second
                    } else inboxItem.messageDescription

                    val mediaUrl = inboxItem.mediaUrl
                    // Provider info for the messageType wins. Without it, only an empty
                    // description with a non-empty media URL gets an icon (the attachment one),
                    // and the label stays null with color 0. A plain text message with no provider
                    // info gets nothing.
                    if (info != null) {
                        resultString = StringMessage(info.text)
                        icon = info.icon
                        iconColor = info.color
                    } else if (messageDescription.isNullOrEmpty() &&
                        !mediaUrl.isNullOrEmpty()
                    ) {
                        icon = getAttachmentIconRes(inboxItem)
                    }
                }

                // voicemail items
                8, 4 -> {
                    resultString = StringMessage(StringIds.voicemail)
                    icon = Drawables.ic_attribution_voicemail
                }
            }
        }

        return Triple(resultString, icon, iconColor)
    }

    /**
     * A spam-risk item shows the spam label even when a suggested name exists. With neither, the
     * label is an empty string.
     */
    private fun buildAttributionName(inboxItem: ConversationInboxItem): String {
        return if (inboxItem.isSpamRisk) {
            context.getString(StringIds.spam)
        } else {
            if (inboxItem.suggestedName.isNotEmpty()) {
                context.getString(StringIds.maybe_name, inboxItem.suggestedName)
            } else ""
        }
    }

    /**
     * A null split leaves both names empty, and a null picture URL becomes an empty string.
     */
    private fun buildContactInfo(
        name: String?,
        pictureUrl: String?,
        nameHelper: NameHelper
    ): InboxAvatarInfo {
        val nameParts = nameHelper.splitName(name, false)
        val avatarInfo = InboxAvatarInfo(
            firstName = nameParts?.first ?: "",
            lastName = nameParts?.second ?: "",
            pictureUrl = pictureUrl ?: ""
        )

        return avatarInfo
    }

    /**
     * Only an Audio media type gets the audio icon; every other media type gets the generic
     * attachment icon.
     */
    private fun getAttachmentIconRes(inboxItem: ConversationInboxItem): Int {
        return if (inboxItem.mediaType is MediaType.Audio) {
            Drawables.ic_attribution_audio
        } else {
            Drawables.ic_attribution_attachment
        }
    }

    /**
     * Only message types 1, 5 and 6 produce text, through getMediaDescription; every other type
     * gets an empty string. The text goes through Html.fromHtml only when it contains "<" or
     * "http", and it is not trimmed. Example: "hi <b>there</b>" becomes "hi there", while "a &amp;
     * b" has neither marker and is returned unchanged.
     */
    private fun buildPreviewText(
        inboxItem: ConversationInboxItem,
        mediaHelper: MediaHelper
    ): String {
        val message: String? = when (inboxItem.conversationType.toInt()) {
            1, 5, 6 -> mediaHelper.getMediaDescription(inboxItem.messageDescription, inboxItem.mediaType)

            else -> null
        }

        return if (!message.isNullOrEmpty() && (message.contains("<") || message.contains("http")))
            Html.fromHtml(
                message,
                null,
                HtmlUtils.ListTagHandler()
            ).toString() else
            message ?: ""
    }
}
