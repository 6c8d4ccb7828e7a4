/*
 * Publishes media transfer progress from request-service completions as a shared flow.
 * Construction registers the listener for messages 4038 and 4039 until unregister is called. Each
 * completion with one of those codes and a MediaTransferProgress payload becomes a
 * MediaProgressEvent, tagged with the code as requestId and wrapped in a ConsumableValue.
 */
package com.galvidex.textfree.call.conversation

import android.os.Message
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.textfree.call.beans.MediaTransferProgress
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import mediaprogress.MediaProgressEvent
import javax.inject.Inject

/**
 * Listens for media transfer progress updates
 */
class MediaProgressUpdatedListener @Inject constructor(
    private val requestService: RequestService,
) : RequestCompletionListener {

    /**
     * Only the newest update is replayed, and DROP_OLDEST lets tryEmit always succeed. A slow
     * collector may skip intermediate progress steps, but a new collector still receives the
     * latest one.
     */
    private val progressChannel: MutableSharedFlow<ConsumableValue<MediaProgressEvent>> = MutableSharedFlow(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    init {
        requestService.register(4038, this)
        requestService.register(4039, this)
    }

    /**
     * A shared flow that listens for any media transfer progress updates in the conversation
     */
    val progress: SharedFlow<ConsumableValue<MediaProgressEvent>> = progressChannel

    /**
     * Unregisters the request completion listener.
     */
    fun unregister() {
        requestService.unregister(4038, this)
        requestService.unregister(4039, this)
    }

    override fun onRequestCompleted(request: Request?, msg: Message?) {
        val event = if (msg?.what == 4038 || msg?.what == 4039) {
            (msg.obj as? MediaTransferProgress)?.let {
                MediaProgressEvent(transferProgress = it, requestId = msg.what)
            }
        } else {
            null
        }

        event?.let {
            progressChannel.tryEmit(
                ConsumableValue(it)
            )
        }
    }
}
