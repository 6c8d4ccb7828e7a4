/*
 * Starts a photo capture from the compose keyboard. It first logs an analytics event and then
 * checks the attachment limit, showing an error if the limit is reached. Otherwise it builds a
 * .jpg path in the cache directory. On Q and later it launches the camera directly. On older
 * versions it asks for storage permission first and launches the camera from the grant callback.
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

class TakePhotoAction(
    private val viewModel: ContentCreationViewModel,
    private val attachMediaLimitPolicy: AttachMediaLimitPolicy,
    private val pingerFileProvider: PingerFileProvider,
    private val timeProvider: SystemTimeProvider,
    private val analytics: AnalyticsLogger2,
    private val sdkChecker: SdkChecker
) : SuspendTask {
    override suspend fun execute() {
        // Logged before the limit check, so attempts blocked by the limit are counted too.
        analytics.logEvent(
            AnalyticsLogger2.AnalyticType.TECHNICAL,
            KEYBOARD_EVENT_KEY,
            "Take Photo" to "Take Photo"
        )

        val currentState = viewModel.currentState
        if (attachMediaLimitPolicy.reachesLimit(currentState.attachments.size)) {
            viewModel.sendCommand(
                ContentCreationSideEffect.ShowError(
                    StringMessage(StringIds.media_limit_reached_error_title),
                    StringMessage(StringIds.media_limit_reached_error_body)
                )
            )
        } else {
            // Falls back to the internal cache when there is no external cache dir. Example: cache
            // "/c" at time 12345 gives "/c/tf12345.jpg". The path is computed once, so the
            // permission callback captures the same path.
            val filePath = (pingerFileProvider.getExternalCacheDir()
                ?: pingerFileProvider.getCacheDirectory()).toString() + "/tf" + timeProvider.currentTimeMillis() + ".jpg"
            // The direct launch and the permission callback both use ComposeState.Idle as the
            // capture type.
            if (sdkChecker.isAtLeastQ()) {
                viewModel.sendCommand(
                    ContentCreationSideEffect.LaunchCameraCapture(
                        capturePath = filePath,
                        captureType = ComposeState.Idle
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
                                    captureType = ComposeState.Idle
                                )
                            )
                        },
                    )
                )
            }
        }
    }

    companion object {
        /**
         * TakeVideoAction uses the same key value, so photo and video events share one event name.
         */
        private const val KEYBOARD_EVENT_KEY = "Keyboard_Photos"
    }
}
