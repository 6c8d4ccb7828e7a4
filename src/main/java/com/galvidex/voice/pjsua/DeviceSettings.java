/*
 * Holds a device's audio and call tuning settings as a JSON object that starts from built-in
 * defaults and is then overlaid by caller-supplied JSON. The constructor seeds 28 default keys and
 * copies them into the live object. It then applies the initial JSON through update(), which
 * accepts only keys already present and swaps in an updated copy. updateFromSettingsServer() pulls
 * an override string out of a server response and sends it down the same update path, while
 * setParameterByName() writes any key straight into the live object. Typed accessors read the live
 * object and wrap every JSONException as SettingsParseException, and getAsJsonString() serializes
 * either every value or only those that differ from the defaults.
 */
package com.galvidex.voice.pjsua;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettings
implements DeviceSettingsObserver{
	
	private static final String TAG = "DeviceSettings";
	/**
	 * Together with SETTING_SERVER_RESULT, names the path result.deviceSettingsOverride that
	 * updateFromSettingsServer reads from a server response.
	 */
	public static final String SETTING_SERVER_DEVICE_SETTINGS_OVERRIDE_KEY = "deviceSettingsOverride";
	public static final String SETTING_SERVER_RESULT = "result";
	public static final String SETTING_SERVER_SUCCESS = "success";
	
    /**
     * Baseline written only by the constructor; getAsJsonString compares the live values against
     * it to find overrides.
     */
    private final JSONObject mDefaultJsonSettings;
	/**
	 * Live settings that every getter reads: update() replaces the whole object, while
	 * setParameterByName mutates it in place.
	 */
	private JSONObject mCurrentJsonSettings;
	
	/**
	 * Each _FIELD_NAME constant is a JSON key and its _DEFAULT partner is the value the
	 * constructor seeds under that key.
	 */
	static public final String USE_MODE_API_FIELD_NAME = "useModeApi";
	static public final boolean USE_MODE_API_DEFAULT = false;
	
	static public final String GENERATE_FOR_SET_CALL_FIELD_NAME = "generateForSetCall";
	static public final boolean GENERATE_FOR_SET_CALL_DEFAULT = false;
	
	static public final String USE_ROUTING_API_FIELD_NAME = "useRoutingApi";
	static public final boolean USE_ROUTING_API_DEFAULT = false;
	
	static public final String GET_INITIAL_VOLUME_LEVEL_FIELD_NAME = "getInitialVolumeLevel";
	static public final int GET_INITIAL_VOLUME_LEVEL_DEFAULT = 5;
	
	static public final String USE_GALAXY_FIX_FIELD_NAME = "useGalaxyFix";
	static public final boolean USE_GALAXY_FIX_DEFAULT = false;
	
	static public final String USE_LATE_TOGGLE_MODE_FIELD_NAME = "useLateToggleMode";
	static public final boolean USE_LATE_TOGGLE_MODE_DEFAULT = false;
	
	static public final String USE_WEBRTC_IMPL_FIELD_NAME = "useWebRTCImpl";
	static public final boolean USE_WEBRTC_IMPL_DEFAULT = false;
	
	static public final String GET_MICROPHONE_SOURCE_FIELD_NAME = "onGetMicrophoneSource";
	static public final int GET_MICROPHONE_SOURCE_DEFAULT = 0;
	static public final int SPECIAL_AUDIO_SOURCE_VOICE_COMMUNICATION = 7;
	
	static public final String GET_AEC_TYPE_FIELD_NAME = "getAecType";
	static public final String GET_AEC_TYPE_DEFAULT = "AUTO_SELECT";
	
	static public final String GET_AEC_TAIL_MS_FIELD_NAME = "getAecTailMs";
	static public final int GET_AEC_TAIL_MS_DEFAULT = 200;
	
	static public final String GET_MEDIA_CONFIG_CLOCK_RATE_HZ_FIELD_NAME = "getMediaConfigClockRateHz";
	static public final int GET_MEDIA_CONFIG_CLOCK_RATE_HZ_DEFAULT = 8000;
	
	static public final String GET_MIC_CLOCK_RATE_HZ_FIELD_NAME = "getMicClockRateHz";
	static public final int GET_MIC_CLOCK_RATE_HZ_DEFAULT = 48000;

	static public final int SPECIAL_MODE_SDG = 3;

	
	
	static public final String GET_SPEAKERPHONE_MODE_FIELD_NAME = "getSpeakerphoneMode";
	/**
	 * Defaults to the platform's normal audio mode constant rather than a literal number.
	 */
	static public final int GET_SPEAKERPHONE_MODE_DEFAULT = AudioManager.MODE_NORMAL;

	
	
	static public final String GET_DEF_PLAY_LATENCY_MS_FIELD_NAME = "getMediaConfigDefPlayLatencyMs";
	static public final int GET_DEF_PLAY_LATENCY_MS_DEFAULT = 140;
	static public final String GET_JB_MAX_MS_FIELD_NAME = "getMediaConfigJbMaxMs";
	static public final int GET_JB_MAX_MS_DEFAULT = 800;
	static public final String GET_JB_MIN_PRE_MS_FIELD_NAME = "getMediaConfigJbMinPreMs";
	static public final int GET_JB_MIN_PRE_MS_DEFAULT = 150;
	static public final String GET_JB_MAX_PRE_MS_FIELD_NAME = "getMediaConfigJbMaxPreMs";
	static public final int GET_JB_MAX_PRE_MS_DEFAULT = 720;
	static public final String GET_JB_INIT_MS_FIELD_NAME = "getMediaConfigJbInitMs";
	static public final int GET_JB_INIT_MS_DEFAULT = 240;
	static public final String GET_DEF_REC_LATENCY_MS_FIELD_NAME = "getMediaConfigDefRecLatencyMs";
	static public final int GET_DEF_REC_LATENCY_MS_DEFAULT = 100;
	
	
	static public final String GET_INCALL_STREAM_FIELD_NAME = "getInCallStream";
	static public final int GET_INCALL_STREAM_DEFAULT = 0; 
	
	static public final String GET_WAKE_LOCK_FLAGS_FIELD_NAME = "getWakeLockFlags";
	static public final int GET_WAKE_LOCK_FLAGS_DEFAULT = 9;
	
	static public final String GET_TARGET_MODE_FIELD_NAME = "getTargetMode";
	static public final int GET_TARGET_MODE_DEFAULT = 0;
	
	static public final String USE_MODE_SPEAKERPHONE_ENABLE_FIELD_NAME = "useSetModeSpeakerphoneEnable";
	static public final boolean USE_MODE_SPEAKERPHONE_ENABLE_DEFAULT = false;
	
	static public final String USE_LOWEST_COST_CODEC_FIELD_NAME = "useLowestCostCodec";
	static public final boolean USE_LOWEST_COST_CODEC_DEFAULT = false;
	
	static public final String ILBC_REALTIME_RATIO_THRESHOLD_FIELD_NAME = "ilbcRealtimeRatioThreshold";
	
	
	static public final String GET_RINGBACK_STYLE_FIELD_NAME = "getRingbackStyle";
	static public final int ILBC_REALTIME_RATIO_THRESHOLD_DEFAULT = 3;
	static public final int SAMSUNG_CALL_MODE_4 = 4;


	static public final String GET_RINGBACK_STYLE_DEFAULT = "RINGBACK_US";
	/**
	 * The constructor seeds the ringback key from this constant; it holds the same text as
	 * GET_RINGBACK_STYLE_DEFAULT.
	 */
	public final static String GET_RINGBACK_STYLE_DEFAULT_LITERAL = "RINGBACK_US";
	
	static public final String GET_AUDIO_LEVEL_TOWARD_PHONE_FIELD_NAME = "getAudioLevelTowardPhone";
	static public final double GET_AUDIO_LEVEL_TOWARD_PHONE_DEFAULT = 3.0;
	
	static public final String GET_AUDIO_LEVEL_TOWARD_NETWORK_FIELD_NAME = "getAudioLevelTowardNetwork";
	static public final double GET_AUDIO_LEVEL_TOWARD_NETWORK_DEFAULT = 1.0;
	
	
	/**
	 * pass in a JSON string with any settings you need to customize for your device
	 * @param jsonSettings
	 * @throws SettingsParseException
	 */
	@SuppressLint("UseValueOf")
	public DeviceSettings(String jsonSettings)throws SettingsParseException {
		// All the seeding and the initial update run inside one try, so a malformed jsonSettings
		// string aborts construction with SettingsParseException instead of leaving a half-built
		// object.
		try {
			mDefaultJsonSettings = new JSONObject();
			mDefaultJsonSettings.put(USE_MODE_API_FIELD_NAME, new Boolean(USE_MODE_API_DEFAULT));
			mDefaultJsonSettings.put(GENERATE_FOR_SET_CALL_FIELD_NAME, new Boolean(GENERATE_FOR_SET_CALL_DEFAULT));
			mDefaultJsonSettings.put(USE_ROUTING_API_FIELD_NAME, new Boolean(USE_ROUTING_API_DEFAULT));
			mDefaultJsonSettings.put(GET_INITIAL_VOLUME_LEVEL_FIELD_NAME, new Integer(GET_INITIAL_VOLUME_LEVEL_DEFAULT));
			mDefaultJsonSettings.put(USE_GALAXY_FIX_FIELD_NAME, new Boolean(USE_GALAXY_FIX_DEFAULT));
			mDefaultJsonSettings.put(USE_LATE_TOGGLE_MODE_FIELD_NAME, new Boolean(USE_LATE_TOGGLE_MODE_DEFAULT));
			mDefaultJsonSettings.put(USE_WEBRTC_IMPL_FIELD_NAME, new Boolean(USE_WEBRTC_IMPL_DEFAULT));
			mDefaultJsonSettings.put(GET_MICROPHONE_SOURCE_FIELD_NAME, new Integer(GET_MICROPHONE_SOURCE_DEFAULT));
			mDefaultJsonSettings.put(GET_AEC_TYPE_FIELD_NAME, new String(GET_AEC_TYPE_DEFAULT));
			mDefaultJsonSettings.put(GET_AEC_TAIL_MS_FIELD_NAME, new Integer(GET_AEC_TAIL_MS_DEFAULT));

			mDefaultJsonSettings.put(GET_INCALL_STREAM_FIELD_NAME, new Integer(GET_INCALL_STREAM_DEFAULT));

			mDefaultJsonSettings.put(GET_TARGET_MODE_FIELD_NAME, new Integer(GET_TARGET_MODE_DEFAULT));
			mDefaultJsonSettings.put(GET_SPEAKERPHONE_MODE_FIELD_NAME, new Integer(GET_SPEAKERPHONE_MODE_DEFAULT));

			mDefaultJsonSettings.put(GET_WAKE_LOCK_FLAGS_FIELD_NAME, new Integer(GET_WAKE_LOCK_FLAGS_DEFAULT));

			mDefaultJsonSettings.put(USE_MODE_SPEAKERPHONE_ENABLE_FIELD_NAME, new Boolean(USE_MODE_SPEAKERPHONE_ENABLE_DEFAULT));

			mDefaultJsonSettings.put(USE_LOWEST_COST_CODEC_FIELD_NAME, new Boolean(USE_LOWEST_COST_CODEC_DEFAULT));
			mDefaultJsonSettings.put(ILBC_REALTIME_RATIO_THRESHOLD_FIELD_NAME, new Integer(ILBC_REALTIME_RATIO_THRESHOLD_DEFAULT));
			
			mDefaultJsonSettings.put(GET_MEDIA_CONFIG_CLOCK_RATE_HZ_FIELD_NAME, new Integer(GET_MEDIA_CONFIG_CLOCK_RATE_HZ_DEFAULT));
			mDefaultJsonSettings.put(GET_MIC_CLOCK_RATE_HZ_FIELD_NAME, new Integer(GET_MIC_CLOCK_RATE_HZ_DEFAULT));
			mDefaultJsonSettings.put(GET_AUDIO_LEVEL_TOWARD_PHONE_FIELD_NAME, new Double(GET_AUDIO_LEVEL_TOWARD_PHONE_DEFAULT));
			mDefaultJsonSettings.put(GET_AUDIO_LEVEL_TOWARD_NETWORK_FIELD_NAME, new Double(GET_AUDIO_LEVEL_TOWARD_NETWORK_DEFAULT));

			mDefaultJsonSettings.put(GET_JB_MAX_MS_FIELD_NAME, new Integer(GET_JB_MAX_MS_DEFAULT));
			mDefaultJsonSettings.put(GET_JB_MIN_PRE_MS_FIELD_NAME, new Integer(GET_JB_MIN_PRE_MS_DEFAULT));
			mDefaultJsonSettings.put(GET_JB_MAX_PRE_MS_FIELD_NAME, new Integer(GET_JB_MAX_PRE_MS_DEFAULT));
			mDefaultJsonSettings.put(GET_JB_INIT_MS_FIELD_NAME, new Integer(GET_JB_INIT_MS_DEFAULT));
			mDefaultJsonSettings.put(GET_DEF_REC_LATENCY_MS_FIELD_NAME, new Integer(GET_DEF_REC_LATENCY_MS_DEFAULT));
			mDefaultJsonSettings.put(GET_DEF_PLAY_LATENCY_MS_FIELD_NAME, new Integer(GET_DEF_PLAY_LATENCY_MS_DEFAULT));

			mDefaultJsonSettings.put(GET_RINGBACK_STYLE_FIELD_NAME, new String(GET_RINGBACK_STYLE_DEFAULT_LITERAL));
			
			// Copies the defaults into a separate object under the same names, so later puts into
			// the live settings leave the baseline untouched.
			mCurrentJsonSettings = new JSONObject(mDefaultJsonSettings, Common.getNames(mDefaultJsonSettings));
			// Passing "" or "{}" leaves the live settings equal to the defaults; any other text
			// must parse as a JSON object whose keys match the seeded ones.
			update(jsonSettings);
		} 
		catch (JSONException e) {
			throw new SettingsParseException(e.toString());
		}
	}
	
	/**
	 * send any new settings you want applied so existing settings not included in new JSON are left unchanged
	 * @param newJsonSettings
	 * @throws SettingsParseException
	 */
	public void update(String newJsonSettings) throws SettingsParseException {
		// Only these exact strings are skipped, with no trimming, so " {} " still goes to the
		// parser and yields an empty object that changes nothing; "[]" is skipped because array
		// text would fail to parse as a JSONObject.
		if(!newJsonSettings.equals("") && !newJsonSettings.equals("{}") && !newJsonSettings.equals("[]")) {
			try {
				JSONObject newJsonObject = new JSONObject(newJsonSettings);
				// Changes go into a copy and are published only after the loop, so a JSONException
				// partway through leaves the current settings as they were.
				JSONObject tempCurrent = new JSONObject(mCurrentJsonSettings, Common.getNames(mCurrentJsonSettings));

				for(String key : Common.getNames(newJsonObject)) {
					// Only keys already present are accepted. For input
					// {"getAecTailMs":100,"foo":1}, getAecTailMs becomes 100 and "foo" is only
					// logged.
					if(tempCurrent.has(key)){
						Log.v(TAG, "key: " + key + " value: " + newJsonObject.get(key));
						// The incoming value's type is not checked: a string "false" can replace a
						// boolean, and reads then rely on org.json coercion.
						tempCurrent.put(key, newJsonObject.get(key));
					}
					else {
						Log.w(TAG, "device key not found " + key);
					}
				}
				
				//TODO: synchronized?
				mCurrentJsonSettings = tempCurrent;
			}
			catch (JSONException e) {
				throw new SettingsParseException(e.toString());
			}
		}
	}
	
	/**
	 * Expects a response shaped like
	 * {"result":{"deviceSettingsOverride":"{\"useModeApi\":true}"}}. A missing result object or
	 * override key raises SettingsParseException, and the extracted text goes through update()
	 * with the same known-key filter.
	 */
	public void updateFromSettingsServer(JSONObject json) throws SettingsParseException {
		try {
			String deviceOverrideSettings = json.getJSONObject(SETTING_SERVER_RESULT).getString(SETTING_SERVER_DEVICE_SETTINGS_OVERRIDE_KEY);
			update(deviceOverrideSettings);
		} catch (JSONException e) {
			throw new SettingsParseException(e.toString());
		}
	}
	
	/**
	 * get all the settings as a product JSON string
	 * @param overridesOnly - true if you only want to see the values you've set
	 * @return 
	 * @throws SettingsParseException
	 */
	public String getAsJsonString(boolean overridesOnly) throws SettingsParseException {
		try {
			
			// Values are compared by their string forms. Default getAecTailMs 200 against live 100
			// yields {"getAecTailMs":100}, and an Integer 8000 against a Double 8000.0 counts as
			// changed because "8000" differs from "8000.0".
			if(overridesOnly) {
				JSONObject temp = new JSONObject();
				
				for(String itr : Common.getNames(mCurrentJsonSettings)) {
					// A key with no default, such as one added through setParameterByName, fails
					// the has() check and is always reported as an override.
					if(mDefaultJsonSettings.has(itr) && mCurrentJsonSettings.get(itr).toString().equals(mDefaultJsonSettings.get(itr).toString())) {
						//same
					}
					else {
						temp.put(itr, mCurrentJsonSettings.get(itr));
					}
				}
				return temp.toString();
			}
			else {
				return mCurrentJsonSettings.toString();
			}

		} catch (JSONException e) {
			throw new SettingsParseException(e.toString());
		}
	}
	
	/**
	 * (NOT JNI) use your own key string.
	 * put a string in the configuration with the given key
	 * (doesn't have to be a known key.)
	 * @param key
	 * @param value
	 * @throws SettingsParseException
	 */
	public void setParameterByName(String key, String value) throws SettingsParseException {
		try {
			Log.v(TAG, "setParameterByName " + key + "=>" + value);
			// Unlike update(), these overloads accept any key. A new key becomes known, so later
			// update() calls may overwrite it.
			mCurrentJsonSettings.put(key, value);

		} catch (JSONException e) {
			throw new SettingsParseException(e.toString());
		}
	}
	
	public void setParameterByName(String key, Boolean value) throws SettingsParseException {
		try {
			Log.v(TAG, "setParameterByName " + key + "=>" + Boolean.toString(value));
			mCurrentJsonSettings.put(key, value);
		} catch (JSONException e) {
			throw new SettingsParseException(e.toString());
		}
	}
	
	public void setParameterByName(String key, int value) throws SettingsParseException {
		try {
			Log.v(TAG, "setParameterByName " + key + "=>" + Integer.toString(value));
			mCurrentJsonSettings.put(key, value);

		} catch (JSONException e) {
			throw new SettingsParseException(e.toString());
		}
	}
	
	/**
	 * org.json's put rejects NaN and infinite doubles with a JSONException, which surfaces here as
	 * SettingsParseException.
	 */
	public void setParameterByName(String key, double value) throws SettingsParseException {
		try {
			Log.v(TAG, "setParameterByName " + key + "=>" + Double.toString(value));
			mCurrentJsonSettings.put(key, value);

		} catch (JSONException e) {
			throw new SettingsParseException(e.toString());
		}
	}


	
	/**
	 * Every accessor below looks up one fixed key through a typed getter, so a missing key or a
	 * value that cannot be coerced raises SettingsParseException rather than falling back to the
	 * default.
	 */
	public boolean useModeApi() throws SettingsParseException {
		return getBooleanSetting(DeviceSettings.USE_MODE_API_FIELD_NAME);
	}
	
	public boolean generateForSetCall() throws SettingsParseException {
		return getBooleanSetting(DeviceSettings.GENERATE_FOR_SET_CALL_FIELD_NAME);
	}
	
	
	public boolean useRoutingApi() throws SettingsParseException {
		return getBooleanSetting(DeviceSettings.USE_ROUTING_API_FIELD_NAME);
	}
	
	public int getInitialVolumeLevel() throws SettingsParseException {
		return getIntSetting(DeviceSettings.GET_INITIAL_VOLUME_LEVEL_FIELD_NAME);
	}
	
	public boolean useGalaxyFix() throws SettingsParseException {
		return getBooleanSetting(DeviceSettings.USE_GALAXY_FIX_FIELD_NAME);
	}

	public boolean useLateToggleMode() throws SettingsParseException {
		return getBooleanSetting(DeviceSettings.USE_LATE_TOGGLE_MODE_FIELD_NAME);
	}
	
	public boolean useWebRTCImpl() throws SettingsParseException {
		return getBooleanSetting(DeviceSettings.USE_WEBRTC_IMPL_FIELD_NAME);
	}
	
	public int onGetMicrophoneSource() throws SettingsParseException {
		return getIntSetting(DeviceSettings.GET_MICROPHONE_SOURCE_FIELD_NAME);
	}
	
	public String getAecType() throws SettingsParseException {
		return getStringSetting(DeviceSettings.GET_AEC_TYPE_FIELD_NAME);
	}
	
	/**
	 * Numeric settings read through getStringSetting come back as org.json's text form: by default
	 * this returns "200", and getAudioLevelTowardPhone returns "3.0".
	 */
	public String getAecTailMs() throws SettingsParseException {
		return getStringSetting(DeviceSettings.GET_AEC_TAIL_MS_FIELD_NAME);
	}
	
	
	public String getMediaConfigClockRateHz() throws SettingsParseException {
		return getStringSetting(DeviceSettings.GET_MEDIA_CONFIG_CLOCK_RATE_HZ_FIELD_NAME);
	}
	
	public String getMicClockRateHz() throws SettingsParseException {
		return getStringSetting(DeviceSettings.GET_MIC_CLOCK_RATE_HZ_FIELD_NAME);
	}
	
	public String getAudioLevelTowardPhone() throws SettingsParseException {
		return getStringSetting(DeviceSettings.GET_AUDIO_LEVEL_TOWARD_PHONE_FIELD_NAME);
	}
	
	public String getAudioLevelTowardNetwork() throws SettingsParseException {
		return getStringSetting(DeviceSettings.GET_AUDIO_LEVEL_TOWARD_NETWORK_FIELD_NAME);
	}
	
	public int getInCallStream() throws SettingsParseException {
		return getIntSetting(DeviceSettings.GET_INCALL_STREAM_FIELD_NAME);
	}
	
	public int getWakeLockFlags() throws SettingsParseException {
		return getIntSetting(DeviceSettings.GET_WAKE_LOCK_FLAGS_FIELD_NAME);
	}
	
	public int getSpeakerphoneMode() throws SettingsParseException {
		return getIntSetting(DeviceSettings.GET_SPEAKERPHONE_MODE_FIELD_NAME);
	}
	
	public int getTargetMode() throws SettingsParseException {
		return getIntSetting(DeviceSettings.GET_TARGET_MODE_FIELD_NAME);
	}
	
	public boolean useSetModeSpeakerphoneEnable() throws SettingsParseException {
		return getBooleanSetting(DeviceSettings.USE_MODE_SPEAKERPHONE_ENABLE_FIELD_NAME);
	}

	public boolean useLowestCostCodec() throws SettingsParseException {
		return getBooleanSetting(DeviceSettings.USE_LOWEST_COST_CODEC_FIELD_NAME);
	}
	
	public int getIlbcRealtimeRatioThreshold() throws SettingsParseException {
		return getIntSetting(DeviceSettings.ILBC_REALTIME_RATIO_THRESHOLD_FIELD_NAME);
	}
	
	
	public String getJbMaxMs() throws SettingsParseException {
		return getStringSetting(DeviceSettings.GET_JB_MAX_MS_FIELD_NAME);
	}
	
	public String getJbMinPreMs() throws SettingsParseException {
		return getStringSetting(DeviceSettings.GET_JB_MIN_PRE_MS_FIELD_NAME);
	}
	
	public String getJbMaxPreMs() throws SettingsParseException {
		return getStringSetting(DeviceSettings.GET_JB_MAX_PRE_MS_FIELD_NAME);
	}
	
	public String getJbInitMs() throws SettingsParseException {
		return getStringSetting(DeviceSettings.GET_JB_INIT_MS_FIELD_NAME);
	}
	
	public String getDefRecLatencyMs() throws SettingsParseException {
		return getStringSetting(DeviceSettings.GET_DEF_REC_LATENCY_MS_FIELD_NAME);
	}
	
	public String getDefPlayLatencyMs() throws SettingsParseException {
		return getStringSetting(DeviceSettings.GET_DEF_PLAY_LATENCY_MS_FIELD_NAME);
	}

	//MARK: DeviceSettingsObserver implementation
	@Override
	public int getIntSetting(String key) throws SettingsParseException {
		try {
			// org.json's getInt coerces numeric values and numeric strings where it can; anything
			// else, or an absent key, throws JSONException.
			return mCurrentJsonSettings.getInt(key);
		} catch (JSONException e) {
			throw new SettingsParseException(e.toString());
		}
	}

	@Override
	public boolean getBooleanSetting(String key) throws SettingsParseException {
		try {
			// Accepts a stored boolean or a string org.json can coerce to one, so a value written
			// by setParameterByName(key, "true") still reads as true.
			return mCurrentJsonSettings.getBoolean(key);
		} catch (JSONException e) {
			throw new SettingsParseException(e.toString());
		}
	}

	@Override
	public String getStringSetting(String key) throws SettingsParseException {
		try {
			// Any non-null value is returned as its string form, so this works for every seeded
			// key, whatever its type.
			return mCurrentJsonSettings.getString(key);
		} catch (JSONException e) {
			throw new SettingsParseException(e.toString());
		}
	}
	
	/**
	 * Not part of the DeviceSettingsObserver interface, so it is reachable only through a
	 * DeviceSettings reference.
	 */
	public double getDoubleSetting(String key) throws SettingsParseException {
		try {
			return mCurrentJsonSettings.getDouble(key);
		} catch (JSONException e) {
			throw new SettingsParseException(e.toString());
		}
	}

}
