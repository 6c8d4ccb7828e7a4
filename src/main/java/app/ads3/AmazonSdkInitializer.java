/*
 * Sets up the Amazon TAM ad SDK at most once per process by handing initializeSdk to
 * ThreadUtils2.runOnMainBlocking. That method registers the app ID that the ad loader returns for
 * the Amazon network, writes IAB TCF keys into the default shared preferences, adds custom
 * attributes and sets logging, testing and geolocation flags. Only after all of that does it set
 * the static initialized flag. A Firebase trace wraps each attempt and is tagged Success or
 * Failed; a failed attempt leaves the flag false, so a later call tries again.
 */
package app.ads3;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.amazon.device.ads.AdRegistration;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;

import ad.types.AdNetworkType;
import misadex.support.ThreadUtils2;
import app.misadex.log.AdLog;
import tracing.FirebaseTrace;

import java.util.logging.Level;

import static ad.types.SdkProvider.AmazonSDK;
import static app.misadex.log.AdLog.LogArea.SDK;

/**
 * TAM SDK initializer.
 */
public class AmazonSdkInitializer {

    /**
     * Static and process-wide; it turns true only once every step in initializeSdk has completed
     * without throwing.
     */
    private static boolean initialized;

    /** Initializes the Amazon TAM SDK. */
    public static void initialize() {
        ThreadUtils2.runOnMainBlocking(AmazonSdkInitializer::initializeSdk);
    }

    private static void initializeSdk() {

        // A repeat call after success only logs and returns, so no trace is started for it.
        if (initialized) {
            AdLog.debugLog(SDK, "[AmazonSdkInitializer] Amazon TAM SDK is already initialized. Nothing to do.");
            return;
        }

        AdLog.debugLog(SDK, "[AmazonSdkInitializer] Starting initialisation of Amazon TAM SDK.");

        final FirebaseTrace firebaseTrace = new FirebaseTrace("mainThreadSdkInit");
        firebaseTrace.start();

        try {
            // Monotonic clock, used only to log how many milliseconds the setup took.
            final long start = SystemClock.elapsedRealtime();

            // === init ===
            final AdNetworkType adNetworkType = AdNetworkType.Amazon;
            final String appId = AdManager.getAdLoader().getAppId(adNetworkType);
            // Registration with the app ID and current activity comes first, ahead of the consent
            // keys and SDK settings below.
            AdRegistration.getInstance(appId, AdManager.getCurrentActivity());

            // === GDPR "TCF" Consent String ===
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AdManager.getConfig().getContext());
            final SharedPreferences.Editor prefEditor = preferences.edit();
            final boolean isGdprEnabled = MisaDexStore.getInstance().isGdprEnabled();
            // IABTCF_gdprApplies is written as 1 or 0 on every attempt, following the store's GDPR
            // setting.
            if (isGdprEnabled) {
                prefEditor.putInt("IABTCF_gdprApplies", 1);
                AdLog.debugLog(SDK, "[AmazonSdkInitializer] Setting GDPR with key: IABTCF_gdprApplies with value: 1 for " + adNetworkType.getType());

                // Fixed test consent string, written only in test mode, where test ads are served.
                final String tcfString = "CPJ7oH6PJ7oH6EsABBENBkCoAP_AAH_AAA5QHhNf_X_fbXdj-_59__t0eY1fd_r_v-Qzjhfds-8F2L_W9L0X_0E7NF36pq4KuR4ku3bBIQNtHMnUTUmxaolVrTPsak2Mr6NKJ7LkmnsZe0dYGHtfn91S-ZKZ7_7v_9f73z__vf9979_3P___3_v_7___-____f97_98DwmL_jdvtruxvH403j26NEasq_lP1fAZxwji0beATF_LelYDXqCdgC7dUVYFXI8SWbsAkIGEgCTiIqTYsESqlohkEAIEVcGEEJlyTC2MvKAsADSHx8QoJAlM8vc3kqO94patVs--9-4Tjf_644nXpfh36X_9_OW1_6OAA.f_gAAAAAAAA";
                // Outside test mode no IABTCF_TCString is written here, so whatever value the
                // preferences already hold is left alone.
                if (MisaDexStore.getInstance().isTestMode()) {
                    prefEditor.putString("IABTCF_TCString", tcfString);
                    AdLog.debugLog(SDK, "[AmazonSdkInitializer] Setting GDPR consent with key: IABTCF_TCString with value: " + tcfString + " for " + adNetworkType.getType());
                }
            } else {
                prefEditor.putInt("IABTCF_gdprApplies", 0);
                AdLog.debugLog(SDK, "[AmazonSdkInitializer] Setting GDPR with key: IABTCF_gdprApplies with value: 0 for " + adNetworkType.getType());
            }

            // apply saves all edits from this editor together and writes them to disk in the
            // background rather than blocking.
            prefEditor.apply();

            AdRegistration.addCustomAttribute("omidPartnerName", "ExampleCo");
            AdRegistration.addCustomAttribute("omidPartnerVersion", AdManager.getConfig().getVersion());
            AdLog.debugLog(SDK, "[AmazonSdkInitializer] omidPartnerName: ExampleCo, omidPartnerVersion: " + AdManager.getConfig().getVersion());

            // SDK logging follows the app's own log level and is on only when that level is ALL.
            AdRegistration.enableLogging(AdLog.getLevel() == Level.ALL);
            AdRegistration.enableTesting(MisaDexStore.getInstance().isTestMode());
            AdRegistration.useGeoLocation(true);

            initialized = true;

            AdLog.debugLog(SDK, "[AmazonSdkInitializer] Amazon TAM SDK version '9.9.5' " +
                    "initialized with App ID = " + appId + ", executionInMillis = " + (SystemClock.elapsedRealtime() - start));

            firebaseTrace.setAttribute("Success", AmazonSDK.getType());
        } catch (Exception ex) {
            AdLog.errorLog(SDK, "[AmazonSdkInitializer] " + ex);
            firebaseTrace.setAttribute("Failed", AmazonSDK.getType());
        }

        // Runs after both the success and failure paths, so every started trace is stopped.
        firebaseTrace.stop();
    }
}
