package com.galvidex.textfree.call.util.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import com.galvidex.textfree.call.util.NativeAudioPlayerController
import javax.inject.Inject
import toothpick.Lazy

/**
 * Registered by the audio player for headset plug events; on each one the player's audio route is
 * read again from the connected output devices. The player is reached lazily, since it is the one
 * that holds this receiver.
 */
class HeadsetReceiver @Inject constructor(
    private val nativeAudioPlayerController: Lazy<NativeAudioPlayerController>
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_HEADSET_PLUG) {
            nativeAudioPlayerController.get().updateAudioRoute()
        }
    }
}
