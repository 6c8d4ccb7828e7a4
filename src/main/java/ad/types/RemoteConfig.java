/*
 * Reads typed values from the ad library's remote config, which is the extra object on AdManager's
 * config when that object is a JSONObject. Every getter refetches the config on each call and
 * falls back to the caller's default when it is absent.
 */
package ad.types;

import com.galvidex.misadex.managers.AdManager;

import org.json.JSONObject;

/**
 * This class contains the methods to read values from the remote config JSON of the ad library.
 */
public class RemoteConfig {

    public static JSONObject getConfig() {
        // Any exception, such as AdManager.getConfig() returning null, is swallowed and treated as
        // having no config.
        try {
            Object config = AdManager.getConfig().getExtra();
            if (config instanceof JSONObject) {
                return (JSONObject) config;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        JSONObject brain = getConfig();
        if (brain != null) {
            // The org.json opt* calls also return the default when the key is missing or its value
            // cannot be coerced to the requested type.
            return brain.optBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static double getDouble(String key, double defaultValue) {
        JSONObject brain = getConfig();
        if (brain != null) {
            return brain.optDouble(key, defaultValue);
        }
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        JSONObject brain = getConfig();
        if (brain != null) {
            return brain.optInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Reads from a nested object under mainKey rather than the top level; a missing or non-object
     * section yields defaultValue.
     */
    public static String getString(String mainKey, String key, String defaultValue) {
        JSONObject brain = getConfig();
        if (brain != null) {
            JSONObject section = brain.optJSONObject(mainKey);
            return (section != null) ? section.optString(key, defaultValue) : defaultValue;
        }
        return defaultValue;
    }

    public static boolean hasConfig() {
        return getConfig() != null;
    }
}
