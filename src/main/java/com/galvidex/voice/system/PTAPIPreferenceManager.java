/*
 * Keeps one shared instance per process that moves audio and device settings between a
 * DeviceSettings object and the app's default SharedPreferences. The constructor resolves every
 * preference key once, reading all but the mute key from string resources, and resets the stored
 * mute flag to false. updatePreferencesFromAudioSettings copies settings into preferences and sets
 * an update-done flag. updateSettingsFromPreferences and the updateAudioSettingsFromPreferences
 * overloads copy preferences back through setParameterByName, and a forced load clears that flag.
 * Most numeric values are stored as strings and parsed on load, and four boolean preferences are
 * packed into or unpacked from one wake lock bitmask.
 */
package com.galvidex.voice.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;
import com.galvidex.voice.exceptions.SettingsParseException;

import java.util.logging.Level;

/**
 * Utility methods to save/update/restore user preference values.
 */
public class PTAPIPreferenceManager {
    // //
    // Keys
    // //
    private final String PREFERENCE_KEY_COMPAT_OVERRIDE;
    /**
     * Each key string is read from resources in the constructor, so the stored preference names
     * follow the resource values. Changing a resource renames the key, and values stored under the
     * old name are no longer read.
     */
    private final String PREFERENCE_KEY_GENERATE_FOR_SET_CALL;
    private final String PREFERENCE_KEY_USE_ROUTING_API;
    private final String PREFERENCE_KEY_GET_INITIAL_VOLUME_LEVEL;
    private final String PREFERENCE_KEY_USE_GALAXY_FIX;
    private final String PREFERENCE_KEY_USE_LATE_TOGGLE_MODE;
    private final String PREFERENCE_KEY_USE_WEBRTC_IMPL;
    private final String PREFERENCE_KEY_GET_AEC_TYPE;
    private final String PREFERENCE_KEY_GET_AEC_TAIL_MS;
    private final String PREFERENCE_KEY_GET_TARGET_MODE;
    private final String PREFERENCE_KEY_GET_INCALL_STREAM;
    private final String PREFERENCE_KEY_GET_MEDIA_CONFIG_CLOCK_RATE_HZ;
    private final String PREFERENCE_KEY_GET_MIC_CLOCK_RATE_HZ;
    private final String PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_PHONE;
    private final String PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_NETWORK;
    private final String PREFERENCE_KEY_GET_WAKE_LOCK_CPU;
    private final String PREFERENCE_KEY_GET_WAKE_LOCK_SCREEN_DIM;
    private final String PREFERENCE_KEY_GET_WAKE_LOCK_WIFI;
    private final String PREFERENCE_KEY_GET_WAKE_LOCK_WIFI_MULTI;
    private final String PREFERENCE_KEY_USE_LOWEST_COST_CODEC;
    private final String PREFERENCE_KEY_ILBC_REALTIME_RATIO_THRESHOLD;
    private final String PREFERENCE_KEY_GET_USE_AGC;
    private final String PREFERENCE_KEY_GET_AGC_MIN_LEVEL;
    private final String PREFERENCE_KEY_GET_AGC_MAX_LEVEL;
    private final String PREFERENCE_KEY_GET_AGC_TARGET_DB_LEVEL;
    private final String PREFERENCE_KEY_GET_AGC_COMPRESSION_GAIN_DB_LEVEL;
    private final String PREFERENCE_KEY_GET_USE_NS;
    private final String PREFERENCE_KEY_GET_NS_POLICY;
    private final String PREFERENCE_KEY_GET_USE_LOW_BIT_RATE_CODECS;
    private final String PREFERENCE_KEY_GET_CODEC;
    private final String PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_MS;
    private final String PREFERENCE_KEY_MEDIA_CONFIG_JB_MIN_PRE_MS;
    private final String PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_PRE_MS;
    private final String PREFERENCE_KEY_MEDIA_CONFIG_JB_INIT_MS;
    private final String PREFERENCE_KEY_MEDIA_CONFIG_DEF_REC_LATENCY_MS;
    private final String PREFERENCE_KEY_MEDIA_CONFIG_DEF_PLAY_LATENCY_MS;

