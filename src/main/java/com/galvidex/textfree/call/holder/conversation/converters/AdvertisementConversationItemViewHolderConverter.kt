/*
 * Reads the current row of a message Cursor into an advertisement view-holder model, and
 * AdvertisementType picks how the row is read. BSM rows are read through MessageColumn indexes.
 * System message rows fill the fields they lack with -1 or empty strings. The cursor itself is
 * handed to the model, so each call reads whatever row the caller has positioned it on.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import android.database.Cursor
import app.conversation.model.AdvertisementConversationItemViewHolderModel
import app.conversation2.fromContentType
import media.type.MediaTypeUtil
import storage.schema.MessageColumn
import javax.inject.Inject

class AdvertisementConversationItemViewHolderConverter @Inject constructor() {

    fun fromCursor(cursor: Cursor, type: AdvertisementType): AdvertisementConversationItemViewHolderModel {
        // The media type is parsed once from the MEDIA_TYPE column, with a null value read as an
        // empty string, and both branches share it.
        val mediaType = MediaTypeUtil.parseMediaType(cursor.getString(MessageColumn.MEDIA_TYPE.index) ?: "")
            .fromContentType()
        return when (type) {
            // Every nullable text column falls back to an empty string, and STATUS is narrowed
            // from Int to Byte.
            AdvertisementType.BSM -> AdvertisementConversationItemViewHolderModel(
                advertisementUrl = cursor.getString(MessageColumn.MEDIA_URL.index) ?: "",
                localMediaPath = cursor.getString(MessageColumn.MEDIA_PATH.index) ?: "",
                mediaType = mediaType,
                itemStatus = cursor.getInt(MessageColumn.STATUS.index).toByte(),
                conversationItemId = cursor.getLong(MessageColumn.ID.index),
                advertisementClickUrl = cursor.getString(MessageColumn.MEDIA_CLICK_URL.index) ?: "",
                advertisementMessage = cursor.getString(MessageColumn.MESSAGE_TEXT.index) ?: "",
                advertisementTimestamp = cursor.getLong(MessageColumn.TIMESTAMP.index),
                threadId = cursor.getString(MessageColumn.THREAD_ID.index) ?: "",
                backendId = cursor.getString(MessageColumn.BACKEND_ID.index) ?: "",
                cursor = cursor
            )

            // System message rows are read by fixed column positions
            AdvertisementType.SYSTEM_MESSAGE -> AdvertisementConversationItemViewHolderModel(
                advertisementUrl = cursor.getString(9) ?: "",
                localMediaPath = cursor.getString(15) ?: "",
                mediaType = mediaType,
                itemStatus = -1,
                conversationItemId = -1L,
                advertisementClickUrl = "",
                advertisementMessage = cursor.getString(4) ?: "",
                advertisementTimestamp = cursor.getLong(6),
                threadId = "",
                backendId = "",
                cursor = cursor
            )

            else -> TODO("Need to handle type: $type")
        }
    }

    enum class AdvertisementType {
        BSM,
        INA,
        SYSTEM_MESSAGE
    }
}
