package com.galvidex.textfree.call.util.helpers

import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import android.view.KeyEvent
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Pauses the device's own music player while the app plays or records audio, and resumes it
 * afterwards. Only music that this helper paused is resumed.
 */
@Singleton
class NativePlayerHelper @Inject constructor(
    context: Context,
) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private var pausedByApp = false

    /**
     * Pauses the music that is playing now, if any.
     */
    fun start() {
        if (audioManager.isMusicActive) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE)
            pausedByApp = true
        }
    }

    /**
     * Resumes the music that [start] or [prepare] stopped.
     */
    fun stop() {
        if (pausedByApp) {
            pausedByApp = false
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY)
        }
    }

    /**
     * Called when the app's player is about to take the audio from music that is playing; that
     * music is resumed by [reset].
     */
    fun prepare() {
        if (audioManager.isMusicActive) {
            pausedByApp = true
        }
    }

    /**
     * Same as [stop].
     */
    fun reset() = stop()

    private fun sendMediaKey(keyCode: Int) {
        val time = SystemClock.uptimeMillis()
        audioManager.dispatchMediaKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0))
        audioManager.dispatchMediaKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0))
    }
}
