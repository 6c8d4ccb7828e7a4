/*
 * Launches a fire-and-forget coroutine on the IO dispatcher that passes four pairs of an
 * in-progress state and a target state to the repository, then logs the sum of the returned
 * counts.
 */
package com.galvidex.common.media.video.sending

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import app.conversation2.MessageState
import communications.ConversationItemDao
import logging.Logger2
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Fixes the currently in-progress file transfer messages that were in progress when the app was started
 */
class VideoSendingStateChecker @Inject constructor(
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val communicationsRepository: ConversationItemDao
) {

    fun attemptToFixStateOfUnfinishedVideoSending() {
        // The scope is not tied to any lifecycle, so the method returns before the repository
        // calls finish.
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            var numChanges = communicationsRepository.countStateChanges(MessageState.HD_IN_PROGRESS, MessageState.HD_ERROR)
            numChanges += communicationsRepository.countStateChanges(MessageState.LOW_IN_PROGRESS, MessageState.LOW_ERROR)
            numChanges += communicationsRepository.countStateChanges(MessageState.UPLOADING_VIDEO, MessageState.UPLOAD_FAILED)
            // Unlike the three pairs above, which move to an error or failed state,
            // DOWNLOADING_MEDIA is paired with READ.
            numChanges += communicationsRepository.countStateChanges(MessageState.DOWNLOADING_MEDIA, MessageState.READ)

            // With counts of 2, 0, 1 and 0, the logged total is 3.
            Logger2.i("VideoSendingStateChecker: Fixed $numChanges items that were in incorrect state due to app crash")
        }
    }
}
