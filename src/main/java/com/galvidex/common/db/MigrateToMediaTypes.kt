/*
 * Backfills the media_type column of bsm_message and conversation_item. It classifies each row's
 * media_url with MediaUtils and writes the label of the resulting AttachmentType back to that row.
 * handleComplete walks every row of each table in turn through a cursor, so the work grows with
 * table size. A null database makes it return without doing anything.
 */
package com.galvidex.common.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.attachment.AttachmentType
import callbacks.CompletionHandler
import com.galvidex.utilities.media.MediaUtils
import javax.inject.Inject
import logging.Logger2

class MigrateToMediaTypes @Inject constructor(
    private val mediaUtils: MediaUtils,
) : CompletionHandler {
    /**
     * Checks run in order and the first match wins: audio, then video, then image, then PDF. An
     * image URL that is also a GIF becomes GifAttachmentType. A null URL becomes
     * NoneAttachmentType, and anything unmatched becomes OtherAttachmentType.
     */
    private fun resolveMediaType(mediaUrl: String?): AttachmentType {
        return when {
            mediaUrl == null -> AttachmentType.NoneAttachmentType

            mediaUtils.isAudio(mediaUrl) -> AttachmentType.AudioAttachmentType

            mediaUtils.isVideo(mediaUrl) -> AttachmentType.VideoAttachmentType

            mediaUtils.isImage(mediaUrl) -> {
                if (mediaUtils.isGif(mediaUrl)) {
                    AttachmentType.GifAttachmentType
                } else {
                    AttachmentType.ImageAttachmentType
                }
            }

            mediaUtils.isPdf(mediaUrl) -> AttachmentType.PdfAttachmentType

            else -> AttachmentType.OtherAttachmentType
        }
    }

    override fun handleComplete(database: SupportSQLiteDatabase?) {
        database ?: return
        Logger2.log("Migrating media types for bsm_message and conversation_item tables")

        listOf(
            "bsm_message",
            "conversation_item",
        ).forEach { tableName ->
            val cursor = database.query("SELECT _id, media_url FROM $tableName")

            cursor.use {
                while (it.moveToNext()) {
                    val columnIdIndex = it.getColumnIndex("_id")
                    val columnMediaUrlIndex = it.getColumnIndex("media_url")

                    val id = it.getLong(columnIdIndex)
                    // A NULL column is read as Kotlin null, so resolveMediaType maps it to
                    // NoneAttachmentType instead of classifying a string.
                    val mediaUrl = if (!it.isNull(columnMediaUrlIndex)) {
                        it.getString(columnMediaUrlIndex)
                    } else {
                        null
                    }

                    val mediaType = resolveMediaType(mediaUrl)

                    val contentValues = ContentValues().apply {
                        put("media_type", mediaType.label)
                    }

                    // Each row is updated by its own _id, with one update statement per row.
                    database.update(
                        tableName,
                        SQLiteDatabase.CONFLICT_REPLACE,
                        contentValues,
                        "_id = ?",
                        arrayOf(id),
                    )
                }
            }
        }
    }
}
