/*
 * Keeps settings in two JSON tables and serves them through typed getters. The constructor builds
 * the defaults once, copies them into the current table and passes its argument to update. Update
 * is the one path that filters keys: it parses new text, writes into a copy of the current table
 * only keys that table already has, then swaps the copy in. updateFromSettingsServer unwraps the
 * server answer into update, copyFrom takes another object's whole table, and the
 * setParameterByName overloads write straight into the current table with no filtering. Reads,
 * writes and swaps of the current table hold this object's lock, and getAsJsonString compares
 * against the defaults to report overrides.
 */
package com.galvidex.voice.system;

import android.media.AudioManager;
import android.util.Log;

import com.galvidex.voice.exceptions.SettingsParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio and engine settings of this device, held as JSON: fixed defaults, and current values
 * that start as a copy of the defaults and are overlaid by the device table, the settings server
 * and the voice engine preferences. Every getter reads the current values.
 */
public class DeviceSettings {
    /**
     * Tag for the warning logged when update drops an unknown key.
     */
    private static final String TAG = DeviceSettings.class.getSimpleName();

    /**
     * Field names of the settings server answer that updateFromSettingsServer unwraps; the
     * override value is read as text and then parsed as JSON by update.
     */
    public static final String SETTING_SERVER_DEVICE_SETTINGS_OVERRIDE_KEY = "deviceSettingsOverride";
    public static final String SETTING_SERVER_RESULT = "result";

    /**
     * Written only in the constructor; afterwards it is read only to make the first copy and to
     * decide which values getAsJsonString reports as overrides.
     */
    private final JSONObject mDefaultJsonSettings;
    /**
     * Replaced by a new object in update and copyFrom, but changed in place by put; readers must
     * hold this object's lock, as every getter does.
     */
    private JSONObject mCurrentJsonSettings;

    /**
     * @param jsonSettings the settings of this device that differ from the defaults, as a JSON
     *                     object; "" or "{}" for none.
     */
    public DeviceSettings(String jsonSettings) throws SettingsParseException {
        try {
            // The keys put here fix which keys update will accept, because update writes only keys
            // already present in the current table, which starts as a copy of this one. A new
            // setting needs its key and default added to this list, or update drops it with a
            // warning.
            mDefaultJsonSettings = new JSONObject();
            mDefaultJsonSettings.put("useModeApi", false);
            mDefaultJsonSettings.put("generateForSetCall", false);
            mDefaultJsonSettings.put("useRoutingApi", false);
            mDefaultJsonSettings.put("getInitialVolumeLevel", 5);
            mDefaultJsonSettings.put("useGalaxyFix", false);
            mDefaultJsonSettings.put("useLateToggleMode", false);
            mDefaultJsonSettings.put("useWebRTCImpl", false);
            mDefaultJsonSettings.put("onGetMicrophoneSource", 0);
            mDefaultJsonSettings.put("getAecType", "AUTO_SELECT");
            mDefaultJsonSettings.put("getAecTailMs", 200);
            mDefaultJsonSettings.put("getInCallStream", 0);
            mDefaultJsonSettings.put("getTargetMode", 0);
            mDefaultJsonSettings.put("getSpeakerphoneMode", AudioManager.MODE_NORMAL);
            mDefaultJsonSettings.put("getWakeLockFlags", 9);
            mDefaultJsonSettings.put("useSetModeSpeakerphoneEnable", false);
            mDefaultJsonSettings.put("useLowestCostCodec", false);
            mDefaultJsonSettings.put("useLowBitRateCodecs", true);
            // Stored as the enum constant's name text, which getCodec hands back as a string.
            mDefaultJsonSettings.put("getCodec", Codec.AUTO_SELECT.toString());
            mDefaultJsonSettings.put("ilbcRealtimeRatioThreshold", 3);
            mDefaultJsonSettings.put("aecNSRealtimeRatioThreshold", 6);
            mDefaultJsonSettings.put("getMediaConfigClockRateHz", 8000);
            mDefaultJsonSettings.put("getMicClockRateHz", 48000);
            // Doubles: the text getters render them as "3.0" and "1.0", while the same level
            // arriving as 3 through update reads as "3".
            mDefaultJsonSettings.put("getAudioLevelTowardPhone", 3.0);
            mDefaultJsonSettings.put("getAudioLevelTowardNetwork", 1.0);
            mDefaultJsonSettings.put("getMediaConfigJbMaxMs", 800);
            mDefaultJsonSettings.put("getMediaConfigJbMinPreMs", 80);
            mDefaultJsonSettings.put("getMediaConfigJbMaxPreMs", 720);
            mDefaultJsonSettings.put("getMediaConfigJbInitMs", 120);
            mDefaultJsonSettings.put("getMediaConfigDefRecLatencyMs", 60);
            mDefaultJsonSettings.put("getMediaConfigDefPlayLatencyMs", 100);
            mDefaultJsonSettings.put("useAgc", true);
            mDefaultJsonSettings.put("getAgcMinLevel", 38);
            mDefaultJsonSettings.put("getAgcMaxLevel", 142);
            mDefaultJsonSettings.put("getAgcTargetDbLevel", 3);
            mDefaultJsonSettings.put("getAgcCompressionGainDbLevel", 9);
            mDefaultJsonSettings.put("useNs", true);
            mDefaultJsonSettings.put("getNsPolicy", 2);
            mDefaultJsonSettings.put("getSipLogLevel", 6);
            // A long, reachable only through getLongSetting, since no named getter covers it or
            // the key below.
            mDefaultJsonSettings.put("cpuTestLastRunDate", 0L);
            mDefaultJsonSettings.put("cpuTestLastSeenVersion", "");

            // The current table must be a separate object so that puts into it leave the defaults
            // intact for getAsJsonString.
            mCurrentJsonSettings = copyOf(mDefaultJsonSettings);
            // A bad argument surfaces here as a SettingsParseException thrown by update, so
            // construction fails and no object is made.
            update(jsonSettings);
        } catch (JSONException e) {
            // Only the checked JSONException from put is caught here.
            throw new SettingsParseException(e.toString());
        }
    }