    /**
     * Set when preferences have been written from the settings; cleared once the settings are loaded back.
     */
    private final String PREFERENCE_KEY_UPDATE_HAS_BEEN_DONE_ONCE;
    
    /**
     * Own key for the mute status.
     * Key will be set in constructor to false.
     */
    private final String PREFERENCE_KEY_MUTE_STATUS;
    
    /**
     * Key for selecting the level of log output for SIP libraries.
     */
    private final String PREFERENCE_KEY_SIP_LOG_LEVEL;

    /**
     * Keys for the last CPU test run.
     */
    private final String PREFERENCE_KEY_CPU_TEST_LAST_RUN_DATE_MS;
    /**
     * Both CPU test keys are written by updatePreferencesFromAudioSettings and read on every
     * updateSettingsFromPreferences call, whether or not force is set.
     */
    private final String PREFERENCE_KEY_CPU_TEST_LAST_SEEN_VERSION;

    // //
    // Other members
    // //
    private final static String TAG = "PTAPIPreferenceManager";
    /**
     * Static, but assigned in the constructor, so it is non-null only after getInstance has built
     * the instance; the loading method uses it for its info log.
     */
    private static PTAPILoggerDecorator mLogger;
    /**
     * volatile makes a fully constructed instance visible to other threads that read it in the
     * unlocked first check of getInstance.
     */
    private static volatile PTAPIPreferenceManager mInstance;

