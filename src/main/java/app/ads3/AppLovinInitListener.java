/*
 * Passes AppLovin's SDK initialization callback on to AppLovinSdkInitializer. It keeps the owning
 * initializer and the start time, and in onSdkInitialized hands them, along with the received
 * configuration, to the static onInitSuccess.
 */
package app.ads3;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import ad.api.AdapterSdk;

public final class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {

    public final AppLovinSdkInitializer owner;
    public final long startTimeMillis;

    public AppLovinInitListener(AppLovinSdkInitializer owner, final long startTimeMillis, final AdapterSdk.InitListener initListener) {
        this.owner = owner;
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public void onSdkInitialized(final AppLovinSdkConfiguration appLovinSdkConfiguration) {
        AppLovinSdkInitializer.onInitSuccess(owner, startTimeMillis, null, appLovinSdkConfiguration);
    }
}
