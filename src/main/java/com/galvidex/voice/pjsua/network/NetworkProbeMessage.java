/*
 * Probe payload that NetworkTester builds from a transport's timeout and hands to the test client.
 * Gson writes it as JSON with the keys timeout_ms, os_type and os_version.
 */
package com.galvidex.voice.pjsua.network;

import android.os.Build;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class NetworkProbeMessage {
    @SerializedName("timeout_ms") private final String mTimeoutMS;
    @SerializedName("os_type") private final String mOSType;
    @SerializedName("os_version") private final String mOSVersion;

    public NetworkProbeMessage(int timeoutMS) {
        // The timeout is kept as a string, so the JSON holds "2000" rather than 2000.
        mTimeoutMS = String.valueOf(timeoutMS);
        mOSType = "android";
        mOSVersion = Build.VERSION.RELEASE;
    }

    public String toJSON() {
        // Convert to Json String
        return new GsonBuilder().create().toJson(this);
    }

    public String getOSType() { return mOSType; }
    public String getTimeoutMS() { return mTimeoutMS; }
    public String getOSVersion() { return mOSVersion; }
}
