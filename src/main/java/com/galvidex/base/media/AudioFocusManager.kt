package com.galvidex.base.media

import android.content.Context
import android.media.AudioManager

/**
 * A manager object that maintains the state of audio focus across the app.
 * <p>
 * Force abandon: set a callback for force abandon by calling setForceAbandonCallback(...)
 * and then call forceAbandonAudioFocus() to force abandon the focus.
 * The callback only runs while the focus is held and is cleared afterwards.
 */
object AudioFocusManager : AudioManager.OnAudioFocusChangeListener {
    private var forceAbandonCallback: Runnable? = null //Keeps the runnable that will handle the force abandon action called client side.
    private var audioFocusHeld = false //Is the audio focus acquired currently?

    @JvmStatic
    fun abandonAudioFocus(context: Context) {
        // Any exception, including a failed AudioManager lookup, is caught here so callers never
        // see it.
        try {
            releaseFocus(getAudioManager(context))
        } catch (e: Exception) {
            log("Error:unable to abandon audio focus : ${e.message}")
        }
    }

    //Releases focus for the audio manager based on its current state
    @Synchronized
    private fun releaseFocus(manager: AudioManager) {
        // Abandon is only requested while focus is marked held. The flag is cleared only when the
        // system grants the abandon.
        if (!audioFocusHeld) {
            log("Audio focus is already not held!")
            return
        }
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == manager.abandonAudioFocus(this)) {
            audioFocusHeld = false
            log("Audio Focus Abandoned!")
        } else {
            log("Error:Unable to abandon audio focus!")
        }
    }

    @JvmStatic
    fun forceAbandonAudioFocus() {
        // The callback runs only while focus is held, but it is cleared either way. A later force
        // abandon does nothing until a new callback is set.
        if (isAudioFocusHeld()) {
            log("Abandon audio focus by force action called!")
            forceAbandonCallback?.run()
        }
        forceAbandonCallback = null
    }

    private fun getAudioManager(context: Context) = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @JvmStatic
    fun isAudioFocusHeld() = audioFocusHeld

    // Logging is disabled.
    private fun log(s: String) {
    }

    @JvmStatic
    fun requestAudioFocus(context: Context) {
        try {
            acquireFocus(getAudioManager(context))
        } catch (e: Exception) {
            log("Error:unable to request audio focus : ${e.message}")
        }
    }

    @Synchronized
    private fun acquireFocus(manager: AudioManager) {
        if (audioFocusHeld) {
            log("Audio focus is already acquired!")
            return
        }
        // This object is passed as the listener, so later focus changes come back through
        // onAudioFocusChange and keep the flag current.
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == manager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)) {
            audioFocusHeld = true
            log("Audio Focus Acquired!")
        } else {
            log("Error:Unable to get Audio Focus!")
        }
    }

    //Sets the force abandon callback by storing the supplied runnable.
    @JvmStatic
    fun setForceAbandonCallback(callback: Runnable?) {
        forceAbandonCallback = callback
    }

    /**
     * This is synchronized with acquireFocus and releaseFocus so system callbacks and client calls
     * do not interleave updates to the flag.
     */
    @Synchronized
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                audioFocusHeld = true
                log("onAudioFocusChange callback: Audio Focus Gained!")
            }
            // Every loss kind clears the flag, including transient and duckable ones. Other codes
            // leave it unchanged.
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                audioFocusHeld = false
                log("onAudioFocusChange callback: Audio Focus Lost!")
            }
        }
    }
}
