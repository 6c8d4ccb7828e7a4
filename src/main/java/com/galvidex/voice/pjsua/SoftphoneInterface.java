/*
 * Bridges Java code to native SIP and media libraries through static state and native methods. The
 * static initializer loads two native libraries when the class is first used. init then stores the
 * context and device settings, builds a PJSUAAudioController, passes the settings and the
 * controller to the native init as its device-settings and audio-device observers, creates the
 * iLBC CPU test and finally initializes the controller. Nested classes group the native entry
 * points by area; Audio also forwards speakerphone and delayed-audio calls to the stored
 * controller. The preference methods copy values both ways between DeviceSettings and the default
 * SharedPreferences, storing numbers as strings and the wake lock bitmask as four booleans.
 */
package com.galvidex.voice.pjsua;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galvidex.voice.pjsua.audio.AudioDeviceObserver;
import com.galvidex.voice.pjsua.audio.PJSUAAudioController;

class SoftphoneInterface {
    // ---- Top-level init functions ----

    static void runiLbcCpuTest() throws SettingsParseException {
        // mIlbcCpuTest is created only in init, so calling this before init throws
        // NullPointerException.
        mIlbcCpuTest.runTest();
    }

    static double getiLbcCpuTestRatio() {
        // Reads the ratio held by the test object from its latest run; like runiLbcCpuTest it
        // needs init to have created that object.
        return mIlbcCpuTest.getLastiLbcCpuTestRatio();
    }

    /**
     * Each call replaces mContext, mAudioSettings, mAudioController and mIlbcCpuTest, so any
     * earlier controller is no longer reachable from this class.
     */
    static void init(Context context,
                     DeviceSettings deviceSettings,
                     String userAgent,
                     String ip,
                     String stunServer1,
                     Observer observer,
                     SipLogLevel logLevel) throws SettingsParseException {
        Log.i(TAG, "==> init");

        mContext = context;
        mAudioSettings = deviceSettings;

        // The Softphone is handed only to the controller; this class keeps no reference to it.
        Softphone softphone = new Softphone();
        mAudioController = new PJSUAAudioController(mContext, mAudioSettings, softphone);

        // Calls the private native overload. The same DeviceSettings object goes in as the
        // device-settings observer and the controller as the audio-device observer, and the log
        // level is turned into an int by SipLogLevel.
        init(userAgent,
                ip,
                stunServer1,
                observer,
                mAudioSettings,
                mAudioController,
                SipLogLevel.sipLogLevelToInteger(logLevel));

        // The iLBC CPU test is only created here; it runs on demand.
        mIlbcCpuTest = new IlbcCpuTest(mContext, mAudioSettings);
        // The controller is initialized last, after the native layer has been given it as an
        // observer.
        mAudioController.init();
    }

    // ---- Preference Manipulation Functions ----
    public static void updateDevicePreferencesFromAudioSettings(boolean useLowestCostCodec) {
        // Uses mContext, which init sets, so this fails with a null context if init has not run.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        Editor editor = preferences.edit();

        // Stored as a boolean to match the getBoolean read in updateAudioSettingsFromPreferences.
        editor.putBoolean(PREFERENCE_KEY_USE_LOWEST_COST_CODEC, useLowestCostCodec);
        // commit writes synchronously; it returns only after the write has finished.
        editor.commit();
    }

    public static void updatePerCallPreferencesFromAudioSettings(int initialVolumeLevel) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        Editor editor = preferences.edit();

