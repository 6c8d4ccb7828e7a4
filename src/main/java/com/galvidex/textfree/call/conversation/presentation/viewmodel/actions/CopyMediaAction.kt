/*
 * Resolves a media URL to an attachment path and stores that path as the copied clipboard value in
 * preferences.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.store.preferences.ClipboardPreferences
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase
import logging.Logger2

class CopyMediaAction(
    private val mediaUrl: String,
    private val getMediaPathUseCase: GetMediaPathUseCase,
    private val preferences: ClipboardPreferences,
) : SuspendTask {
    override suspend fun execute() {
        val resolvedAttachmentPath = getMediaPathUseCase.resolveMediaPath(mediaUrl)
        // When no path resolves, nothing is stored and only an error is logged.
        if (resolvedAttachmentPath != null) {
            preferences.setCopiedValue(resolvedAttachmentPath)
        } else {
            Logger2.error("Could not copy media")
        }
    }
}
