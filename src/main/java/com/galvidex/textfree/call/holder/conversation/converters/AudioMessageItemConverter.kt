/*
 * Builds the model for an audio message bubble on the IO dispatcher. It downloads the media file
 * and reads the audio length from the file's metadata. It then combines that length with the date,
 * the error state, an optional text part and the conversation item data. A failed download or
 * unreadable metadata never stops the model from being built; the duration is simply -1.
 * readDurationMillis releases its metadata retriever on every path.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.chat.model.AudioMessageModel
import app.conversation.model.TextConversationItemModel
import app.conversation2.CommunicationItem
import app.result.Result
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.textfree.call.util.GlideFileDownloader
import com.galvidex.textfree.call.util.video.MetadataRetrieverProvider
import com.galvidex.utilities.date.PingerDateUtils
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.withContext

class AudioMessageItemConverter @Inject constructor(
    private val pingerDateUtils: PingerDateUtils,
    private val errorSendingConverter: ErrorSendingConverter,
    private val textConversationItemConverter: TextConversationItemConverter,
    private val glideFileDownloader: GlideFileDownloader,
    private val context: Context,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val metadataRetrieverProvider: MetadataRetrieverProvider,
    private val textMessageItemConverter: TextMessageItemConverter,
    private val bitmapUtils: BitmapUtils,
    private val crashlyticsLogger: CrashlyticsLogger
) {

    private fun createItemModel(
        item: CommunicationItem,
        conversationItemModel: TextConversationItemModel,
        totalDuration: Int
    ): AudioMessageModel {
        val mediaUrl = item.mediaUrl ?: ""
        val messageDirection = item.direction
        val internalId = item.id
        val formattedDate = pingerDateUtils.formatDate(item.timestamp)
        val isExclamationMarkVisible = errorSendingConverter.isErrorState(item.messageState)
        val messageItemUIModel = textConversationItemConverter.convert(
            item,
            hasSameDayPreviousItem = false,
            previousMessageOfSameType = false
        )

        // The text part is built only when the message also carries text; a message with audio
        // alone gets null.
        val textModel = if (conversationItemModel.text.isNotEmpty()) {
            textMessageItemConverter.convert(item)
        } else {
            null
        }

        return AudioMessageModel(
            audioUrl = mediaUrl,
            direction = messageDirection,
            conversationItemId = internalId,
            totalDuration = totalDuration,
            timestampText = formattedDate,
            maxMessageWidth = bitmapUtils.getAvailableWidth(),
            isExclamationMarkVisible = isExclamationMarkVisible,
            textMessageUIModel = textModel,
            conversationItemModel = messageItemUIModel
        )
    }

    private fun readDurationMillis(resource: File?): Int {
        // -1 means the duration is unknown. It stays when the file is null or missing, when the
        // retriever rejects it, or when the metadata is absent, empty or not an integer.
        var totalDuration = -1
        resource?.let { file ->
            if (file.exists()) {
                val uri = Uri.parse(file.path)
                val metadataRetriever = metadataRetrieverProvider.create()
                // Only IllegalArgumentException is caught and logged. Any other exception
                // propagates to the caller, but the finally block still releases the retriever
                // first.
                try {
                    metadataRetriever.setDataSource(context, uri)
                    val durationStr = metadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION
                    )
                    // The duration key holds milliseconds as text, so "12345" becomes 12345, while
                    // "" or "abc" end as -1.
                    totalDuration = durationStr?.ifEmpty { null }?.toIntOrNull() ?: -1
                } catch (e: IllegalArgumentException) {
                    crashlyticsLogger.log("AudioMessageItemConverter getTotalDuration IllegalArgumentException, invalid uri")
                } finally {
                    metadataRetriever.release()
                }
            } else {
                crashlyticsLogger.log("AudioMessageItemConverter getTotalDuration file ${file.path} does not exist")
            }
        }
        return totalDuration
    }

    suspend fun fromCommunicationItem(item: CommunicationItem): AudioMessageModel {
        // The whole conversion runs on the IO dispatcher, so the blocking download and the
        // metadata read stay off the caller's dispatcher.
        return withContext(coroutineDispatcherProvider.ioDispatcher) {
            val conversationItemModel = textConversationItemConverter.convert(
                item,
                hasSameDayPreviousItem = false,
                previousMessageOfSameType = false
            )
            // A null media URL is passed to the downloader as an empty string.
            val downloadResponse = glideFileDownloader.download(item.mediaUrl ?: "")

            when (downloadResponse) {
                is Result.Success -> {
                    createItemModel(
                        item,
                        conversationItemModel,
                        readDurationMillis(downloadResponse.data.resource)
                    )
                }

                else -> {
                    // Any result that is not a success yields a model with duration -1.
                    createItemModel(
                        item,
                        conversationItemModel,
                        totalDuration = -1
                    )
                }
            }
        }
    }
}
