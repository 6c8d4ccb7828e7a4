package com.galvidex.textfree.call.util.calling

import android.app.Activity
import android.media.AudioManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Binds the hardware volume keys of a call screen to the audio stream that is playing: the ringtone
 * stream while an incoming call rings, the voice call stream while a call is placed or answered,
 * and the default stream once the call is over.
 */
@Singleton
class CallSoundStreamBinder @Inject constructor() {

    /** A call was placed: the volume keys set the call's volume. */
    fun bindSoundStream(activity: Activity?) {
        activity?.volumeControlStream = AudioManager.STREAM_VOICE_CALL
    }

    /** The call is over: the volume keys go back to the stream the system picks. */
    fun unbindSoundStream(activity: Activity?) {
        activity?.volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
    }

    /** An incoming call rings: the volume keys set the ringtone's volume. */
    fun bindRingtoneStream(activity: Activity?) {
        activity?.volumeControlStream = AudioManager.STREAM_RING
    }

    /** An incoming call was answered: the volume keys set the call's volume. */
    fun bindVoiceCallStream(activity: Activity?) {
        activity?.volumeControlStream = AudioManager.STREAM_VOICE_CALL
    }
}
