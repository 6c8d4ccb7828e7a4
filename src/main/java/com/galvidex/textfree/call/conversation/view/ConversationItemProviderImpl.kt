/*
 * Renders each conversation list item with Compose, picking a composable by the item's runtime
 * type and sending user actions back to a bound ConversationViewModel. render is the entry point:
 * it wraps the item in a padded full-width column, looks up the item after it, and hands off to a
 * renderer for that type. The text and audio renderers build MessageBubble wrappers with optional
 * error marks, while menu choices, media taps, error-mark taps and transcription requests each
 * become a ConversationViewEvent user action. bindViewModel must run before anything is composed,
 * because the renderers read the lateinit viewModel during composition and inside their callbacks.
 * dispose unregisters the voicemail and audio controller listeners.
 */
package com.galvidex.textfree.call.conversation.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.Theme
import app.chat.items.VoicemailEventItemModel
import app.chat.items.CallEventItemModel
import app.chat.model.AudioMessageModel
import app.chat.model.TextMessageUIModel
import app.conversation.model.ConversationListItem
import app.conversation.model.ConversationMessageItem
import app.conversation.model.ConversationListDaySeparatorItem as ConversationDaySeparatorItem
import app.conversation.model.ConversationListSpacerItem as ConversationSpacerItem
import app.conversation.model.TextConversationItemModel
import app.conversation2.MediaType
import app.conversation2.MessageState
import app.resources.StringIds
import playback.PlaybackState
import logging.Logger2
import conversation.ConversationViewEvent
import com.galvidex.common.conversation.compose.ErrorMark
import com.galvidex.common.conversation.compose.LinkPreview
import com.galvidex.common.conversation.compose.MessageBubble
import com.galvidex.common.conversation.compose.messagecontent.AudioMessageContent
import com.galvidex.common.conversation.compose.messagecontent.TextMessageContent
import com.galvidex.common.conversation.compose.messagecontent.MediaMessageContent
import com.galvidex.common.conversation.domain.PreviewLinkSessionCache
import com.galvidex.common.conversation.usecase.GetLinkPreviewsForTextMessage
import com.galvidex.common.util.LinksManager
import com.galvidex.textfree.call.adapter.base.ui.composable.CallEventItem
import com.galvidex.textfree.call.adapter.base.ui.composable.VoicemailEventItem
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.util.AudioMessageController
import com.galvidex.textfree.call.util.VoicemailController
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.network.NetworkUtils
import javax.inject.Inject

/**
 * Stateful renderer: it holds one view model at a time and shares the injected controllers across
 * every item it draws, so one instance serves one conversation screen between bindViewModel and
 * dispose.
 */
