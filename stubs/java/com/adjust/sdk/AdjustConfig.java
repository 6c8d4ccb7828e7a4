// Stand-in for the Adjust SDK (install attribution), which may not reach its service here: nothing is sent
// anywhere, so no attribution ever arrives and no event is reported as tracked. Written from the app's callers.
package com.adjust.sdk;

import android.content.Context;

/** How the SDK is set up. */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;
    private final String environment;
    private Boolean eventBufferingEnabled;
    private OnAttributionChangedListener onAttributionChangedListener;
    private OnEventTrackingSucceededListener onEventTrackingSucceededListener;
    private OnSessionTrackingFailedListener onSessionTrackingFailedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public String getAppToken() { return appToken; }
    public String getEnvironment() { return environment; }
    public void setEventBufferingEnabled(Boolean enabled) { this.eventBufferingEnabled = enabled; }
    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) { this.onAttributionChangedListener = listener; }
    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) { this.onEventTrackingSucceededListener = listener; }
    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) { this.onSessionTrackingFailedListener = listener; }
    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) { }
    public boolean isValid() { return appToken != null && !appToken.isEmpty(); }
}
