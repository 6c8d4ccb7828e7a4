package com.galvidex.voice.library;

/**
 * The native side of the SIP stack's timers.
 */
public final class Timer {
    private Timer() {
    }

    /**
     * Tells the native layer that the timer entry expired.
     */
    public static native void timerFire(int entryId);

    /**
     * Stops the native layer from scheduling timers through Java.
     */
    public static native void detachTimerCallback();
}
