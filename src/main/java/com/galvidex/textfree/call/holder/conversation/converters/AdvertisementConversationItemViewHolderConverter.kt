package com.galvidex.textfree.call.holder.conversation.converters

import android.database.Cursor
import app.conversation.model.AdvertisementItemModel
import conversation.fromContentType
import media.type.MediaTypeUtil
import storage.schema.MessageColumn
import javax.inject.Inject

class AdvertisementConversationItemViewHolderConverter @Inject constructor() {

    /**
     * The media type is parsed once from the MEDIA_TYPE column for every row kind. A null column
     * is parsed as an empty string.
     */
    fun fromCursor(cursor: Cursor, type: AdvertisementType): AdvertisementItemModel {
        val mediaType = fromContentType(
            MediaTypeUtil.parseMediaType(cursor.getString(MessageColumn.MEDIA_TYPE.index) ?: ""),
        )
        return when (type) {
            // BSM rows are read by named message columns, and null strings become empty. The ad's
            // backend id comes from MEDIA_URL and its identifier from MESSAGE_TEXT. The row's own
            // BACKEND_ID is kept as referenceBackendId.
            AdvertisementType.BSM -> AdvertisementItemModel(
                backendId = cursor.getString(MessageColumn.MEDIA_URL.index) ?: "",
                mediaUri = cursor.getString(MessageColumn.MEDIA_PATH.index) ?: "",
                mediaType = mediaType,
                status = cursor.getInt(MessageColumn.STATUS.index).toByte(),
                internalId = cursor.getLong(MessageColumn.ID.index),
                mediaClickUrl = cursor.getString(MessageColumn.MEDIA_CLICK_URL.index) ?: "",
                adIdentifier = cursor.getString(MessageColumn.MESSAGE_TEXT.index) ?: "",
                sentTimestamp = cursor.getLong(MessageColumn.TIMESTAMP.index),
                threadId = cursor.getString(MessageColumn.THREAD_ID.index) ?: "",
                referenceBackendId = cursor.getString(MessageColumn.BACKEND_ID.index) ?: "",
                cursor = cursor
            )

            // System message rows are read by fixed column positions
            AdvertisementType.SYSTEM_MESSAGE -> AdvertisementItemModel(
                backendId = cursor.getString(9) ?: "",
                mediaUri = cursor.getString(15) ?: "",
                mediaType = mediaType,
                status = -1,
                internalId = -1L,
                mediaClickUrl = "",
                adIdentifier = cursor.getString(4) ?: "",
                sentTimestamp = cursor.getLong(6),
                threadId = "",
                referenceBackendId = "",
                cursor
            )

            else -> TODO("Need to handle type: $type")
        }
    }

    /**
     * Selects which row layout fromCursor reads, since BSM and system-message rows keep their
     * fields in different columns.
     */
    enum class AdvertisementType {
        BSM,
        INA,
        SYSTEM_MESSAGE
    }
}
