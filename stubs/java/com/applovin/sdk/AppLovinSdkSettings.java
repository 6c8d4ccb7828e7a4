// Stand-in for the AppLovin SDK, an ad network: it has no fill. The SDK starts without a connection, and every
// load answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.applovin.sdk;

/** Settings of the SDK. */
public class AppLovinSdkSettings {
    private boolean verboseLogging;
    private boolean muted;
    private boolean locationCollectionEnabled;

    public void setVerboseLogging(boolean enabled) { this.verboseLogging = enabled; }
    public boolean isVerboseLoggingEnabled() { return verboseLogging; }
    public void setMuted(boolean muted) { this.muted = muted; }
    public boolean isMuted() { return muted; }
    public void setLocationCollectionEnabled(boolean enabled) { this.locationCollectionEnabled = enabled; }
}
