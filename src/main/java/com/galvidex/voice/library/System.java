package com.galvidex.voice.library;

/**
 * Native measurements of the device.
 */
public final class System {
    private System() {
    }

    /**
     * Encodes the given number of iLBC samples and returns how long that took relative to real
     * time, scaled by the native layer.
     */
    public static native double runiLbcCpuTest(int samplesToRun);
}
