/*
 * startRinging and stopRinging work as a pair guarded by the isRinging flag, so repeated calls to
 * either one do nothing until the other has run, and both lock on the instance. On Android O and
 * later the built focus request is kept so the same one can be abandoned; older versions request
 * and abandon focus by the shared listener instead.
 */
package com.galvidex.textfree.call.voice.managers

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the audio focus for a VoIP call from the moment it is dialed until it ends, so that
 * other apps' audio pauses while the call rings and runs.
 */
@Singleton
class RingManager @Inject constructor(
    private val context: Context
) {
    private var focusRequest: AudioFocusRequest? = null
    private var isRinging = false

    private val audioManager: AudioManager?
        get() = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    /**
     * Its body is empty, so focus changes the system reports are not acted on; it still serves as
     * the key for the older request and abandon calls.
     */
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { }

    @Synchronized
    fun startRinging() {
        if (isRinging) return
        // Without an audio manager the flag stays false, so a later call can try again.
        val manager = audioManager ?: return
        isRinging = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .setOnAudioFocusChangeListener(focusChangeListener)
                .build()
            focusRequest = request
            manager.requestAudioFocus(request)
        } else {
            @Suppress("DEPRECATION")
            manager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        }
    }

    @Synchronized
    fun stopRinging() {
        if (!isRinging) return
        // Cleared before the manager lookup, so the state resets even when no manager is found.
        isRinging = false
        val manager = audioManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.let { manager.abandonAudioFocusRequest(it) }
            focusRequest = null
        } else {
            @Suppress("DEPRECATION")
            manager.abandonAudioFocus(focusChangeListener)
        }
    }
}
