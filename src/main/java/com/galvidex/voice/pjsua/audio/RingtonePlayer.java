/*
 * Starts and stops a ringtone and reports whether it is playing.
 */
package com.galvidex.voice.pjsua.audio;

public interface RingtonePlayer {
    void start();

    void stop();

    boolean isPlaying();
}
