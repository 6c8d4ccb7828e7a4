/*
 * Builds the long-press menu entries for each kind of conversation item: text messages, recognised
 * URIs inside messages, media, audio, call events, and voicemails with their transcriptions. Each
 * public create method maps one item model to an ordered list of ItemMenuOption values. Each
 * option carries a string resource for its label plus the data its action needs. buildTextItems is
 * the shared default, and both plain text and any URI that createUrlItems does not recognise fall
 * back to it. The factory keeps no state apart from the injected MediaUtils, which only
 * createMediaItems uses, to classify a media URL.
 */
package com.galvidex.textfree.call.conversation.view

import android.net.Uri
import com.galvidex.utilities.media.MediaType
import com.galvidex.utilities.media.MediaUtils
import app.chat.items.CallEventItemModel
import app.chat.items.VoicemailEventItemModel
import app.chat.model.AudioMessageModel
import app.chat.model.TextMessageUIModel
import app.resources.StringIds
import java.net.URLDecoder
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConversationItemMenuFactory @Inject constructor(
    private val mediaUtils: MediaUtils,
) {

    /**
     * Each option keeps its label resource in stringResId, and several options share one label:
     * the three delete options all use menu_item_delete, and both copy and both forward options
     * share theirs. Handlers must therefore tell options apart by type, not by stringResId. Data
     * classes compare by their fields, while AddToExisting and AddNewContact are single instances
     * with no payload.
     */
    sealed class ItemMenuOption(val stringResId: Int) {
        // Generic
        data class Delete(val itemId: Long) : ItemMenuOption(StringIds.menu_item_delete)

        data class CopyMessage(val contentToCopy: String) : ItemMenuOption(StringIds.menu_item_copy)

        data class ForwardMessage(
            val message: String,
            val mediaUrl: String? = null,
        ) : ItemMenuOption(StringIds.menu_item_forward)

        // Calls
        data class CallNumber(val phoneNumber: String, val isSpamRisk: Boolean) : ItemMenuOption(StringIds.menu_call_number)

        data class SendMessage(val phoneNumber: String) : ItemMenuOption(StringIds.menu_send_message)

        object AddToExisting : ItemMenuOption(StringIds.add_to_existing)

        object AddNewContact : ItemMenuOption(StringIds.add_new_contact)

        // Voicemail
        data class DeleteVoicemail(val itemId: Long, val mediaUrl: String?) : ItemMenuOption(StringIds.menu_item_delete)

        // Media
        data class SaveMedia(val mediaUrl: String) : ItemMenuOption(StringIds.menu_item_save)

        data class CopyMedia(val mediaUrl: String) : ItemMenuOption(StringIds.menu_item_copy)

        data class ForwardMedia(
            val mediaUrl: String,
            val message: String? = null,
        ) : ItemMenuOption(StringIds.menu_item_forward)

        data class DeleteMedia(val itemId: Long) : ItemMenuOption(StringIds.menu_item_delete)

        // Urls
        data class OpenLink(val url: String) : ItemMenuOption(StringIds.menu_open_link)

        data class SendEmail(val emailUrl: String) : ItemMenuOption(StringIds.menu_send_email)

        data class OpenAddress(val addressUrl: String) : ItemMenuOption(StringIds.menu_open_address)
    }

    /**
     * Copy and forward use bodyText. Forward also gets the media URL as its second argument, but
     * only when it is not blank; otherwise it gets null.
     */
    private fun buildTextItems(textMessageItemModel: TextMessageUIModel): List<ItemMenuOption> {
        val text = textMessageItemModel.bodyText
        val threadContent = textMessageItemModel.mediaUrl
        return listOf(
            ItemMenuOption.CopyMessage(text),
            ItemMenuOption.ForwardMessage(text, threadContent.takeIf { threadContent.isNotBlank() }),
            ItemMenuOption.Delete(textMessageItemModel.id),
        )
    }

    private fun buildLinkItems(
        bodyText: String,
        url: String,
        scheme: String,
    ): List<ItemMenuOption> {
        val cleanUrl =
            if (bodyText.equals(url, ignoreCase = true)) {
                url
            } else {
                url.removePrefix(scheme)
            }

        return listOf(
            ItemMenuOption.OpenLink(url),
            ItemMenuOption.CopyMessage(cleanUrl),
            ItemMenuOption.ForwardMessage(cleanUrl, null),
        )
    }

    /**
     * Audio messages offer only deletion, keyed by the message id.
     */
    fun createAudioItems(
        audioMessageUIModel: AudioMessageModel,
    ): List<ItemMenuOption> = listOf(ItemMenuOption.DeleteMedia(audioMessageUIModel.id))

    fun createCallEventItems(
        callEventItemModel: CallEventItemModel,
    ) = listOf(ItemMenuOption.Delete(callEventItemModel.id))

    /**
     * Deletion also passes the voicemail's media path, which is null when the item has no
     * audioData.
     */
    fun createVoicemailItems(
        itemModel: VoicemailEventItemModel,
    ) = listOf(ItemMenuOption.DeleteVoicemail(itemModel.conversationItemId, itemModel.audioData?.mediaPath))

    /**
     * Copy and forward act on the transcription string passed in rather than on the model, and
     * forward carries no media URL. The delete entry is the same one createVoicemailItems builds.
     */
    fun createTranscriptionItems(itemModel: VoicemailEventItemModel, transcription: String) =
        listOf(
            ItemMenuOption.CopyMessage(transcription),
            ItemMenuOption.ForwardMessage(transcription),
            ItemMenuOption.DeleteVoicemail(itemModel.conversationItemId, itemModel.audioData?.mediaPath),
        )

    fun createMediaItems(
        textMessageItemModel: TextMessageUIModel,
        mediaUrl: String?,
        isSticker: Boolean,
    ): List<ItemMenuOption> {
        val deleteMediaItem = ItemMenuOption.DeleteMedia(textMessageItemModel.id)
        val mediaType = mediaUrl.let { mediaUtils.getMediaType(it) }

        return when {
            // A null or empty URL yields no entries at all, and the later branches rely on this
            // check to treat mediaUrl as non-null.
            mediaUrl.isNullOrEmpty() -> emptyList()

            mediaType == MediaType.IMAGE -> {
                // Stickers get the same entries as other images except CopyMedia. Forwarding
                // includes the body text only when it is not blank.
                if (isSticker) {
                    listOf(
                        ItemMenuOption.ForwardMedia(mediaUrl, textMessageItemModel.bodyText.takeIf { it.isNotBlank() }),
                        deleteMediaItem,
                        ItemMenuOption.SaveMedia(mediaUrl),
                    )
                } else {
                    listOf(
                        ItemMenuOption.CopyMedia(mediaUrl),
                        ItemMenuOption.ForwardMedia(mediaUrl, textMessageItemModel.bodyText.takeIf { it.isNotBlank() }),
                        deleteMediaItem,
                        ItemMenuOption.SaveMedia(mediaUrl),
                    )
                }
            }

            // Audio and every other media type offer only deletion.
            mediaType == MediaType.AUDIO -> {
                listOf(deleteMediaItem)
            }

            else -> {
                listOf(deleteMediaItem)
            }
        }
    }

    /**
     * Returns the default text entries as a MutableList, so callers may append further options to
     * it.
     */
    fun getTextMessageItems(textMessageItemModel: TextMessageUIModel) =
        mutableListOf<ItemMenuOption>().apply {
            addAll(buildTextItems(textMessageItemModel))
        }

    fun createUrlItems(
        textMessageItemModel: TextMessageUIModel,
        longHeldPingerUrl: String?,
    ): List<ItemMenuOption> {
        val pingerUrlOptions = mutableListOf<ItemMenuOption>()

        // With no long-held URI, the default text menu is used.
        if (longHeldPingerUrl.isNullOrEmpty() || (longHeldPingerUrl.length <= 0)) {
            pingerUrlOptions.addAll(0, buildTextItems(textMessageItemModel))
        } else {
            when {
                // web links
                longHeldPingerUrl.startsWith("http://") -> {
                    pingerUrlOptions.addAll(
                        buildLinkItems(
                            textMessageItemModel.bodyText,
                            longHeldPingerUrl,
                            "http://",
                        ),
                    )
                }
                longHeldPingerUrl.startsWith("https://") -> {
                    pingerUrlOptions.addAll(
                        buildLinkItems(
                            textMessageItemModel.bodyText,
                            longHeldPingerUrl,
                            "https://",
                        ),
                    )
                }
                // email
                longHeldPingerUrl.startsWith("mailto:") -> {
                    // The send action keeps the full mailto: URI, while copy and forward use the
                    // bare address. Forward also carries the message's media URL when it is not
                    // blank.
                    pingerUrlOptions.add(0, ItemMenuOption.SendEmail(longHeldPingerUrl))
                    pingerUrlOptions.add(1, ItemMenuOption.CopyMessage(longHeldPingerUrl.removePrefix("mailto:")))
                    pingerUrlOptions.add(
                        2,
                        ItemMenuOption.ForwardMessage(
                            longHeldPingerUrl.removePrefix("mailto:"),
                            textMessageItemModel.mediaUrl.takeIf { it.isNotBlank() },
                        ),
                    )
                }
                // address
                longHeldPingerUrl.startsWith("geo:") -> {
                    // The URI is percent-decoded (URLDecoder also turns '+' into a space) and then
                    // parsed, and its query minus a leading "q=" becomes the address text. When
                    // the parsed Uri reports no query, the message body is used instead.
                    val actualAddress =
                        (
                            Uri
                                .parse(
                                    URLDecoder.decode(longHeldPingerUrl, "UTF-8"),
                                ).query
                        )?.removePrefix("q=")
                            ?: textMessageItemModel.bodyText
                    // Opening uses the original, undecoded URI.
                    pingerUrlOptions.add(0, ItemMenuOption.OpenAddress(longHeldPingerUrl))
                    pingerUrlOptions.add(1, ItemMenuOption.CopyMessage(actualAddress))
                    pingerUrlOptions.add(
                        2,
                        ItemMenuOption.ForwardMessage(
                            actualAddress,
                            textMessageItemModel.mediaUrl.takeIf { it.isNotBlank() },
                        ),
                    )
                }
                // phone number
                longHeldPingerUrl.startsWith("tel:") -> {
                    // Calling and messaging get the full tel: URI, and CallNumber also carries the
                    // message's spam-risk flag. Copy and forward get the number without its
                    // prefix, plus the media URL when it is not blank.
                    pingerUrlOptions.addAll(
                        0,
                        listOf(
                            ItemMenuOption.CallNumber(longHeldPingerUrl, textMessageItemModel.isSpamRisk),
                            ItemMenuOption.SendMessage(longHeldPingerUrl),
                            ItemMenuOption.CopyMessage(longHeldPingerUrl.removePrefix("tel:")),
                            ItemMenuOption.ForwardMessage(
                                longHeldPingerUrl.removePrefix("tel:"),
                                textMessageItemModel.mediaUrl.takeIf { it.isNotBlank() },
                            ),
                        ),
                    )
                }

                // For anything else, fall back to the default menu options.
                else -> {
                    pingerUrlOptions.addAll(0, buildTextItems(textMessageItemModel))
                }
            }
        }

        return pingerUrlOptions
    }
}