        // Stored as a string because the reader parses it back with Integer.parseInt; for example
        // 7 is stored as "7".
        editor.putString(PREFERENCE_KEY_GET_INITIAL_VOLUME_LEVEL, Integer.toString(initialVolumeLevel));
        editor.commit();
    }

    /**
     * Copies each stored preference into settings through setParameterByName, using the shown
     * default when a key is absent. Numbers are kept as strings and parsed here, so a stored value
     * that does not parse throws NumberFormatException out of this method, uncaught.
     */
    public static void updateAudioSettingsFromPreferences(Context context,
            DeviceSettings settings)
            throws SettingsParseException {

        // Takes its own Context rather than mContext, so it can run before init.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        settings.setParameterByName("useLowestCostCodec",
                preferences.getBoolean(PREFERENCE_KEY_USE_LOWEST_COST_CODEC, false));
        settings.setParameterByName("getInitialVolumeLevel",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_GET_INITIAL_VOLUME_LEVEL,
                    Integer.toString(5))));
        settings.setParameterByName("generateForSetCall",
                preferences.getBoolean(PREFERENCE_KEY_GENERATE_FOR_SET_CALL, false));
        settings.setParameterByName("useRoutingApi",
                preferences.getBoolean(PREFERENCE_KEY_USE_ROUTING_API, false));
        settings.setParameterByName("useGalaxyFix",
                preferences.getBoolean(PREFERENCE_KEY_USE_GALAXY_FIX, false));
        settings.setParameterByName("useLateToggleMode",
                preferences.getBoolean(PREFERENCE_KEY_USE_LATE_TOGGLE_MODE, false));
        settings.setParameterByName("useWebRTCImpl",
                preferences.getBoolean(PREFERENCE_KEY_USE_WEBRTC_IMPL, false));
        settings.setParameterByName("onGetMicrophoneSource",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_GET_MICROPHONE_SOURCE,
                Integer.toString(MediaRecorder.AudioSource.DEFAULT))));
        settings.setParameterByName("getAecType",
                preferences.getString(PREFERENCE_KEY_GET_AEC_TYPE, "AUTO_SELECT"));
        settings.setParameterByName("getAecTailMs",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_GET_AEC_TAIL_MS,
                Integer.toString(200))));
        settings.setParameterByName("getTargetMode",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_GET_TARGET_MODE,
                Integer.toString(0))));
        settings.setParameterByName("getInCallStream",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_GET_INCALL_STREAM,
                Integer.toString(0))));
        settings.setParameterByName("ilbcRealtimeRatioThreshold",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_ILBC_REALTIME_RATIO_THRESHOLD,
                        Integer.toString(3))));
        settings.setParameterByName("getMediaConfigClockRateHz",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_GET_MEDIA_CONFIG_CLOCK_RATE_HZ,
                        Integer.toString(8000))));
        settings.setParameterByName("getMicClockRateHz",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_GET_MIC_CLOCK_RATE_HZ,
                        Integer.toString(48000))));
        settings.setParameterByName("getAudioLevelTowardPhone",
                Double.parseDouble(preferences.getString(PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_PHONE,
                        Double.toString(3.0))));
        settings.setParameterByName("getAudioLevelTowardNetwork",
                Double.parseDouble(preferences.getString(PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_NETWORK,
                        Double.toString(1.0))));

        // Parameters for the jitter buffer / audio layer delay tuning.
        settings.setParameterByName("getMediaConfigJbMaxMs",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_MS,
                Integer.toString(800))));
        settings.setParameterByName("getMediaConfigJbMinPreMs",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_MEDIA_CONFIG_JB_MIN_PRE_MS,
                Integer.toString(150))));
        settings.setParameterByName("getMediaConfigJbMaxPreMs",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_PRE_MS,
                Integer.toString(720))));
        settings.setParameterByName("getMediaConfigJbInitMs",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_MEDIA_CONFIG_JB_INIT_MS,
                Integer.toString(240))));

        settings.setParameterByName("getMediaConfigDefRecLatencyMs",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_MEDIA_CONFIG_DEF_REC_LATENCY_MS,
                Integer.toString(100))));
        settings.setParameterByName("getMediaConfigDefPlayLatencyMs",
                Integer.parseInt(preferences.getString(PREFERENCE_KEY_MEDIA_CONFIG_DEF_PLAY_LATENCY_MS,
                Integer.toString(140))));

        // Wake lock flags: wifi = 1, wifi multicast = 2, cpu = 4, screen dim = 8.
        int wakeLockFlags = 0;
        // CPU and multicast default to off while screen dim and wifi default to on, so with no
        // stored keys the flags come to 8 | 1 = 9.
        if (preferences.getBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_CPU, false)) {
            wakeLockFlags |= 4;
        }
        if (preferences.getBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_SCREEN_DIM, true)) {
            wakeLockFlags |= 8;
        }
        if (preferences.getBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_WIFI, true)) {
            wakeLockFlags |= 1;
        }
        if (preferences.getBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_WIFI_MULTI, false)) {
            wakeLockFlags |= 2;
        }
        // Example: all four preferences true gives 4 | 8 | 1 | 2 = 15; only CPU true gives 4.
        settings.setParameterByName("getWakeLockFlags", wakeLockFlags);

        Log.i(TAG, "==> Loaded from preferences.");
    }

    /**
     * Writes every key that updateAudioSettingsFromPreferences reads, plus the done-once flag. Any
     * exception, including one thrown by a settings getter, is wrapped in SettingsParseException
     * carrying e.toString().
     */
    public static void updatePreferencesFromAudioSettings(Context context, DeviceSettings settings) throws SettingsParseException {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            Editor editor = preferences.edit();

            editor.putBoolean(PREFERENCE_KEY_USE_LOWEST_COST_CODEC, settings.useLowestCostCodec());
            editor.putString(PREFERENCE_KEY_GET_INITIAL_VOLUME_LEVEL,
                    Integer.toString(settings.getInitialVolumeLevel()));
            editor.putBoolean(PREFERENCE_KEY_GENERATE_FOR_SET_CALL,
                    settings.generateForSetCall());
            editor.putBoolean(PREFERENCE_KEY_USE_ROUTING_API, settings.useRoutingApi());
            editor.putBoolean(PREFERENCE_KEY_USE_GALAXY_FIX, settings.useGalaxyFix());
            editor.putBoolean(PREFERENCE_KEY_USE_LATE_TOGGLE_MODE, settings.useLateToggleMode());
            editor.putBoolean(PREFERENCE_KEY_USE_WEBRTC_IMPL, settings.useWebRTCImpl());
            editor.putString(PREFERENCE_KEY_GET_MICROPHONE_SOURCE,
                    Integer.toString(settings.onGetMicrophoneSource()));
            editor.putString(PREFERENCE_KEY_GET_AEC_TYPE, settings.getAecType());
            // This getter's result goes straight into putString, and the reader parses it with
            // Integer.parseInt, so it must be an integer string.
            editor.putString(PREFERENCE_KEY_GET_AEC_TAIL_MS, settings.getAecTailMs());
            editor.putString(PREFERENCE_KEY_GET_TARGET_MODE,
                    Integer.toString(settings.getTargetMode()));
            editor.putString(PREFERENCE_KEY_GET_INCALL_STREAM,
                    Integer.toString(settings.getInCallStream()));
            editor.putString(PREFERENCE_KEY_ILBC_REALTIME_RATIO_THRESHOLD,
                    Integer.toString(settings.getIlbcRealtimeRatioThreshold()));

            // These getters are put as strings unchanged; the reader parses clock rates and jitter
            // buffer and latency values as integers and the two audio levels as doubles.
            editor.putString(PREFERENCE_KEY_GET_MIC_CLOCK_RATE_HZ,
                    settings.getMicClockRateHz());
            editor.putString(PREFERENCE_KEY_GET_MEDIA_CONFIG_CLOCK_RATE_HZ,
                    settings.getMediaConfigClockRateHz());
            editor.putString(PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_PHONE,
                    settings.getAudioLevelTowardPhone());
            editor.putString(PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_NETWORK,
                    settings.getAudioLevelTowardNetwork());

            //--- Parameters for the jitter buffer / audio layer delay tuning. ---//
            editor.putString(PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_MS,
                    settings.getJbMaxMs());
            editor.putString(PREFERENCE_KEY_MEDIA_CONFIG_JB_MIN_PRE_MS,
                    settings.getJbMinPreMs());
            editor.putString(PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_PRE_MS,
                    settings.getJbMaxPreMs());

            editor.putString(PREFERENCE_KEY_MEDIA_CONFIG_JB_INIT_MS,
                    settings.getJbInitMs());

            editor.putString(PREFERENCE_KEY_MEDIA_CONFIG_DEF_REC_LATENCY_MS,
                    settings.getDefRecLatencyMs());
            editor.putString(PREFERENCE_KEY_MEDIA_CONFIG_DEF_PLAY_LATENCY_MS,
                    settings.getDefPlayLatencyMs());

            // Parse the wake lock flags and write the user preferences
            int wakeLockFlags = settings.getWakeLockFlags();
            // Each bit maps back to its own boolean; for example flags 9 give cpu false, screen
            // dim true, wifi true and multicast false.
            editor.putBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_CPU,
                    (wakeLockFlags & 4) != 0);
            editor.putBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_SCREEN_DIM,
                    (wakeLockFlags & 8) != 0);
            editor.putBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_WIFI,
                    (wakeLockFlags & 1) != 0);
            editor.putBoolean(PREFERENCE_KEY_GET_WAKE_LOCK_WIFI_MULTI,
                    (wakeLockFlags & 2) != 0);

            // Special user preference parsed to check if the preferences have been successfully written.
            editor.putBoolean(PREFERENCE_KEY_UPDATE_HAS_BEEN_DONE_ONCE, true);
            // The done-once flag sits in the same editor as the values, so it reaches storage only
            // in this same commit.
            editor.commit();

        } catch (Exception e) {
            // Only the string form of the cause is kept; the original exception is not chained.
            throw new SettingsParseException(e.toString());
        }
    }

    /**
     * False until updatePreferencesFromAudioSettings has committed, and again after
     * clearHasBeenDoneOnce.
     */
    public static boolean hasPreferenceUpdateBeenDoneOnce(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(PREFERENCE_KEY_UPDATE_HAS_BEEN_DONE_ONCE, false);
    }

    public static boolean shouldOverrideServerSettings(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // No method here writes this key; it is only read, with false when absent.
        return preferences.getBoolean(PREFERENCE_KEY_COMPAT_OVERRIDE, false);
    }

    public static void clearHasBeenDoneOnce(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();

        // Setting the flag to false makes hasPreferenceUpdateBeenDoneOnce report false until the
        // next full write.
        editor.putBoolean(PREFERENCE_KEY_UPDATE_HAS_BEEN_DONE_ONCE, false);
        editor.commit();
    }

    // ---- Preference Key Definitions ----
    private static final String PREFERENCE_KEY_USE_LOWEST_COST_CODEC    = "UseLowestCostCodec";
    /**
     * These strings are the names under which values persist in the default SharedPreferences;
     * changing one leaves values stored under the old name unread.
     */
    private static final String PREFERENCE_KEY_GENERATE_FOR_SET_CALL    = "CompatGenerateForSetCall";
    private static final String PREFERENCE_KEY_USE_ROUTING_API          = "CompatUseRoutingApi";
    private static final String PREFERENCE_KEY_USE_GALAXY_FIX           = "CompatUseGalaxyFix";
    private static final String PREFERENCE_KEY_USE_LATE_TOGGLE_MODE     = "CompatLateToggleMode";
    private static final String PREFERENCE_KEY_USE_WEBRTC_IMPL          = "CompatUseWebRtcImpl";
    private static final String PREFERENCE_KEY_GET_MICROPHONE_SOURCE    = "CompatGetMicrophoneSource";
    private static final String PREFERENCE_KEY_GET_AEC_TYPE             = "CompatGetAecType";
    private static final String PREFERENCE_KEY_GET_AEC_TAIL_MS          = "CompatGetAecTailMs";
    private static final String PREFERENCE_KEY_GET_TARGET_MODE          = "CompatGetTargetMode";
    private static final String PREFERENCE_KEY_GET_INCALL_STREAM        = "CompatGetIncallStream";
    private static final String PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_PHONE = "CompatAudioLevelTowardPhone";
    private static final String PREFERENCE_KEY_GET_AUDIO_LEVEL_TOWARD_NETWORK = "CompatAudioLevelTowardNetwork";

    // Jitter buffer / audio layer delay / wake lock tuned parameters.
    private static final String PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_MS = "MediaConfigJbMaxMs";
    private static final String PREFERENCE_KEY_MEDIA_CONFIG_JB_MIN_PRE_MS = "MediaConfigJbMinPreMs";
    private static final String PREFERENCE_KEY_MEDIA_CONFIG_JB_MAX_PRE_MS = "MediaConfigJbMaxPreMs";

    private static final String PREFERENCE_KEY_MEDIA_CONFIG_JB_INIT_MS = "MediaConfigJbInitMs";

    private static final String PREFERENCE_KEY_MEDIA_CONFIG_DEF_REC_LATENCY_MS = "MediaConfigDefRecLatencyMs";
    private static final String PREFERENCE_KEY_MEDIA_CONFIG_DEF_PLAY_LATENCY_MS = "MediaConfigDefPlayLatencyMs";

    private static final String PREFERENCE_KEY_GET_WAKE_LOCK_CPU = "WakeLockCpu";
    private static final String PREFERENCE_KEY_GET_WAKE_LOCK_SCREEN_DIM = "WakeLockScreenDim";
    private static final String PREFERENCE_KEY_GET_WAKE_LOCK_WIFI = "WakeLockWifi";
    private static final String PREFERENCE_KEY_GET_WAKE_LOCK_WIFI_MULTI = "WakeLockWifiMulticast";

    // Preferences dealing with user mode
    private static final String PREFERENCE_KEY_USE_MODE_API   = "CompatUseModeApi";

    /**
     * Read only by shouldOverrideServerSettings.
     */
    private static final String PREFERENCE_KEY_COMPAT_OVERRIDE              = "CompatOverrideEnable";
    private static final String PREFERENCE_KEY_GET_INITIAL_VOLUME_LEVEL     = "CompatGetInitialVolumeLevel";
    /**
     * Written true by updatePreferencesFromAudioSettings and false by clearHasBeenDoneOnce.
     */
    private static final String PREFERENCE_KEY_UPDATE_HAS_BEEN_DONE_ONCE    = "UpdateHasBeenDoneOnce";

    // Special parameters tuned for iLBC.
    private static final String PREFERENCE_KEY_ILBC_REALTIME_RATIO_THRESHOLD = "IlbcRealtimeRatioThreshold";

    // Special parameters dealing with tuning microphone clock rate and level.
    private static final String PREFERENCE_KEY_GET_MIC_CLOCK_RATE_HZ    = "CompatGetMicClockRateHz";
    private static final String PREFERENCE_KEY_GET_MEDIA_CONFIG_CLOCK_RATE_HZ = "CompatGetMediaConfigClockRateHz";

    // ---- PJSIP Constants and Definitions ----
    private static native void init(String userAgent,
                            String ip,
                            String stunServer1,
                            Observer observer,
                            DeviceSettingsObserver deviceSettingsObserver,
                            AudioDeviceObserver audioDeviceObserver,
                            int logLevel);
    /**
     * Native counterpart of init.
     */
    static native void destroy();

    static class Settings {
        public static native void setUserAgent(String userAgent);
    }

    /**
     * Per-call natives take a callHash string to pick the call they act on.
     */
    static class Calls {
        public static native String call(Network network, String toUri, String fromUri);

        public static native boolean answerIncomingCall(String callHash, Network network);
        public static native boolean rejectIncomingCall(String callHash);
        public static native boolean close(String callHash);

        public static native Contact getContact(String callHash);
        public static native CallState getCallState(String callHash);
        public static native HoldState getLocalHoldState(String callHash);
        public static native HoldState getRemoteHoldState(String callHash);
        public static native String getDialogId(String callHash);
        public static native String findCallHash(String callHash);
        public static native String findSipHeader(String callHash, String headerName);
        public static native boolean hold(String callHash, boolean hold);
        public static native void setMute(String callHash, boolean mute);
        public static native boolean isMuted(String callHash);
        public static native void setCodecPreference(int priorityCodes[]);
        public static native Statistics getStatistics(String callHash);
    }

    /**
     * Mixes natives with Java wrappers around mAudioController; the wrappers need init to have
     * run.
     */
    static class Audio {
        public static native void playWAV(String filePath, boolean loop);
        public static native void recordWAV(String filePath);
        public static native void playDTMF(byte digit, int duration);
        public static native void audioDeviceEnable(boolean enable);
        public static native boolean isAudioDeviceEnabled();
        public static void setSpeakerphoneOn(boolean enable) {
            // Forwards to the controller created in init.
            mAudioController.setSpeakerphoneOn(enable);
        }

        public static void delayedInitializeAudio() throws SettingsParseException {
            // Forwards to the controller and lets its SettingsParseException pass through.
            mAudioController.delayedInitializeAudio();
        }

        public static boolean isSpeakerphoneOn() {
            return mAudioController.isSpeakerphoneOn();
        }

        public static DeviceSettings getAudioSettings() {
            // Returns the same object given to init and shared with the controller, so changes
            // made through it are seen there too.
            return mAudioSettings;
        }
    }

    static class Registration {
        public static native void updateAccount(String username, String password, String realm, int expirationMs);
        public static native void unregister();
        public static native String findSipHeader(String headerName);
        public static native void includeNonStandardSipHeader(String headerName, String headerValue, String realm);
        public static native void excludeNonStandardSipHeader(String headerName, String realm);
    }

    static class DNS {
        public static native void querySRV(String domain);
        public static native void handleEvents();
        public static native void cancelQuery();
        public static native boolean isQueryPending();
    }

    static class Timer {
        public static native void timerFire(long timerId);
    }

    /**
     * This nested class shadows java.lang.System inside SoftphoneInterface, which is why the
     * static initializer names java.lang.System in full.
     */
    static class System {
        public static native void onNetworkChanged();
        public static native int getCpuFamily();
        public static native int getCpuFeatures();
        public static native int getCpuCount();
        public static native double runiLbcCpuTest(int timeMultiplier);
        /**
         * Bit values compared with the masks from getCpuFamily and getCpuFeatures.
         */
        static private final int ANDROID_CPU_FAMILY_ARM = 1;
        static private final int ANDROID_CPU_ARM_FEATURE_ARMv7 = 1;
        static private final int ANDROID_CPU_ARM_FEATURE_VFPv3 = 2;
        static private final int ANDROID_CPU_ARM_FEATURE_NEON = 4;
        static private final int ANDROID_CPU_ARM_FEATURE_LDREX_STREX = 8;

        /**
         * Both the ARM family bit and the feature bit must be set. For example family 1 with
         * features 5 gives true here and for hasNeon (5 & 4 = 4), but false for hasVfpV3 (5 & 2 =
         * 0). Each call queries the native side twice.
         */
        public static boolean hasArmV7() {
            return ((getCpuFamily() & ANDROID_CPU_FAMILY_ARM) == ANDROID_CPU_FAMILY_ARM) &&
                    ((getCpuFeatures() & ANDROID_CPU_ARM_FEATURE_ARMv7) == ANDROID_CPU_ARM_FEATURE_ARMv7);
        }

        public static boolean hasVfpV3() {
            return ((getCpuFamily() & ANDROID_CPU_FAMILY_ARM) == ANDROID_CPU_FAMILY_ARM) &&
                    ((getCpuFeatures() & ANDROID_CPU_ARM_FEATURE_VFPv3) == ANDROID_CPU_ARM_FEATURE_VFPv3);
        }

        public static boolean hasNeon() {
            return ((getCpuFamily() & ANDROID_CPU_FAMILY_ARM) == ANDROID_CPU_FAMILY_ARM) &&
                    ((getCpuFeatures() & ANDROID_CPU_ARM_FEATURE_NEON) == ANDROID_CPU_ARM_FEATURE_NEON);
        }

        public static boolean hasLdrexStrex() {
            return ((getCpuFamily() & ANDROID_CPU_FAMILY_ARM) == ANDROID_CPU_FAMILY_ARM) &&
                    ((getCpuFeatures() & ANDROID_CPU_ARM_FEATURE_LDREX_STREX) == ANDROID_CPU_ARM_FEATURE_LDREX_STREX);
        }
    }

    /**
     * The four static fields stay null until init assigns them.
     */
    private static Context mContext;
    private static DeviceSettings mAudioSettings;
    private static PJSUAAudioController mAudioController;
    private static IlbcCpuTest mIlbcCpuTest;

    private static final String PVNPJSUA_NATIVE_LIBRARY = "pvnpjsua";
    private static final String PJSIP_NATIVE_LIBRARY = "pvnpjsip";

    private static final String PJ_OPENSL_NATIVE_LIBRARY = "pj_opensl_dev";

    private static final String TAG = "SoftphoneInterface";

    static {
        // Runs once, when the class is initialized, so the libraries are in place before any
        // native method here is called; the PJSIP library is loaded before the PVNPJSUA one.
        try {
            Log.i(TAG, "==> loading: " + PJSIP_NATIVE_LIBRARY);
            // The fully qualified name is needed because the nested System class shadows
            // java.lang.System here.
            java.lang.System.loadLibrary(PJSIP_NATIVE_LIBRARY);
            Log.i(TAG, "==> loaded: " + PJSIP_NATIVE_LIBRARY);

            Log.i(TAG, "==> loading: " + PVNPJSUA_NATIVE_LIBRARY);
            java.lang.System.loadLibrary(PVNPJSUA_NATIVE_LIBRARY);
            Log.i(TAG, "==> loaded: " + PVNPJSUA_NATIVE_LIBRARY);
        } catch (Exception e) {
            Log.i(TAG, "==> exception: " + e);
        }
    }
}
