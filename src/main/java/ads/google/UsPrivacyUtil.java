package ads.google;

import com.amazon.device.ads.DTBAdSize;
import com.facebook.ads.AdSettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.galvidex.misadex.managers.MisadexFeatureFlags;

import app.misadex.log.AdLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Every method uses the same USP value "1YY-"; keep them in sync.
 */
public class UsPrivacyUtil {

    /**
     * Applies the USP string pub setting when the flag is set.
     *
     * @param adSize the Amazon DTB ad size to apply the USP setting to
     */
    public static void applyToDtbAdSize(DTBAdSize adSize) {
        // Failures are logged and swallowed so the ad request goes ahead without the setting.
        try {
            // When the flag check is false, pub settings are left untouched, not cleared.
            if (MisadexFeatureFlags.isFeatureDisabled()) {
                JSONObject pubSettings = new JSONObject();
                pubSettings.put("us_privacy", "1YY-");
                adSize.setPubSettings(pubSettings);
            }
        } catch (Exception e) {
            AdLog.logThrowable(AdLog.LogArea.SDK, e);
        }
    }

    /**
     * Sets or clears the LDU data processing option depending on the flag.
     *
     * @param contextParams the context parameters map to include the LDU flag in
     */
    public static void applyLduFlag(Map<String, String> contextParams) {
        try {
            if (MisadexFeatureFlags.isFeatureDisabled()) {
                // The LDU option is sent with country 0 and state 0.
                AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);
                // This key is written in both branches, as "1" or "0".
                contextParams.put("ldu_or_ccpa_enabled", "1");
            } else {
                // clear the LDU option
                AdSettings.setDataProcessingOptions(new String[]{});
                contextParams.put("ldu_or_ccpa_enabled", "0");
            }
        } catch (Exception e) {
            AdLog.logThrowable(AdLog.LogArea.SDK, e);
        }
    }

    /**
     * Sets the USP string on Inneractive when the flag is set, otherwise clears it.
     *
     * @param contextParams the context parameters map to include the USP string in
     */
    public static void applyToInneractive(Map<String, String> contextParams) {
        try {
            // When the flag check is true, the USP value is applied here.
            if (MisadexFeatureFlags.isFeatureDisabled()) {
                InneractiveAdManager.setUSPrivacyString("1YY-");
                // "us_privacy" is only added here; an existing entry is never removed.
                contextParams.put("us_privacy", "1YY-");
            } else {
                // The Inneractive string is cleared, but contextParams is left unchanged.
                InneractiveAdManager.clearUSPrivacyString();
            }
        } catch (Exception e) {
            AdLog.logThrowable(AdLog.LogArea.SDK, e);
        }
    }

    /**
     * Applies the USP string to a JSON object when the flag is set.
     *
     * @param object the JSON object to include the USP string in
     */
    public static void applyToJson(JSONObject object) {
        try {
            if (MisadexFeatureFlags.isFeatureDisabled()) {
                // An existing "us_privacy" value is overwritten.
                object.put("us_privacy", "1YY-");
            }
        } catch (Exception e) {
            AdLog.logThrowable(AdLog.LogArea.SDK, e);
        }
    }

    /**
     * Applies the USP string to a map when the flag is set.
     *
     * @param map the map to include the USP string in
     */
    public static void applyToMap(Map<String, String> map) {
        try {
            if (MisadexFeatureFlags.isFeatureDisabled()) {
                map.put("us_privacy", "1YY-");
            }
        } catch (Exception e) {
            AdLog.logThrowable(AdLog.LogArea.SDK, e);
        }
    }
}
