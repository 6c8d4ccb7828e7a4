package com.galvidex.voice.pjsua.network;

import android.os.Build;

import o.u44c6;
import o.u9b25;

/**
 * Probe payload sent with each test. Every field is held as a string, including the timeout.
 */
public class NetworkProbeMessage {
    @u9b25(鷭 = "timeout_ms") private final String mTimeoutMS;
    @u9b25(鷭 = "os_type") private final String mOSType;
    @u9b25(鷭 = "os_version") private final String mOSVersion;

    public NetworkProbeMessage(int timeoutMS) {
        // Stored as text, e.g. 2000 becomes "2000".
        mTimeoutMS = String.valueOf(timeoutMS);
        mOSType = "android";
        mOSVersion = Build.VERSION.RELEASE;
    }

    public String toJSON() {
        // Convert to Json String
        return new u44c6().鷭().鷭(this);
    }

    public String getOSType() { return mOSType; }
    public String getTimeoutMS() { return mTimeoutMS; }
    public String getOSVersion() { return mOSVersion; }
}