class ConversationItemProviderImpl @Inject constructor(
    private val networkUtils: NetworkUtils,
    private val conversationItemMenuFactory: ConversationItemMenuFactory,
    private val linksManager: LinksManager,
    private val voicemailController: VoicemailController,
    private val pingerDateUtils: PingerDateUtils,
    private val audioMessageController: AudioMessageController,
    private val getLinkPreviewsForTextMessage: GetLinkPreviewsForTextMessage,
    private val previewLinkSessionCache: PreviewLinkSessionCache,
) : ConversationItemRenderer {

    /**
     * Set only by bindViewModel; reading it earlier throws UninitializedPropertyAccessException,
     * both during composition and from any click callback.
     */
    private lateinit var viewModel: ConversationViewModel

    /**
     * Reports a tap on an audio message's error mark. The as? cast passes the following list item
     * only when it is a ConversationMessageItem, and passes null when it is another kind of item
     * or when this is the last item.
     */
    private fun sendAudioItemIntent(item: AudioMessageModel, nextItem: ConversationListItem?) {
        viewModel.sendIntent(
            ConversationViewEvent.UserAction.OnExclamationMarkClicked(
                item,
                nextItem as? ConversationMessageItem
            )
        )
    }

    /**
     * Text-message version of the error-mark report, with the same rule for the following item.
     */
    private fun sendTextItemIntent(item: TextMessageUIModel, nextItem: ConversationListItem?) {
        viewModel.sendIntent(
            ConversationViewEvent.UserAction.OnExclamationMarkClicked(
                item,
                nextItem as? ConversationMessageItem
            )
        )
    }

    /**
     * A play tap from audio content only asks the view model for a Refresh; this class sends no
     * other event for it.
     */
    private fun onPlayAudioClicked() {
        viewModel.sendIntent(
            ConversationViewEvent.UserAction.Refresh
        )
    }

    /**
     * Draws one text message as up to two bubbles: a media bubble first, then a text bubble, with
     * link previews below the text. isBurst hides the sender name by turning it into an empty
     * string.
     */
    @Composable
    private fun renderTextMediaMessage(
        item: TextMessageUIModel,
        showTimestamps: Boolean,
        isBurst: Boolean,
        nextItem: ConversationListItem?
    ) {
        // Burst messages keep an empty sender name instead of repeating it
        val nameToShow = pickDisplayText(item.textItemModel)?.let { if (isBurst) "" else it }

        // Blank strings count as absent for both parts, so whitespace-only text or a blank media
        // URL draws no bubble of its own.
        val hasText = item.bodyText.isNotBlank()
        val hasAttachment = item.mediaUrl.isNotBlank()
        // typeCount counts which of the two parts are present, so it is 0, 1 or 2. For example, a
        // non-blank body with a media URL gives 2, and a blank body with a media URL gives 1.
        val typeCount = listOf(hasText, hasAttachment).count { it }

        // With neither part present, an empty bubble still shows the timestamp and sender. Its
        // alert is an empty lambda rather than null, so no error mark is drawn even if one is
        // flagged.
        when (typeCount) {
            0 -> {
                MessageBubble(
                    direction = item.direction,
                    timestamp = item.textItemModel.conversationItemUIModel.timestampText,
                    showTimestamp = showTimestamps,
                    sender = nameToShow,
                    alert = {},
                    attribution = item.attributionInfo
                ) {
                }
            }

            else -> {
                // The error mark and attribution go on the media bubble only when media is the
                // only part. For example, with typeCount 2 both are null here and appear on the
                // text bubble below instead.
                if (hasAttachment) {
                    MessageBubble(
                        direction = item.direction,
                        timestamp = item.textItemModel.conversationItemUIModel.timestampText,
                        showTimestamp = showTimestamps,
                        sender = nameToShow,
                        alert = if (typeCount == 1 && item.isExclamationMarkVisible) {
                            {
                                ErrorMark(
                                    {
                                        sendTextItemIntent(item, nextItem)
                                    }
                                )
                            }
                        } else {
                            null
                        },
                        attribution = item.attributionInfo.takeIf { typeCount == 1 }
                    ) {
                        // Media taps become MediaOpened events tagged with this message's id, and
                        // the media menu goes through the same dispatchMenuAction path as the
                        // other bubbles.
                        MediaMessageContent(
                            item,
                            viewModel,
                            networkUtils,
                            { url, localVideoPath, mediaType, messageState ->
                                dispatchMediaClicked(
                                    viewModel,
                                    url,
                                    localVideoPath,
                                    mediaType,
                                    messageState,
                                    item.id
                                )
                            },
                            { option -> dispatchMenuAction(viewModel, option) },
                            conversationItemMenuFactory
                        )
                    }
                }
                // The text bubble and its link previews are drawn after the media bubble, so the
                // media appears above the text.
                if (hasText) {
                    Column(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The 2 dp gap appears only between a media bubble and a text bubble of
                        // the same message.
                        if (typeCount == 2) {
                            Spacer(
                                modifier = Modifier.height(2.dp)
                            )
                        }
                        // The sender is shown here only for text-only messages. With media
                        // present, the name is already on the media bubble above, so takeIf yields
                        // null.
                        MessageBubble(
                            direction = item.direction,
                            timestamp = item.textItemModel.conversationItemUIModel.timestampText,
                            showTimestamp = showTimestamps,
                            sender = nameToShow?.takeIf { typeCount == 1 },
                            alert = if (item.isExclamationMarkVisible) {
                                {
                                    ErrorMark(
                                        {
                                            sendTextItemIntent(item, nextItem)
                                        }
                                    )
                                }
                            } else {
                                null
                            },
                            attribution = item.attributionInfo
                        ) { textColor ->
                            val context = LocalContext.current
                            // The link callback resolves a tapped link through linksManager using
                            // the current Context before it builds the URL menu items; a null link
                            // passes null through. The text menu items are built only when the
                            // callback is called.
                            TextMessageContent(
                                item.bodyText,
                                textColor,
                                { option -> dispatchMenuAction(viewModel, option) },
                                { link ->
                                    conversationItemMenuFactory.createUrlItems(
                                        item,
                                        link?.let { linksManager.resolveUrlClick(it, context) }
                                    )
                                },
                                { conversationItemMenuFactory.getTextMessageItems(item) }
                            )
                        }
                    }

                    // Previews come from the session cache; they are fetched only when none are cached yet
                    var previews by remember { mutableStateOf(previewLinkSessionCache.getPreviewsForItem(item.id)) }
                    // A cached or fetched list draws the previews, animated, only when it is
                    // non-empty; a preview tap is sent as an OpenLink command rather than an
                    // intent. A null value means nothing has been fetched yet, so the fetch branch
                    // below runs instead.
                    previews?.let { linkPreviews ->
                        AnimatedVisibility(visible = linkPreviews.isNotEmpty()) {
                            LinkPreview(linkPreviews, item.direction) { url ->
                                viewModel.sendCommand(ConversationEffect.OpenLink(url))
                            }
                        }
                    } ?: run {
                        // The effect is keyed on the body text, so it restarts if the text changes
                        // while previews are still null. Once the result is stored, previews is
                        // non-null and the effect leaves composition. An empty result hides the
                        // preview area without fetching again.
                        LaunchedEffect(item.bodyText) {
                            previews = getLinkPreviewsForTextMessage(
                                GetLinkPreviewsForTextMessage.Param(item.id, item.bodyText)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws an audio message bubble, followed by any text attached to it, in one column.
     */
    @Composable
    private fun renderAudioMediaMessage(
        item: AudioMessageModel,
        showTimestamps: Boolean,
        nextItem: ConversationListItem?
    ) {
        // The sender comes from the audio item's own conversation model, and the name is shown
        // even when the message is part of a burst.
        val nameToShow = pickDisplayText(item.conversationItemModel)

        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            MessageBubble(
                direction = item.direction,
                timestamp = item.timestampText,
                showTimestamp = showTimestamps,
                sender = nameToShow,
                alert = if (item.isExclamationMarkVisible) {
                    {
                        ErrorMark(
                            {
                                sendAudioItemIntent(item, nextItem)
                            }
                        )
                    }
                } else {
                    null
                }
            ) {
                // The audio menu items are built eagerly on every composition here, while the
                // other renderers pass lambdas that build them on demand. Durations are formatted
                // through formatTime.
                AudioMessageContent(
                    item,
                    audioMessageController,
                    ::formatTime,
                    ::onPlayAudioClicked,
                    { option -> dispatchMenuAction(viewModel, option) },
                    conversationItemMenuFactory.createAudioItems(item)
                )
            }

            // Attached text is drawn as a burst, so its sender becomes an empty string and the
            // name is not repeated under the audio bubble. It gets the same following item, so its
            // error mark reports that same neighbour.
            if (item.textMessageUIModel != null) {
                Spacer(
                    modifier = Modifier.height(2.dp)
                )

                renderTextMediaMessage(
                    item = item.textMessageUIModel,
                    showTimestamps = showTimestamps,
                    isBurst = true,
                    nextItem = nextItem
                )
            }
        }
    }

    /**
     * Call events get their menu options lazily and send the selected option through the shared
     * menu dispatcher.
     */
    @Composable
    private fun renderCallEventItem(
        item: CallEventItemModel,
        showTimestamps: Boolean,
    ) {
        CallEventItem(
            callModel = item,
            showTimestamps = showTimestamps,
            getItemMenuOptions = { conversationItemMenuFactory.createCallEventItems(item) },
            onItemMenuOptionSelected = { option ->
                dispatchMenuAction(viewModel, option)
            }
        )
    }

    @Composable
    private fun renderVoicemailItem(
        item: VoicemailEventItemModel,
        showTimestamps: Boolean,
    ) {
        // A null transcription becomes an empty string before the menu items are built. Playback
        // states raised by the voicemail player go to dispatchVoicemailIntent along with this
        // item.
        VoicemailEventItem(
            voicemailItem = item,
            showTimestamps = showTimestamps,
            timeFormatter = ::formatTime,
            voicemailController = voicemailController,
            getPlayerMenuOptions = { conversationItemMenuFactory.createVoicemailItems(it) },
            getTranscriptionMenuOptions = { model, transcription ->
                conversationItemMenuFactory.createTranscriptionItems(
                    model,
                    transcription.orEmpty()
                )
            },
            onItemMenuOptionSelected = { option ->
                dispatchMenuAction(viewModel, option)
            },
            onIntent = { voicemailIntent ->
                dispatchVoicemailIntent(viewModel, voicemailIntent, item)
            }
        )
    }

    /**
     * Inbound messages show the group username and outbound messages show the attribution. For
     * example, an outbound message with groupUsername "Sam" and a blank attribution gets null, so
     * no sender is passed to the bubble.
     */
    private fun pickDisplayText(model: TextConversationItemModel): String? = when {
        !model.groupUsername.isNullOrBlank() && !model.isOutbound -> model.groupUsername
        !model.attribution.isNullOrBlank() && model.isOutbound -> model.attribution
        else -> null
    }

    /**
     * Packs a media tap, including the optional local video path and the message state, into one
     * MediaOpened event for the view model.
     */
    private fun dispatchMediaClicked(
        model: ConversationViewModel,
        url: String,
        localVideoPath: String?,
        mediaType: MediaType,
        messageState: MessageState,
        conversationItemId: Long,
    ) {
        model.sendIntent(
            ConversationViewEvent.UserAction.MediaOpened(
                url,
                localVideoPath,
                mediaType,
                messageState,
                conversationItemId
            )
        )
    }

    private fun dispatchVoicemailIntent(
        model: ConversationViewModel,
        voicemailIntent: PlaybackState,
        item: VoicemailEventItemModel,
    ) {
        // Only a request for the full transcription is forwarded, together with the item's id,
        // sort timestamp and duration; every other playback state is ignored here.
        when (voicemailIntent) {
            is PlaybackState.ViewFullTranscription -> {
                model.sendIntent(
                    ConversationViewEvent.UserAction.ViewVoicemailTranscription(
                        voiceMailIntent = voicemailIntent,
                        conversationItemId = item.conversationItemId,
                        timestamp = item.sortTimestamp,
                        durationSeconds = item.durationSeconds,
                    )
                )
            }

            else -> {

            }

        }
    }

    /**
     * Every item menu selection from the bubbles, call events and voicemails reaches the view
     * model as ItemMenuOptionSelected.
     */
    private fun dispatchMenuAction(
        model: ConversationViewModel,
        option: ConversationItemMenuFactory.ItemMenuOption,
    ) {
        model.sendIntent(
            ConversationViewEvent.UserAction.ItemMenuOptionSelected(
                option
            )
        )
    }

    /**
     * Used as the duration formatter for both audio messages and voicemails, with the minutes
     * duration format string resource.
     */
    private fun formatTime(time: Long): String {
        return pingerDateUtils.formatDuration(
            time,
            StringIds.duration_format_minutes
        )
    }

    @Composable
    override fun render(
        item: ConversationListItem,
        index: Int,
        allItems: List<ConversationListItem>,
        showTimestamps: Boolean
    ) {
        // Every item type, separators and spacers included, gets the same 16 dp horizontal inset.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp
                )
        ) {
            // getOrNull gives null for the last item instead of throwing, and the renderers accept
            // that null.
            val next = allItems.getOrNull(index + 1)

            when (item) {
                is TextMessageUIModel -> {
                    // A text message counts as a burst when the next item is a burst spacer. For
                    // example, text at index 3 followed by such a spacer at index 4 is drawn with
                    // an empty sender.
                    renderTextMediaMessage(
                        item = item,
                        isBurst = next is ConversationSpacerItem && next.isBurstSpacing,
                        showTimestamps = showTimestamps,
                        nextItem = next
                    )
                }

                is CallEventItemModel -> {
                    renderCallEventItem(
                        item = item,
                        showTimestamps = showTimestamps
                    )
                }

                is VoicemailEventItemModel -> {
                    renderVoicemailItem(
                        item = item,
                        showTimestamps = showTimestamps
                    )
                }

                is AudioMessageModel -> {
                    renderAudioMediaMessage(
                        item = item,
                        showTimestamps = showTimestamps,
                        nextItem = next
                    )
                }

                is ConversationDaySeparatorItem -> {
                    // Day separators are centred secondary-colour text with extra space above
                    // them.
                    Text(
                        text = item.daySeparatorText,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = 20.dp,
                                bottom = 12.dp
                            ),
                        color = Theme.colors.textSecondary,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                    )
                }

                is ConversationSpacerItem -> {
                    // The spacer height comes straight from the item, in dp.
                    Spacer(
                        modifier = Modifier.height(item.spacerHeightDp.dp)
                    )
                }

                else -> {
                    // Unknown item types are logged and rendered as an empty box
                    Logger2.logError("Unexpected item $item")
                    Box {}
                }
            }
        }
    }


    /**
     * Only the controller listeners are released; the bound view model stays referenced until
     * bindViewModel replaces it.
     */
    override fun dispose() {
        voicemailController.unregisterHandlers()
        audioMessageController.unregisterRequestListener()
    }


    /**
     * Replaces any view model bound earlier. Later recompositions and callbacks use the new one.
     */
    override fun bindViewModel(viewModel: ConversationViewModel) {
        this.viewModel = viewModel
    }
}
