/*
 * Wraps NativeAudioPlayerController for playback calls. From construction on, it also listens
 * through RequestService for completed requests and logs a Firebase analytics event when a message
 * with code 2151 arrives. The listener is registered in init, so unregisterRequestListener must be
 * called when the instance is no longer used to stop the callbacks.
 */
package com.galvidex.textfree.call.util

import android.os.Message

import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request

import javax.inject.Inject

class AudioMessageController @Inject constructor(
    private val requestService: RequestService,
    private val analytics: Analytics,
    private val nativeAudioPlayerController: NativeAudioPlayerController
) : RequestCompletionListener {

    init {
        requestService.registerRequestListener(
            2151,
            this,
            Int.MIN_VALUE
        )
    }

    /**
     * Undoes the registration made in init.
     */
    fun unregisterRequestListener() {
        requestService.unregisterRequestListener(this)
    }

    fun stopAudio() {
        nativeAudioPlayerController.pausePlayback()
    }

    fun playAudio(playbackController: PlaybackController?, tapLogId: Int) {
        // The audio route is refreshed before playMediaAt is called, so playback starts on the
        // current route.
        nativeAudioPlayerController.updateAudioRoute()
        nativeAudioPlayerController.playMediaAt(playbackController, tapLogId)
    }

    fun resumeAudio() {
        nativeAudioPlayerController.stopPlayback()
    }

    override fun onRequestCompleted(request: Request?, message: Message) {
        // Messages with code 2151 are reported as playback errors caused by a missing connection
        if (message.what == 2151) {
            analytics.event("audio_playback_error")
                .into(Firebase)
                .param("type", "no internet connection")
                .log()
        }
    }

}
