/*
 * Starts Facebook Audience Network and reports the result to the caller's InitListener through the
 * inherited reportInitSuccess and reportInitError. A call returns without reporting anything when
 * the base class says the SDK is already initialized, or when the static initializing flag shows a
 * start is still pending. If the library already reports itself initialized, success is reported
 * at once. Otherwise the flag is set, the SDK debugger is switched on in test mode, and the
 * library's init starts with a callback that reports the result and clears the flag.
 */
package app.ads3;

import android.content.Context;
import android.os.SystemClock;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import ad.api.AdContext;
import ad.api.AdapterSdk;
import ad.types.AdNetworkType;
import app.misadex.log.AdLog;
import app.sdk.AbstractSdkInitializer;
import com.galvidex.misadex.store.MisaDexStore;

import static ad.types.SdkProvider.FacebookSDK;
import static app.misadex.log.AdLog.LogArea.SDK;

/**
 * Facebook SDK initializer.
 */
public class FacebookSdkInitializer extends AbstractSdkInitializer {

    /**
     * Static, so it spans all instances; it stays true from the start of library init until the
     * callback runs or the start throws.
     */
    private static boolean initializing;

    public static String getVersionName() {
        return "6.16.0";
    }

    @Override
    public void initialize(final AdContext adContext, final AdapterSdk.InitListener initListener) {

        if (isInitialized()) {
            AdLog.debugLog(SDK, "[FacebookSdkInitializer] FB AudienceNetworkAds SDK already initialized.");
            return;
        }

        // A second call during a pending start gets no callback of its own; only the first
        // caller's listener hears the result.
        if (initializing) {
            AdLog.debugLog(SDK, "[FacebookSdkInitializer] FB AudienceNetworkAds SDK initialization in progress.");
            return;
        }

        final Context context = adContext.getContext();
        // This checks the library's own state, which may be true even though isInitialized above
        // was false.
        if (!AudienceNetworkAds.isInitialized(context)) {
            initializing = true;
            AdLog.debugLog(SDK, "[FacebookSdkInitializer] FB AudienceNetworkAds SDK starting initialization.");
            final long startTime = SystemClock.elapsedRealtime();

            final boolean isTestMode = MisaDexStore.getInstance().isTestMode();
            if (isTestMode) {
                AdSettings.turnOnSDKDebugger(context);
            }

            try {
                AudienceNetworkAds
                        .buildInitSettings(context)
                        .withInitListener(new AudienceNetworkAds.InitListener() {
                            @Override
                            public void onInitialized(AudienceNetworkAds.InitResult result) {
                                // A successful result reports success, any other reports an
                                // error; either way the flag is cleared below.
                                if (result.isSuccess()) {
                                    reportInitSuccess(initListener);
                                } else {
                                    reportInitError(initListener);
                                }

                                AdLog.debugLog(SDK, "[FacebookSdkInitializer] FB AudienceNetworkAds SDK Version '" + getSdkVersion() + "' " + "initialized=" + result.isSuccess() + " took=" + (SystemClock.elapsedRealtime() - startTime) + "ms");
                                // Cleared only after reporting, so a call made once the result is
                                // out is no longer turned away as in progress.
                                initializing = false;
                            }
                        })
                        .initialize();
            } catch (final Exception ex) {
                AdLog.errorLog(SDK, "FB AudienceNetworkAds SDK Facebook Init Error: " + ex.getMessage());
                // A start that throws is reported as an error and clears the flag here, letting a
                // later call try again.
                reportInitError(initListener);
                initializing = false;
            }

        } else {
            AdLog.debugLog(SDK, "[FacebookSdkInitializer] FB AudienceNetworkAds SDK is initialized.");
            reportInitSuccess(initListener);
        }
    }

    @Override
    public String getSdkName() {
        return FacebookSDK.getType();
    }

    @Override
    public AdNetworkType getSdkType() {
        return AdNetworkType.Facebook;
    }

    @Override
    public String getSdkVersion() {
        return FacebookSdkInitializer.getVersionName();
    }
}
