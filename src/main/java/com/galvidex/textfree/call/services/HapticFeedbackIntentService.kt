/*
 * An IntentService handler that reads a DTMFTone from the intent and checks two system settings.
 * It then vibrates, plays the tone, does both or does neither; each step is decided on its own.
 * Playing a tone blocks the worker thread for the tone's length before the generator is released.
 */
package com.galvidex.textfree.call.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import com.galvidex.voice.DTMFTone

/**
 * Gives the feedback of one dialpad key press off the main thread: a short vibration when the
 * system's touch feedback is on, and the key's DTMF tone when the system's dialpad tones are on or
 * the intent asks for it ("key_should_always_play_dtmf_tone").
 */
@Suppress("DEPRECATION")
class HapticFeedbackIntentService : IntentService("HapticFeedbackIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        // A null intent, or one without a DTMFTone extra, does nothing. Past this line the smart
        // cast lets intent be used without null checks.
        val tone = intent?.getSerializableExtra(KEY_DTMF_TONE) as? DTMFTone ?: return
        if (isSystemSettingOn(Settings.System.HAPTIC_FEEDBACK_ENABLED)) {
            vibrate()
        }
        // The extra flag overrides the dialpad-tone setting. With the setting off and the flag
        // absent, no tone plays.
        if (intent.getBooleanExtra(KEY_ALWAYS_PLAY_TONE, false) || isSystemSettingOn(Settings.System.DTMF_TONE_WHEN_DIALING)) {
            playTone(tone)
        }
    }

    /**
     * A setting that does not exist reads as the default 0, so it counts as off.
     */
    private fun isSystemSettingOn(name: String): Boolean =
        Settings.System.getInt(contentResolver, name, 0) != 0

    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        // VibrationEffect exists from API 26 (O); older devices take the duration-only call
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_MS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(VIBRATION_MS)
        }
    }

    private fun playTone(tone: DTMFTone) {
        val generator = try {
            ToneGenerator(AudioManager.STREAM_DTMF, TONE_VOLUME)
        } catch (e: RuntimeException) {
            // The tone generator can't be had while another app holds the audio hardware.
            return
        }
        generator.startTone(toneType(tone), TONE_LENGTH_MS)
        // Sleeping the full 150 ms lets the tone finish before release(). The sleep runs on the
        // service's worker thread, not the main thread.
        Thread.sleep(TONE_LENGTH_MS.toLong())
        generator.release()
    }

    /**
     * Because the when is an expression, it must cover every DTMFTone value, so a new value will
     * not compile until it is mapped here. The asterisk key maps to TONE_DTMF_S and the hash key
     * to TONE_DTMF_P.
     */
    private fun toneType(tone: DTMFTone): Int = when (tone) {
        DTMFTone.ZERO -> ToneGenerator.TONE_DTMF_0
        DTMFTone.ONE -> ToneGenerator.TONE_DTMF_1
        DTMFTone.TWO -> ToneGenerator.TONE_DTMF_2
        DTMFTone.THREE -> ToneGenerator.TONE_DTMF_3
        DTMFTone.FOUR -> ToneGenerator.TONE_DTMF_4
        DTMFTone.FIVE -> ToneGenerator.TONE_DTMF_5
        DTMFTone.SIX -> ToneGenerator.TONE_DTMF_6
        DTMFTone.SEVEN -> ToneGenerator.TONE_DTMF_7
        DTMFTone.EIGHT -> ToneGenerator.TONE_DTMF_8
        DTMFTone.NINE -> ToneGenerator.TONE_DTMF_9
        DTMFTone.ASTERISK -> ToneGenerator.TONE_DTMF_S
        DTMFTone.HASH -> ToneGenerator.TONE_DTMF_P
    }

    private companion object {
        const val KEY_DTMF_TONE = "key_dtmf_tone"
        const val KEY_ALWAYS_PLAY_TONE = "key_should_always_play_dtmf_tone"
        const val VIBRATION_MS = 20L
        const val TONE_LENGTH_MS = 150
        /**
         * This is on ToneGenerator's volume scale of 0 to 100.
         */
        const val TONE_VOLUME = 80
    }
}