    /**
     * Private, so instances come only from getInstance. The context is used only to resolve key
     * strings and to reach the default preferences; it is not kept in a field.
     */
    private PTAPIPreferenceManager(Context context) {
        // Keys
        PREFERENCE_KEY_COMPAT_OVERRIDE = context
                .getString(com.galvidex.voice.R.string.preference_override_client_settings);
        PREFERENCE_KEY_GENERATE_FOR_SET_CALL = context
                .getString(com.galvidex.voice.R.string.preference_key_compat_generateforsetcall);
        PREFERENCE_KEY_USE_ROUTING_API = context.getString(com.galvidex.voice.R.string.preference_key_compat_useroutingapi);
        PREFERENCE_KEY_GET_INITIAL_VOLUME_LEVEL = context
                .getString(com.galvidex.voice.R.string.preference_key_compat_getinitialvolumelevel);
        PREFERENCE_KEY_USE_GALAXY_FIX = context.getString(com.galvidex.voice.R.string.preference_key_compat_usegalaxyfix);
        PREFERENCE_KEY_USE_LATE_TOGGLE_MODE = context.getString(com.galvidex.voice.R.string.preference_key_compat_useLateToggleMode);
        PREFERENCE_KEY_USE_WEBRTC_IMPL = context.getString(com.galvidex.voice.R.string.preference_key_compat_usewebrtcimpl);
        PREFERENCE_KEY_GET_AEC_TYPE = context.getString(com.galvidex.voice.R.string.preference_key_compat_getaectype);
        PREFERENCE_KEY_GET_AEC_TAIL_MS = context.getString(com.galvidex.voice.R.string.preference_key_compat_getaectailms);
        PREFERENCE_KEY_GET_TARGET_MODE = context.getString(com.galvidex.voice.R.string.preference_key_compat_gettargetmode);
        PREFERENCE_KEY_GET_INCALL_STREAM = context.getString(com.galvidex.voice.R.string.preference_key_compat_getincallstream);
        PREFERENCE_KEY_GET_MEDIA_CONFIG_CLOCK_RATE_HZ = context
                .getString(com.galvidex.voice.R.string.preference_key_compat_getmediaconfigclockratehz);
        PREFERENCE_KEY_GET_MIC_CLOCK_RATE_HZ = context
                .getString(com.galvidex.voice.R.string.preference_key_compat_getmicclockratehz);
        PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_PHONE = context
                .getString(com.galvidex.voice.R.string.preference_key_compat_getaudioleveltowardphone);
        PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_NETWORK = context
                .getString(com.galvidex.voice.R.string.preference_key_compat_getaudioleveltowardnetwork);
        PREFERENCE_KEY_GET_WAKE_LOCK_CPU = context.getString(com.galvidex.voice.R.string.preference_key_wakelock);
        PREFERENCE_KEY_GET_WAKE_LOCK_SCREEN_DIM = context.getString(com.galvidex.voice.R.string.preference_key_screendimlock);
        PREFERENCE_KEY_GET_WAKE_LOCK_WIFI = context.getString(com.galvidex.voice.R.string.preference_key_wifilock);
        PREFERENCE_KEY_GET_WAKE_LOCK_WIFI_MULTI = context.getString(com.galvidex.voice.R.string.preference_key_multicastlock);
        PREFERENCE_KEY_USE_LOWEST_COST_CODEC = context.getString(com.galvidex.voice.R.string.preference_key_uselowestcostcodec);
        PREFERENCE_KEY_ILBC_REALTIME_RATIO_THRESHOLD = context.getString(com.galvidex.voice.R.string.preference_key_realtimethreshold);
        PREFERENCE_KEY_GET_USE_AGC = context.getString(com.galvidex.voice.R.string.preference_key_compat_useagc);
        PREFERENCE_KEY_GET_AGC_MIN_LEVEL = context.getString(com.galvidex.voice.R.string.preference_key_compat_getagcminlevel);
        PREFERENCE_KEY_GET_AGC_MAX_LEVEL = context.getString(com.galvidex.voice.R.string.preference_key_compat_getagcmaxlevel);
        PREFERENCE_KEY_GET_AGC_TARGET_DB_LEVEL = context
                .getString(com.galvidex.voice.R.string.preference_key_compat_getagctargetdblevel);
        PREFERENCE_KEY_GET_AGC_COMPRESSION_GAIN_DB_LEVEL = context
                .getString(com.galvidex.voice.R.string.preference_key_compat_getagccompressiongaindblevel);
        PREFERENCE_KEY_GET_USE_NS = context.getString(com.galvidex.voice.R.string.preference_key_compat_usens);
        PREFERENCE_KEY_GET_NS_POLICY = context.getString(com.galvidex.voice.R.string.preference_key_compat_getnspolicy);
        PREFERENCE_KEY_GET_USE_LOW_BIT_RATE_CODECS = context
                .getString(com.galvidex.voice.R.string.preference_key_compat_use_low_bit_rate_codec);
        PREFERENCE_KEY_GET_CODEC = context.getString(com.galvidex.voice.R.string.preference_key_codec);
        PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_MS = context.getString(com.galvidex.voice.R.string.preference_key_mediaconfigjbmaxms);
        PREFERENCE_KEY_MEDIA_CONFIG_JB_MIN_PRE_MS = context
                .getString(com.galvidex.voice.R.string.preference_key_mediaconfigjbminprems);
        PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_PRE_MS = context
                .getString(com.galvidex.voice.R.string.preference_key_mediaconfigjbmaxprems);
        PREFERENCE_KEY_MEDIA_CONFIG_JB_INIT_MS = context.getString(com.galvidex.voice.R.string.preference_key_mediaconfigjbinitms);
        PREFERENCE_KEY_MEDIA_CONFIG_DEF_REC_LATENCY_MS = context
                .getString(com.galvidex.voice.R.string.preference_key_mediaconfigdefreclatencyms);
        PREFERENCE_KEY_MEDIA_CONFIG_DEF_PLAY_LATENCY_MS = context
                .getString(com.galvidex.voice.R.string.preference_key_mediaconfigdefplaylatencyms);
        PREFERENCE_KEY_UPDATE_HAS_BEEN_DONE_ONCE = context
                .getString(com.galvidex.voice.R.string.preference_key_update_has_been_done_once);
        PREFERENCE_KEY_SIP_LOG_LEVEL = context.getString(com.galvidex.voice.R.string.preference_key_sip_log_level);
        PREFERENCE_KEY_CPU_TEST_LAST_RUN_DATE_MS = context.getString(com.galvidex.voice.R.string.preference_key_cpu_test_last_run_date_ms);
        PREFERENCE_KEY_CPU_TEST_LAST_SEEN_VERSION = context.getString(com.galvidex.voice.R.string.preference_key_cpu_test_last_seen_version);
        PREFERENCE_KEY_MUTE_STATUS = "MuteStatus"; // Use own key, not from string resources
        
        // Mute status always starts as false
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // Because the constructor runs once per process, the stored mute flag is reset to false at
        // the first getInstance call of each process, whatever value it held before.
        editor.putBoolean(PREFERENCE_KEY_MUTE_STATUS, false);
        editor.apply();
        
        // Wraps the shared service logger and labels its entries with this class's simple name.
        mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), PTAPIPreferenceManager.class.getSimpleName());
    }

    /**
     * Returns the one shared instance and builds it on the first call with the given context;
     * later calls ignore their context argument.
     */
    public static PTAPIPreferenceManager getInstance(Context context) {
        // The first check runs without the lock, so once the instance exists the common path needs
        // no synchronization.
        if (mInstance == null) { 
            synchronized (PTAPIPreferenceManager.class) {
                // The second check, inside the lock, stops two threads that both passed the first
                // check from each constructing an instance.
                if (mInstance == null) { 
                    mInstance = new PTAPIPreferenceManager(context); 
                } 
            }
        } 
        return mInstance;
    }

    /**
     * Writes false to the update-done flag and commits synchronously, so a following
     * hasPreferenceUpdateBeenDoneOnce call reads false.
     */
    public void clearHasBeenDoneOnce(SharedPreferences sharedPreferences) throws SettingsParseException {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREFERENCE_KEY_UPDATE_HAS_BEEN_DONE_ONCE, false);
        editor.commit();
    }

    /**
     * Reads the mute flag and returns false when the key is absent; the constructor and
     * updateMuteStatus write it.
     */
    public boolean getMuteStatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFERENCE_KEY_MUTE_STATUS, false);
    }

    /**
     * True after updatePreferencesFromAudioSettings has committed, until clearHasBeenDoneOnce
     * runs, which a forced updateSettingsFromPreferences does; false when the key was never
     * written.
     */
    public boolean hasPreferenceUpdateBeenDoneOnce(Context context) throws SettingsParseException {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFERENCE_KEY_UPDATE_HAS_BEEN_DONE_ONCE,
                false);
    }

    /**
     * Reads the override preference and returns false when it was never set; no method in this
     * class writes it.
     */
    public boolean shouldOverrideServerSettings(Context context) throws SettingsParseException {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFERENCE_KEY_COMPAT_OVERRIDE, false);
    }

    /**
     * Only ever turns features off. When noise suppression is unsupported it stores NS disabled
     * and AEC type "simple"; when supported it writes nothing, so earlier values, including an
     * earlier downgrade, remain.
     */
    public void updateAecNSDevicePreferencesFromAudioSettings(Context context, boolean noiseSuppressionSupported)
            throws SettingsParseException {
        if (!noiseSuppressionSupported) {
            // Disable noise suppression and fall back to the simple AEC
            Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(PREFERENCE_KEY_GET_USE_NS, false);
            // Stored as a string to match the getString read, whose default is AUTO_SELECT, in
            // updateAudioSettingsFromPreferences.
            editor.putString(PREFERENCE_KEY_GET_AEC_TYPE, "simple");
            editor.commit();
        }
    }

    /**
     * Overwrites only the lowest-cost-codec flag and commits, leaving every other stored setting
     * as it was.
     */
    public void updateDevicePreferencesFromAudioSettings(Context context, boolean useLowestCostCodec)
            throws SettingsParseException {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREFERENCE_KEY_USE_LOWEST_COST_CODEC, useLowestCostCodec);
        editor.commit();
    }

    /**
     * Uses apply rather than commit, so the call returns before the write reaches disk, while
     * getMuteStatus already sees the new value.
     */
    public void updateMuteStatus(Context context, boolean isMute) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREFERENCE_KEY_MUTE_STATUS, isMute);
        editor.apply();
    }

    /**
     * Stores the volume as its decimal string, so 7 becomes "7", because
     * updateAudioSettingsFromPreferences reads this key with getString and parseInt. Storing an
     * int under this key would make that getString throw ClassCastException.
     */
    public void updatePerCallPreferencesFromAudioSettings(Context context, int initialVolumeLevel)
            throws SettingsParseException {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PREFERENCE_KEY_GET_INITIAL_VOLUME_LEVEL, Integer.toString(initialVolumeLevel));
        editor.commit();
    }

    /**
     * Copies the DeviceSettings values into one editor and commits once at the end. If any getter
     * or put throws first, nothing is committed, so the values and the update-done flag are saved
     * together or not at all. Any exception, including a NullPointerException from a null
     * audioSettings, is rethrown as SettingsParseException carrying only its toString text.
     */
    public void updatePreferencesFromAudioSettings(Context context, DeviceSettings audioSettings)
            throws SettingsParseException {
        Editor editor = null;
        try {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

            // updateSettingsFromPreferences reads these two values back on every call, so they
            // round-trip even when force is false.
            editor.putLong(PREFERENCE_KEY_CPU_TEST_LAST_RUN_DATE_MS,
                    audioSettings.getLongSetting("cpuTestLastRunDate"));
            editor.putString(PREFERENCE_KEY_CPU_TEST_LAST_SEEN_VERSION,
                    audioSettings.getStringSetting("cpuTestLastSeenVersion"));

            editor.putBoolean(PREFERENCE_KEY_USE_LOWEST_COST_CODEC, audioSettings.useLowestCostCodec());
            // Integer settings are stored as decimal strings to match the getString and parseInt
            // reads in updateAudioSettingsFromPreferences.
            editor.putString(PREFERENCE_KEY_GET_INITIAL_VOLUME_LEVEL,
                    Integer.toString(audioSettings.getInitialVolumeLevel()));
            editor.putBoolean(PREFERENCE_KEY_GENERATE_FOR_SET_CALL, audioSettings.generateForSetCall());
            editor.putBoolean(PREFERENCE_KEY_USE_ROUTING_API, audioSettings.useRoutingApi());
            editor.putBoolean(PREFERENCE_KEY_USE_GALAXY_FIX, audioSettings.useGalaxyFix());
            editor.putBoolean(PREFERENCE_KEY_USE_LATE_TOGGLE_MODE, audioSettings.useLateToggleMode());
            editor.putBoolean(PREFERENCE_KEY_USE_WEBRTC_IMPL, audioSettings.useWebRTCImpl());
            // These string getters are stored as they are returned. On load the AEC type stays a
            // string, while the tail, clock rates, audio levels and the JB and latency values are
            // parsed with parseInt or parseDouble, so they must hold numeric text.
            editor.putString(PREFERENCE_KEY_GET_AEC_TYPE, audioSettings.getAecType());
            editor.putString(PREFERENCE_KEY_GET_AEC_TAIL_MS, audioSettings.getAecTailMs());
            editor.putString(PREFERENCE_KEY_GET_TARGET_MODE, Integer.toString(audioSettings.getTargetMode()));
            editor.putString(PREFERENCE_KEY_GET_INCALL_STREAM, Integer.toString(audioSettings.getInCallStream()));
            editor.putString(PREFERENCE_KEY_ILBC_REALTIME_RATIO_THRESHOLD,
                    Integer.toString(audioSettings.getIlbcRealtimeRatioThreshold()));
            editor.putString(PREFERENCE_KEY_GET_MIC_CLOCK_RATE_HZ, audioSettings.getMicClockRateHz());
            editor.putString(PREFERENCE_KEY_GET_MEDIA_CONFIG_CLOCK_RATE_HZ, audioSettings.getMediaConfigClockRateHz());
            editor.putString(PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_PHONE,
                    audioSettings.getAudioLevelTowardPhone());
            editor.putString(PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_NETWORK,
                    audioSettings.getAudioLevelTowardNetwork());
            editor.putString(PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_MS, audioSettings.getJbMaxMs());
            editor.putString(PREFERENCE_KEY_MEDIA_CONFIG_JB_MIN_PRE_MS, audioSettings.getJbMinPreMs());
            editor.putString(PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_PRE_MS, audioSettings.getJbMaxPreMs());
            editor.putString(PREFERENCE_KEY_MEDIA_CONFIG_JB_INIT_MS, audioSettings.getJbInitMs());
            editor.putString(PREFERENCE_KEY_MEDIA_CONFIG_DEF_REC_LATENCY_MS, audioSettings.getDefRecLatencyMs());
            editor.putString(PREFERENCE_KEY_MEDIA_CONFIG_DEF_PLAY_LATENCY_MS, audioSettings.getDefPlayLatencyMs());

            // Wake lock flags: 4 = CPU, 8 = screen dim, 1 = wifi, 2 = wifi multicast
            editor.putBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_CPU,
                    (audioSettings.getWakeLockFlags() & 4) != 0);
            // For example, flags 13 (binary 1101) give CPU true, screen dim true, wifi true and
            // wifi multicast false. The getter is called four times, once for each bit, and each
            // result is masked on its own.
            editor.putBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_SCREEN_DIM,
                    (audioSettings.getWakeLockFlags() & 8) != 0);
            editor.putBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_WIFI, 
                    (audioSettings.getWakeLockFlags() & 1) != 0);
            editor.putBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_WIFI_MULTI,
                    (audioSettings.getWakeLockFlags() & 2) != 0);

            // The AGC levels, and the NS policy below, are integers stored as strings like the
            // other numeric settings.
            editor.putBoolean(PREFERENCE_KEY_GET_USE_AGC, audioSettings.useAgc());
            editor.putString(PREFERENCE_KEY_GET_AGC_MIN_LEVEL, Integer.toString(audioSettings.getAgcMinLevel()));
            editor.putString(PREFERENCE_KEY_GET_AGC_MAX_LEVEL, Integer.toString(audioSettings.getAgcMaxLevel()));
            editor.putString(PREFERENCE_KEY_GET_AGC_TARGET_DB_LEVEL,
                    Integer.toString(audioSettings.getAgcTargetDbLevel()));
            editor.putString(PREFERENCE_KEY_GET_AGC_COMPRESSION_GAIN_DB_LEVEL,
                    Integer.toString(audioSettings.getAgcCompressionGainDbLevel()));

            editor.putBoolean(PREFERENCE_KEY_GET_USE_NS, audioSettings.useNs());
            editor.putString(PREFERENCE_KEY_GET_NS_POLICY, Integer.toString(audioSettings.getNsPolicy()));

            // The update-done flag goes into the same commit as the values, so this method cannot
            // set it without the values being saved too.
            editor.putBoolean(PREFERENCE_KEY_UPDATE_HAS_BEEN_DONE_ONCE, true);

            // commit writes synchronously on the calling thread before the method returns.
            editor.commit();
        } catch (Exception e) {
            throw new SettingsParseException(e.toString());
        }
    }

    /**
     * Always loads the SIP log level and the two CPU test values. Only when force is true does it
     * also load the full audio set and then clear the update-done flag. The reload runs before the
     * clear, so if it throws, the flag stays true.
     */
    public void updateSettingsFromPreferences(Context context, DeviceSettings audioSettings, boolean force)
            throws SettingsParseException {
        // The SIP log level below is stored as a string and defaults to "6" when absent. A
        // non-numeric stored value makes parseInt throw NumberFormatException, which is unchecked
        // and passes through without being wrapped.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Always apply the following settings found in SharedPreferences

        // Set log level for SIP libraries
        audioSettings.setParameterByName("getSipLogLevel", Integer.parseInt(sharedPreferences.getString(
                PREFERENCE_KEY_SIP_LOG_LEVEL, Integer.toString(6))));

        // When these keys are absent, the settings receive 0 and an empty string.
        audioSettings.setParameterByName("cpuTestLastRunDate",
                Long.valueOf(sharedPreferences.getLong(PREFERENCE_KEY_CPU_TEST_LAST_RUN_DATE_MS, 0)));
        audioSettings.setParameterByName("cpuTestLastSeenVersion",
                sharedPreferences.getString(PREFERENCE_KEY_CPU_TEST_LAST_SEEN_VERSION, ""));

        if (force) {
            updateAudioSettingsFromPreferences(sharedPreferences, audioSettings);
            clearHasBeenDoneOnce(sharedPreferences);
        }

    }

    /**
     * Resolves the default SharedPreferences from the context and delegates to the overload below.
     */
    public void updateAudioSettingsFromPreferences(Context context, DeviceSettings audioSettings)
            throws SettingsParseException {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        updateAudioSettingsFromPreferences(sharedPreferences, audioSettings);
    }

    /**
     * Pushes each stored value into audioSettings by parameter name and supplies a literal default
     * for any absent key, so with empty preferences every parameter still gets a value. Booleans
     * are read natively, while numeric values are read as strings and parsed. A stored string that
     * fails to parse throws partway through, and the parameters set before it stay applied.
     */
    public void updateAudioSettingsFromPreferences(SharedPreferences sharedPreferences, DeviceSettings audioSettings)
            throws SettingsParseException {

        audioSettings.setParameterByName("useLowestCostCodec",
                Boolean.valueOf(sharedPreferences.getBoolean(PREFERENCE_KEY_USE_LOWEST_COST_CODEC, false)));

        // For example, a stored "7" sets getInitialVolumeLevel to 7, and an absent key yields the
        // default "5", which parses to 5.
        audioSettings.setParameterByName("getInitialVolumeLevel",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_GET_INITIAL_VOLUME_LEVEL, Integer.toString(5))));
        audioSettings.setParameterByName("generateForSetCall",
                Boolean.valueOf(sharedPreferences.getBoolean(PREFERENCE_KEY_GENERATE_FOR_SET_CALL, false)));
        audioSettings.setParameterByName("useRoutingApi",
                Boolean.valueOf(sharedPreferences.getBoolean(PREFERENCE_KEY_USE_ROUTING_API, false)));
        audioSettings.setParameterByName("useGalaxyFix",
                Boolean.valueOf(sharedPreferences.getBoolean(PREFERENCE_KEY_USE_GALAXY_FIX, false)));
        audioSettings.setParameterByName("useLateToggleMode",
                Boolean.valueOf(sharedPreferences.getBoolean(PREFERENCE_KEY_USE_LATE_TOGGLE_MODE, false)));
        audioSettings.setParameterByName("useWebRTCImpl",
                Boolean.valueOf(sharedPreferences.getBoolean(PREFERENCE_KEY_USE_WEBRTC_IMPL, false)));

        // The AEC type, like the codec below, stays a string, and "AUTO_SELECT" is its default
        // when the key is absent.
        audioSettings.setParameterByName("getAecType",
                sharedPreferences.getString(PREFERENCE_KEY_GET_AEC_TYPE, "AUTO_SELECT"));
        audioSettings.setParameterByName("getAecTailMs",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_GET_AEC_TAIL_MS, Integer.toString(200))));
        audioSettings.setParameterByName("getTargetMode",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_GET_TARGET_MODE, Integer.toString(3))));
        audioSettings.setParameterByName("getInCallStream",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_GET_INCALL_STREAM, Integer.toString(0))));
        audioSettings.setParameterByName(
                "ilbcRealtimeRatioThreshold",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_ILBC_REALTIME_RATIO_THRESHOLD,
                        Integer.toString(3))));

        // The clock rate defaults are 8000 and 48000; a saved value is the getter's text, which
        // must be a plain integer for parseInt.
        audioSettings.setParameterByName("getMediaConfigClockRateHz",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_GET_MEDIA_CONFIG_CLOCK_RATE_HZ, Integer.toString(8000))));
        audioSettings.setParameterByName("getMicClockRateHz",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_GET_MIC_CLOCK_RATE_HZ, Integer.toString(48000))));
        // Audio levels are parsed as doubles, so "3.0" and "3" both load as 3.0. Absent keys give
        // 3.0 toward the phone and 1.0 toward the network.
        audioSettings.setParameterByName("getAudioLevelTowardPhone",
                Double.parseDouble(sharedPreferences.getString(PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_PHONE,
                        Double.toString(3.0))));
        audioSettings.setParameterByName("getAudioLevelTowardNetwork",
                Double.parseDouble(sharedPreferences.getString(PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_NETWORK,
                        Double.toString(1.0))));

        // Each JB and latency value loads on its own, and the values are not checked against each
        // other, so a stored min pre larger than max pre is passed through unchanged.
        audioSettings.setParameterByName("getMediaConfigJbMaxMs",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_MS, Integer.toString(800))));
        audioSettings.setParameterByName("getMediaConfigJbMinPreMs",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_MEDIA_CONFIG_JB_MIN_PRE_MS, Integer.toString(80))));
        audioSettings.setParameterByName("getMediaConfigJbMaxPreMs",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_PRE_MS, Integer.toString(720))));
        audioSettings.setParameterByName("getMediaConfigJbInitMs",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_MEDIA_CONFIG_JB_INIT_MS, Integer.toString(120))));
        audioSettings.setParameterByName("getMediaConfigDefRecLatencyMs",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_MEDIA_CONFIG_DEF_REC_LATENCY_MS, Integer.toString((60)))));
        audioSettings.setParameterByName("getMediaConfigDefPlayLatencyMs",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_MEDIA_CONFIG_DEF_PLAY_LATENCY_MS, Integer.toString(100))));

        // AGC and NS default to enabled when absent, unlike the compatibility flags above, which
        // default to false.
        audioSettings.setParameterByName("useAgc",
                Boolean.valueOf(sharedPreferences.getBoolean(PREFERENCE_KEY_GET_USE_AGC, true)));
        audioSettings.setParameterByName("getAgcMinLevel",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_GET_AGC_MIN_LEVEL, Integer.toString(38))));
        audioSettings.setParameterByName("getAgcMaxLevel",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_GET_AGC_MAX_LEVEL, Integer.toString(142))));
        audioSettings.setParameterByName("getAgcTargetDbLevel",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_GET_AGC_TARGET_DB_LEVEL, Integer.toString(3))));
        audioSettings.setParameterByName("getAgcCompressionGainDbLevel",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_GET_AGC_COMPRESSION_GAIN_DB_LEVEL, Integer.toString(9))));

        audioSettings.setParameterByName("useNs",
                Boolean.valueOf(sharedPreferences.getBoolean(PREFERENCE_KEY_GET_USE_NS, true)));
        audioSettings.setParameterByName("getNsPolicy",
                Integer.parseInt(sharedPreferences.getString(PREFERENCE_KEY_GET_NS_POLICY, Integer.toString(2))));

        // updatePreferencesFromAudioSettings does not write these two keys, so their values come
        // from other writers of these preferences or from these defaults, true and "AUTO_SELECT".
        audioSettings.setParameterByName("useLowBitRateCodecs",
                Boolean.valueOf(sharedPreferences.getBoolean(PREFERENCE_KEY_GET_USE_LOW_BIT_RATE_CODECS, true)));
        audioSettings.setParameterByName("getCodec",
                sharedPreferences.getString(PREFERENCE_KEY_GET_CODEC, "AUTO_SELECT"));

        // Wake lock flags: 4 = CPU, 8 = screen dim, 1 = wifi, 2 = wifi multicast
        int wakeLockFlags = 0;
        // Each enabled preference ORs in its bit. With no wake lock keys stored, the defaults give
        // 0 | 8 | 1 | 0 = 9; CPU and screen dim on with both wifi locks off gives 4 | 8 = 12.
        wakeLockFlags |= sharedPreferences.getBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_CPU, false) ? 4
                : 0;
        wakeLockFlags |= sharedPreferences.getBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_SCREEN_DIM, true) ? 8
                : 0;
        wakeLockFlags |= sharedPreferences.getBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_WIFI, true) ? 1
                : 0;
        wakeLockFlags |= sharedPreferences.getBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_WIFI_MULTI, false) ? 2
                : 0;
        // The packed value uses the same bit layout that updatePreferencesFromAudioSettings
        // decodes, so these four bits survive a save and load. Any other bits in the original
        // flags are not stored.
        audioSettings.setParameterByName("getWakeLockFlags", wakeLockFlags);
        
        // mLogger is static and set by the constructor; any instance method runs only after
        // getInstance has built the instance, so the logger is set here.
        mLogger.log(Level.INFO, "Loaded from preferences.");
    }

}
