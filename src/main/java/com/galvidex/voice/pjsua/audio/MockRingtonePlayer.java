package com.galvidex.voice.pjsua.audio;

/**
 * No-op player for use without real playback.
 */
public class MockRingtonePlayer implements RingtonePlayer {
    private boolean playing;

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public boolean isPlaying() {
        // Reports playing between start() and stop(), although nothing is played.
        return playing;
    }

    @Override
    public void stop() {
        playing = false;
    }
}
