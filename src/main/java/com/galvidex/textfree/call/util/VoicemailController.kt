package com.galvidex.textfree.call.util

import android.os.Message
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.common.messaging.MessageProvider
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.textfree.call.voicemail.PlaybackMode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Controller for voicemail playback logic. Process request callbacks from [RequestService].
 * Single instance per [Application].
 */
@Singleton
class VoicemailController @Inject constructor(
    private val requestService: RequestService,
    private val analytics: Analytics,
    private val messageProvider: MessageProvider,
    private val nativeAudioPlayerController: NativeAudioPlayerController,
) : RequestCompletionListener {
    /**
     * Only gates whether toggleAudioOutput pushes the new mode to the player; set by
     * startPlayback, stopPlayback and setPlaying.
     */
    private var playing = false
    /**
     * Playback starts on the speaker until the mode is changed.
     */
    private val audioOutputModeFlow = MutableStateFlow(PlaybackMode.SPEAKER)
    val audioOutputMode: StateFlow<PlaybackMode> = audioOutputModeFlow

    init {
        // Add handlers for voicemail playback operations
        requestService.addRequestListener(2211, this, Int.MIN_VALUE)
        requestService.addRequestListener(2223, this, Int.MIN_VALUE)
        requestService.addRequestListener(
            2151,
            this,
            Int.MIN_VALUE
        )
    }

    /**
     * Unregisters this controller from [RequestService].
     */

    fun unregisterHandlers() {
        // This is the only place that undoes the registrations made in init.
        requestService.removeRequestListener(this)
    }

    /**
     * Stops audio playback.
     */
    fun stopPlayback() {
        playing = false
        nativeAudioPlayerController.pausePlayback()
    }

    /**
     * Starts audio playback.
     */
    fun startPlayback(playbackController: PlaybackController?, position: Int) {
        val msg = messageProvider.obtainMessage()
        msg.apply {
            // Voicemail playback started
            what = 2074
            // The url is null when no playbackController is given; the message is still sent.
            obj = playbackController?.url
        }
        requestService.sendMessage(msg)
        playing = true
        // The stored mode is applied before playMediaAt so playback starts on the selected output.
        nativeAudioPlayerController.setAudioMode(audioOutputMode.value)
        nativeAudioPlayerController.playMediaAt(playbackController, position)
    }

    /**
     * Pauses audio playback.
     */
    fun pausePlayback() {
        nativeAudioPlayerController.pausePlayback()
    }

    /**
     * Seek method. Sets the new seek position for the player.
     *
     * @param pos the position the player to be set to
     */
    fun seekTo(pos: Int) {
        nativeAudioPlayerController.seekTo(pos)
    }

    /** Set the audio output mode (speaker or headset) */
    fun setAudioOutputMode(mode: PlaybackMode) {
        audioOutputModeFlow.value = mode
    }

    /** Set whether audio is playing */
    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    /**
     * Toggles audio output mode
     */
    fun toggleAudioOutput() {
        if (audioOutputMode.value == PlaybackMode.HEADSET) {
            audioOutputModeFlow.value = PlaybackMode.SPEAKER
        } else {
            audioOutputModeFlow.value = PlaybackMode.HEADSET
        }
        // When not playing, only the stored mode changes; startPlayback applies it next time.
        if (playing) {
            nativeAudioPlayerController.setAudioMode(audioOutputMode.value)
        }
    }

    override fun onRequestCompleted(req: Request, message: Message) {
        // Message codes other than these three are ignored.
        when (message.what) {
            // Connection error during voicemail playback
            2151 -> {
                analytics.event("audio_playback_error")
                    .into(Firebase)
                    .param("type", "no internet connection")
                    .log()
            }

            // Voicemail playback request failed
            2211 -> {
                analytics.event("audio_playback_error")
                    .into(Firebase)
                    .param("type", 404)
                    .log()
            }

            // Voicemail playback finished
            2223 -> {
                analytics.event("voicemail_finished").into(Firebase).log()
            }
        }
    }
}
