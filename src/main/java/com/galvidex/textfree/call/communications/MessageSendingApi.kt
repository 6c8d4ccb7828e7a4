/*
 * Declares suspending network calls for sending conversation messages and uploading audio, video
 * and image files, each returning a RequestResult.
 */
package com.galvidex.textfree.call.communications

import android.content.Context
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.pingerrestrequest.request.connectors.ProgressListener
import com.galvidex.textfree.call.beans.ConversationItem

interface MessageSendingApi {

    suspend fun sendMessage(conversationItem: ConversationItem): RequestResult

    suspend fun uploadAudio(context: Context, path: String): RequestResult

    /**
     * Video messages carry separate low and high quality media URLs, and either may be null.
     */
    suspend fun sendVideoMessage(conversationItem: ConversationItem, lowQualityUrl: String?, highQualityUrl: String?): RequestResult

    /**
     * Only the video upload takes a progress listener, and that listener may be null.
     */
    suspend fun uploadVideo(path: String, listener: ProgressListener?): RequestResult

    suspend fun uploadImage(context: Context, path: String): RequestResult
}