    /**
     * Lists the keys of an object; names() gives null for an empty object, which becomes an empty
     * list, so callers can loop without a null check.
     */
    private static List<String> namesOf(JSONObject object) {
        List<String> names = new ArrayList<>();
        JSONArray array = object.names();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                names.add(array.optString(i));
            }
        }
        return names;
    }

    /**
     * Builds a new object holding every key of the source, so puts on the copy do not reach the
     * source.
     */
    private static JSONObject copyOf(JSONObject object) throws JSONException {
        return new JSONObject(object, namesOf(object).toArray(new String[0]));
    }

    /**
     * Applies the values of a JSON object on top of the current ones. Keys that are not settings
     * are dropped; a value that fails to parse leaves the current values as they were.
     */
    public synchronized void update(String newJsonSettings) throws SettingsParseException {
        // Empty input is a no-op. "[]" must be caught here because the JSONObject constructor
        // below rejects array text. Text such as "{ }" with a space is not matched here, but it
        // parses to an object with no keys and changes nothing.
        if (newJsonSettings == null || newJsonSettings.equals("") || newJsonSettings.equals("{}")
                || newJsonSettings.equals("[]")) {
            return;
        }
        try {
            // Any other text that is not a JSON object throws here, before the current table is
            // touched.
            JSONObject newJsonObject = new JSONObject(newJsonSettings);
            // Writing into a copy and swapping it in at the end means a failure part way through
            // leaves the previous values in place.
            JSONObject updated = copyOf(mCurrentJsonSettings);
            for (String key : namesOf(newJsonObject)) {
                // Only keys already present are written, whatever type the new value has. For
                // example, {"useAgc":false,"foo":1} turns useAgc off and logs foo. A value of the
                // wrong type, such as "getAgcMinLevel":"x", is stored and only fails later, when
                // getIntSetting reads it.
                if (updated.has(key)) {
                    updated.put(key, newJsonObject.get(key));
                } else {
                    Log.w(TAG, "device key not found " + key);
                }
            }
            mCurrentJsonSettings = updated;
        } catch (JSONException e) {
            throw new SettingsParseException(e.toString());
        }
    }

    /**
     * Applies a settings server answer: {"result": {"deviceSettingsOverride": "{...}"}}.
     */
    public void updateFromSettingsServer(JSONObject json) throws SettingsParseException {
        try {
            // A missing "result" object or a missing override key throws JSONException, which is
            // wrapped like a parse failure. The override text then takes the same filtered path as
            // any other update.
            update(json.getJSONObject(SETTING_SERVER_RESULT).getString(SETTING_SERVER_DEVICE_SETTINGS_OVERRIDE_KEY));
        } catch (JSONException e) {
            throw new SettingsParseException(e.toString());
        }
    }

    /**
     * Takes over all current values of other settings.
     */
    public void copyFrom(DeviceSettings other) throws SettingsParseException {
        try {
            JSONObject current;
            // Holds the other object's lock only while copying, then this object's lock only while
            // assigning, never both at once, so two objects copying from each other cannot
            // deadlock.
            synchronized (other) {
                current = copyOf(other.mCurrentJsonSettings);
            }
            synchronized (this) {
                // The whole table is taken over, including any keys the other object gained
                // through setParameterByName.
                mCurrentJsonSettings = current;
            }
        } catch (JSONException e) {
            throw new SettingsParseException(e.toString());
        }
    }

    /**
     * @param overridesOnly true for only the values that differ from the defaults.
     */
    public synchronized String getAsJsonString(boolean overridesOnly) throws SettingsParseException {
        if (!overridesOnly) {
            // Every current value, defaults included.
            return mCurrentJsonSettings.toString();
        }
        try {
            JSONObject overrides = new JSONObject();
            for (String key : namesOf(mCurrentJsonSettings)) {
                Object value = mCurrentJsonSettings.get(key);
                Object defaultValue = mDefaultJsonSettings.opt(key);
                // Values compare by their text, so an int 5 and the string "5" count as equal,
                // while 3 arriving through update differs from the default 3.0 and is reported.
                // Keys with no default, which only setParameterByName or copyFrom can add, are
                // always reported.
                if (defaultValue == null || !value.toString().equals(defaultValue.toString())) {
                    overrides.put(key, value);
                }
            }
            return overrides.toString();
        } catch (JSONException e) {
            throw new SettingsParseException(e.toString());
        }
    }

    /**
     * Unlike update, this writes any key, present or not, and keeps the value's own JSON type; the
     * change happens in place under this object's lock.
     */
    private synchronized void put(String key, Object value) throws SettingsParseException {
        try {
            mCurrentJsonSettings.put(key, value);
        } catch (JSONException e) {
            throw new SettingsParseException(e.toString());
        }
    }

    /**
     * Each overload only fixes the JSON type stored: 5 as an int and "5" as text both read back
     * through getIntSetting, since org.json coerces numeric text. A null String or Boolean removes
     * the key in org.json, after which its getter throws.
     */
    public void setParameterByName(String key, String value) throws SettingsParseException {
        put(key, value);
    }

    public void setParameterByName(String key, Boolean value) throws SettingsParseException {
        put(key, value);
    }

    public void setParameterByName(String key, int value) throws SettingsParseException {
        put(key, value);
    }

    public void setParameterByName(String key, long value) throws SettingsParseException {
        put(key, value);
    }

    /**
     * A NaN or infinite value makes put throw, and the caller receives it as a
     * SettingsParseException.
     */
    public void setParameterByName(String key, double value) throws SettingsParseException {
        put(key, value);
    }

    /**
     * The typed getters throw SettingsParseException when the key is missing or its value cannot
     * be coerced; getInt truncates, so 3.7 or "3.7" reads as 3.
     */
    public synchronized int getIntSetting(String key) throws SettingsParseException {
        try {
            return mCurrentJsonSettings.getInt(key);
        } catch (JSONException e) {
            throw new SettingsParseException(e.toString());
        }
    }

    public synchronized long getLongSetting(String key) throws SettingsParseException {
        try {
            return mCurrentJsonSettings.getLong(key);
        } catch (JSONException e) {
            throw new SettingsParseException(e.toString());
        }
    }

    /**
     * Accepts a boolean or the text "true" or "false" in any case; other text throws.
     */
    public synchronized boolean getBooleanSetting(String key) throws SettingsParseException {
        try {
            return mCurrentJsonSettings.getBoolean(key);
        } catch (JSONException e) {
            throw new SettingsParseException(e.toString());
        }
    }

    /**
     * Coerces any value to text, so numbers and booleans are readable here too.
     */
    public synchronized String getStringSetting(String key) throws SettingsParseException {
        try {
            return mCurrentJsonSettings.getString(key);
        } catch (JSONException e) {
            throw new SettingsParseException(e.toString());
        }
    }

    public synchronized double getDoubleSetting(String key) throws SettingsParseException {
        try {
            return mCurrentJsonSettings.getDouble(key);
        } catch (JSONException e) {
            throw new SettingsParseException(e.toString());
        }
    }

    public boolean useModeApi() throws SettingsParseException {
        return getBooleanSetting("useModeApi");
    }

    public boolean generateForSetCall() throws SettingsParseException {
        return getBooleanSetting("generateForSetCall");
    }

    public boolean useRoutingApi() throws SettingsParseException {
        return getBooleanSetting("useRoutingApi");
    }

    public int getInitialVolumeLevel() throws SettingsParseException {
        return getIntSetting("getInitialVolumeLevel");
    }

    public boolean useGalaxyFix() throws SettingsParseException {
        return getBooleanSetting("useGalaxyFix");
    }

    public boolean useLateToggleMode() throws SettingsParseException {
        return getBooleanSetting("useLateToggleMode");
    }

    public boolean useWebRTCImpl() throws SettingsParseException {
        return getBooleanSetting("useWebRTCImpl");
    }

    public int onGetMicrophoneSource() throws SettingsParseException {
        return getIntSetting("onGetMicrophoneSource");
    }

    public String getAecType() throws SettingsParseException {
        return getStringSetting("getAecType");
    }

    /**
     * Numbers read as text, e.g. "200".
     */
    public String getAecTailMs() throws SettingsParseException {
        return getStringSetting("getAecTailMs");
    }

    /**
     * With the default, the result is "8000".
     */
    public String getMediaConfigClockRateHz() throws SettingsParseException {
        return getStringSetting("getMediaConfigClockRateHz");
    }

    public String getMicClockRateHz() throws SettingsParseException {
        return getStringSetting("getMicClockRateHz");
    }

    public String getAudioLevelTowardPhone() throws SettingsParseException {
        return getStringSetting("getAudioLevelTowardPhone");
    }

    public String getAudioLevelTowardNetwork() throws SettingsParseException {
        return getStringSetting("getAudioLevelTowardNetwork");
    }

    public int getInCallStream() throws SettingsParseException {
        return getIntSetting("getInCallStream");
    }

    public int getWakeLockFlags() throws SettingsParseException {
        return getIntSetting("getWakeLockFlags");
    }

    public int getSpeakerphoneMode() throws SettingsParseException {
        return getIntSetting("getSpeakerphoneMode");
    }

    public int getTargetMode() throws SettingsParseException {
        return getIntSetting("getTargetMode");
    }

    public boolean useSetModeSpeakerphoneEnable() throws SettingsParseException {
        return getBooleanSetting("useSetModeSpeakerphoneEnable");
    }

    public boolean useLowestCostCodec() throws SettingsParseException {
        return getBooleanSetting("useLowestCostCodec");
    }

    public boolean useLowBitRateCodecs() throws SettingsParseException {
        return getBooleanSetting("useLowBitRateCodecs");
    }

    public String getCodec() throws SettingsParseException {
        return getStringSetting("getCodec");
    }

    /**
     * The key lacks the "get" prefix that the method name and most other keys carry.
     */
    public int getIlbcRealtimeRatioThreshold() throws SettingsParseException {
        return getIntSetting("ilbcRealtimeRatioThreshold");
    }

    public int getAecNSRealtimeRatioThreshold() throws SettingsParseException {
        return getIntSetting("aecNSRealtimeRatioThreshold");
    }

    /**
     * These six getters read keys that begin with getMediaConfig, a part their method names leave
     * out.
     */
    public String getJbMaxMs() throws SettingsParseException {
        return getStringSetting("getMediaConfigJbMaxMs");
    }

    public String getJbMinPreMs() throws SettingsParseException {
        return getStringSetting("getMediaConfigJbMinPreMs");
    }

    public String getJbMaxPreMs() throws SettingsParseException {
        return getStringSetting("getMediaConfigJbMaxPreMs");
    }

    public String getJbInitMs() throws SettingsParseException {
        return getStringSetting("getMediaConfigJbInitMs");
    }

    public String getDefRecLatencyMs() throws SettingsParseException {
        return getStringSetting("getMediaConfigDefRecLatencyMs");
    }

    public String getDefPlayLatencyMs() throws SettingsParseException {
        return getStringSetting("getMediaConfigDefPlayLatencyMs");
    }

    public boolean useAgc() throws SettingsParseException {
        return getBooleanSetting("useAgc");
    }

    public int getAgcMinLevel() throws SettingsParseException {
        return getIntSetting("getAgcMinLevel");
    }

    public int getAgcMaxLevel() throws SettingsParseException {
        return getIntSetting("getAgcMaxLevel");
    }

    public int getAgcTargetDbLevel() throws SettingsParseException {
        return getIntSetting("getAgcTargetDbLevel");
    }

    public int getAgcCompressionGainDbLevel() throws SettingsParseException {
        return getIntSetting("getAgcCompressionGainDbLevel");
    }

    public boolean useNs() throws SettingsParseException {
        return getBooleanSetting("useNs");
    }

    public int getNsPolicy() throws SettingsParseException {
        return getIntSetting("getNsPolicy");
    }

    /**
     * Like every named getter, this reads the current table at call time, so a later update
     * changes what it returns.
     */
    public int getSipLogLevel() throws SettingsParseException {
        return getIntSetting("getSipLogLevel");
    }
}
