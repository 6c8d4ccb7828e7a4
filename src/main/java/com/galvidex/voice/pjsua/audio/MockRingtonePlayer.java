package com.galvidex.voice.pjsua.audio;

/**
 * No-op player for use without real playback.
 */
public class MockRingtonePlayer implements RingtonePlayer {
    @Override
    public void start() {
    }

    @Override
    public boolean isPlaying() {
        // Reports playing even though start() does nothing.
        return true;
    }

    @Override
    public void stop() {
    }
}
