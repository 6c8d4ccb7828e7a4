/*
 * Starts a video capture from the compose keyboard, following the same flow as the photo action.
 * It reads the current state, logs an analytics event and checks the attachment limit. If there is
 * room, it builds an .mp4 cache path and launches the camera, either directly on Q and later or
 * after storage permission is granted. The capture type here is ComposeState.Sending. A helper
 * builds the limit error with a fixed title and a caller-supplied body.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction as ContentCreationSideEffect
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.time.SystemTimeProvider
import app.compose.ComposeState
import app.resources.StringIds

class TakeVideoAction(
    private val viewModel: ContentCreationViewModel,
    private val attachMediaLimitPolicy: AttachMediaLimitPolicy,
    private val pingerFileProvider: PingerFileProvider,
    private val timeProvider: SystemTimeProvider,
    private val analytics: AnalyticsLogger2,
    private val sdkChecker: SdkChecker
) : SuspendTask {
    override suspend fun execute() {

        // State is read before logging, so the limit check uses the attachment count as it was
        // when the action started.
        val currentState = viewModel.currentState
        analytics.logEvent(
            AnalyticsLogger2.AnalyticType.TECHNICAL,
            KEYBOARD_EVENT_KEY,
            "Take Video" to "Take Video"
        )

        if (attachMediaLimitPolicy.reachesLimit(currentState.attachments.size)) {
            showLimitReachedError(StringMessage(StringIds.media_limit_reached_error_body))
        } else {
            // External cache first, internal as fallback. Example: cache "/c" at time 12345 gives
            // "/c/tf12345.mp4". The single computed path is reused inside the permission callback.
            val filePath = (pingerFileProvider.getExternalCacheDir()
                ?: pingerFileProvider.getCacheDirectory()).toString() + "/tf" + timeProvider.currentTimeMillis() + ".mp4"
            // The direct launch and the permission callback both pass the same path and capture
            // type.
            if (sdkChecker.isAtLeastQ()) {
                viewModel.sendCommand(
                    ContentCreationSideEffect.LaunchCameraCapture(
                        capturePath = filePath,
                        captureType = ComposeState.Sending
                    )
                )

            } else {
                // without scoped storage the storage permission has to be granted before capturing
                viewModel.sendCommand(
                    ContentCreationSideEffect.RequestStoragePermission(
                        onPermissionGranted = {
                            viewModel.sendCommand(
                                ContentCreationSideEffect.LaunchCameraCapture(
                                    capturePath = filePath,
                                    captureType = ComposeState.Sending
                                )
                            )
                        },
                    )
                )
            }
        }
    }

    /**
     * The title is always the limit-reached title; only the body varies with the argument.
     */
    private fun showLimitReachedError(errorMessage: StringMessage) = viewModel.sendCommand(
        ContentCreationSideEffect.ShowError(
            title = StringMessage(
                StringIds.media_limit_reached_error_title
            ),
            errorMessage = errorMessage
        )
    )

    companion object {
        // Same value as in TakePhotoAction, so video attempts are logged under the photos key.
        private const val KEYBOARD_EVENT_KEY = "Keyboard_Photos"
    }
}
