/*
 * Route choice for UpdateAudioType: HEADSET turns the speakerphone off, SPEAKER turns it on.
 */
package com.galvidex.textfree.call.voicemail

enum class PlaybackMode {
    HEADSET,
    SPEAKER
}
