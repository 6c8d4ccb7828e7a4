/*
 * Turns completions of specific request types from the shared request service into typed inbox
 * item events on one hot flow. Registration happens once at construction, so events only arrive
 * for the codes listed there. Each completed message is mapped by its what code to an event, which
 * is then pushed to collectors. Unrecognised codes and null messages produce nothing.
 */
package com.galvidex.textfree.call.inbox

import android.os.Message
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import toothpick.InjectConstructor

/**
 * Aggregator for different [InboxItemEvent].
 *
 */
@InjectConstructor
class InboxItemChangeListener(requestService: RequestService) : RequestCompletionListener {

    /**
     * replay = 1 lets a new collector receive the latest event straight away. With DROP_OLDEST,
     * tryEmit never fails: older unread events are discarded instead.
     */
    private val mutableEvents = MutableSharedFlow<InboxItemEvent>(replay = 1, extraBufferCapacity = 0, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Read-only view of the shared flow, so outside code can collect but not emit.
     */
    val events: Flow<InboxItemEvent> = mutableEvents

    init {
        // Request types whose completion is turned into inbox item events
        requestService.registerListener(3010, this)
        requestService.registerListener(3011, this)
        requestService.registerListener(3017, this)
        requestService.registerListener(3018, this)
        requestService.registerListener(3009, this)
        requestService.registerListener(3014, this)
        requestService.registerListener(3022, this)
        requestService.registerListener(3021, this)
        requestService.registerListener(3013, this)
        requestService.registerListener(3006, this)
        requestService.registerListener(3007, this)
        requestService.registerListener(3008, this)
        requestService.registerListener(3030, this)
        requestService.registerListener(2155, this)
        requestService.registerListener(2218, this)
        requestService.registerListener(3027, this)
        requestService.registerListener(1051, this)
        requestService.registerListener(2089, this)
        requestService.registerListener(1001, this)
        requestService.registerListener(2165, this)
        requestService.registerListener(4048, this)
        requestService.registerListener(3032, this)
        requestService.registerListener(3033, this)
        requestService.registerListener(6004, this)
        requestService.registerListener(2151, this)
    }

    /**
     * Null events, which come from unmatched codes, are skipped.
     */
    private fun emitEvent(event: InboxItemEvent?) {
        event?.let {
            // tryEmit is non-suspending, so this can be called from a plain callback.
            mutableEvents.tryEmit(it)
        }
    }

    override fun onRequestCompleted(request: Request?, msg: Message?) {
        // A completion without a message carries no code and is ignored.
        msg ?: return

        val event = when (msg.what) {
            3010 -> InboxItemEvent.Refresh
            3011 -> InboxItemEvent.Update
            6004 -> InboxItemEvent.Sync
            3017 -> InboxItemEvent.MarkRead
            // msg.obj must be a String or null here; any other type fails the cast with a
            // ClassCastException.
            3032 -> InboxItemEvent.Rename(msg.obj as String?)
            3033 -> InboxItemEvent.Archive(msg.obj as String?)
            3018 -> InboxItemEvent.Create
            3009 -> InboxItemEvent.Delete
            3014 -> InboxItemEvent.Mute
            3022 -> InboxItemEvent.Unmute
            3021 -> InboxItemEvent.Pin
            3013 -> InboxItemEvent.Unpin
            3006 -> InboxItemEvent.Block
            3008 -> InboxItemEvent.Clear
            3030 -> InboxItemEvent.Star
            3007 -> InboxItemEvent.Unstar
            3027 -> InboxItemEvent.Hide
            // Success is the inverse of an I/O error. For example, a completion without an I/O
            // error whose obj is false gives Result(success = true, obj = false). A non-Boolean
            // obj gives Result(success = true, noValue = true).
            2218, 2155 -> {
                val result = !MessageHelper.isIOError(msg)
                val isBackupSizeLimitExceeded = msg.obj
                if (isBackupSizeLimitExceeded is Boolean) {
                    InboxItemEvent.Result(success = result, obj = isBackupSizeLimitExceeded)
                } else {
                    InboxItemEvent.Result(success = result, noValue = true)
                }
            }
            2151, 1051, 2089 -> InboxItemEvent.Failure
            // Carries only whether the request finished without an I/O error.
            1001 -> InboxItemEvent.Status(!MessageHelper.isIOError(msg))
            4048 -> InboxItemEvent.Empty
            else -> null
        }

        emitEvent(event)
    }

}
