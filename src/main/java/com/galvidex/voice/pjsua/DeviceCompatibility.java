package com.galvidex.voice.pjsua;

import android.media.AudioManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides methods to find the settings for the current device. CONTRIBUTORS:
 * To make a new table entry, add a block in buildDeviceSettingsTable.
 */
public class DeviceCompatibility {

	/**
	 * These are the values a row may give for "getAecType"; this table only uses AEC_TYPE_SIMPLE.
	 */
	public static final String AEC_TYPE_SPEEX = "speex";
    public static final String AEC_TYPE_SIMPLE = "simple";
    public static final String AEC_TYPE_WEBRTC = "webrtc";

    /**
     * These are the prefixes of the descriptor entries. Every table pattern is written against
     * them, so renaming one means rewriting each pattern that uses it.
     */
    private static final String DEVICE_COMPATIBILITY_BRAND = "br";
	private static final String DEVICE_COMPATIBILITY_PRODUCT = "pr";
	private static final String DEVICE_COMPATIBILITY_DEVICE = "de";
	private static final String DEVICE_COMPATIBILITY_MODEL = "mo";
	private static final String DEVICE_COMPATIBILITY_SDK_INT = "si";
    private static final String DEVICE_COMPATIBILITY_PTAPI_VERSION = "pt";

    private static final String TAG = "DeviceCompatibility";

	/**
	 * Each table row is a two-element JSONArray: [regex pattern, override object].
	 */
	private static final int TABLE_ENTRY_REGEX_INDEX = 0;
	private static final int TABLE_ENTRY_OVERRIDE_OBJECT_INDEX = 1;

	// THIS is the 4G slide level that will be used for EVO
	private static final double TABLE_ENTRY_HTC_EVO_4G_LEVEL = 0.25;

	// THIS is the samsung audio slide level that will be used for samsung
	// previal phones
	private static final double TABLE_ENTRY_SAMSUNG_PREVAIL_LEVEL_TO_NETWORK = 2.9;

	// THIS is the 4G slide level that will be used for myTouch 4G
	private static final double TABLE_ENTRY_4G_SLIDE_LEVEL_TO_PHONE = 6.0;
	private static final double TABLE_ENTRY_4G_SLIDE_LEVEL_TO_NETWORK = 0.25;
	private static final double TABLE_ENTRY_GALAXY_ACE_LEVEL = 3.5;
	private static final double TABLE_ENTRY_DESIRE_LEVEL = 2.0;

	private static final int TABLE_ENTRY_CLOCK_RATE_8K = 8000;
	private static final int TABLE_ENTRY_CLOCK_RATE_16K = 16000;
	private static final int TABLE_ENTRY_FORCE_DEVICE_LOW_CPU = 99;

	/**
	 * Both arrays are filled once by the constructor and returned live by the getters, so changes
	 * made through a getter affect later lookups.
	 */
	private final JSONArray mThisDeviceDescriptor = new JSONArray();
	private final JSONArray mDeviceSettingsTable = new JSONArray();

	/**
	 * Constructor. Builds the device descriptor string.
	 */
	public DeviceCompatibility(String manufacturer, String product,
			String device, String model, int sdkInt, String ptapiVersion)
			throws JSONException {
		// Entry order br, pr, de, mo, si, pt must stay fixed, because patterns such as
		// ".*de:X500.*si:10.*" only match when the fields appear in that order.
		getThisDeviceDescriptor().put(DEVICE_COMPATIBILITY_BRAND + ":" + manufacturer);
		getThisDeviceDescriptor().put(DEVICE_COMPATIBILITY_PRODUCT + ":" + product);
		getThisDeviceDescriptor().put(DEVICE_COMPATIBILITY_DEVICE + ":" + device);
        getThisDeviceDescriptor().put(DEVICE_COMPATIBILITY_MODEL + ":" + model);
        // The SDK level is matched as text, so "si:10" and "si:1[0-9]" are string tests, not
        // numeric ranges.
        getThisDeviceDescriptor().put(DEVICE_COMPATIBILITY_SDK_INT + ":" + Integer.toString(sdkInt));
        getThisDeviceDescriptor().put(DEVICE_COMPATIBILITY_PTAPI_VERSION + ":" + ptapiVersion);
		buildDeviceSettingsTable();
	}

	/**
	 * @return the device info. A JSONArray of "key:value" strings. The key:value
	 *         pair are used to match regex in the table.
	 */
	public JSONArray getThisDeviceDescriptor() {
		return mThisDeviceDescriptor;
	}

	/**
	 * @return the string representation of the device descriptor
	 */
	public String getDeviceType() {
		return getThisDeviceDescriptor().toString();
	}

	/**
	 * @return the table of device settings to match
	 */
	public JSONArray getDeviceSettingsTable() {
		return mDeviceSettingsTable;
	}

	/**
	 * Find the audio settings for this device.
	 */
	public DeviceSettings getAudioSetting() throws SettingsParseException {
		try {
			// Any JSONException raised while matching or parsing surfaces as
			// SettingsParseException.
			return new DeviceSettings(
					findDeviceSettingOverrideString(getThisDeviceDescriptor().toString()));
		} catch (JSONException e) {
			throw new SettingsParseException(e.toString());
		}
	}

	/**
	 * Looks in the settings table for matching entries for this device.
	 *
	 * @return a JSON object string merging the "key":value entries of every
	 *         table row whose pattern matches; later rows override earlier ones.
	 */
	public String findDeviceSettingOverrideString(String deviceString)
			throws JSONException {
		Log.v(TAG, "=> Device string to match for settings override: "
				+ deviceString);
		// If no row matches, this stays empty and the result is "{}".
		JSONObject settings = new JSONObject();
		for (int i = 0; i < getDeviceSettingsTable().length(); i++) {
			JSONArray row = getDeviceSettingsTable().getJSONArray(i);
			String matchPattern = row.getString(TABLE_ENTRY_REGEX_INDEX);
			// String.matches tests the whole descriptor text, such as
			// ["br:samsung",...,"si:10",...]. That is why every pattern starts and ends with .*,
			// and (?i) makes the test case-insensitive.
			if (deviceString.matches(matchPattern)) {
				JSONObject override = row
						.getJSONObject(TABLE_ENTRY_OVERRIDE_OBJECT_INDEX);
				Log.v(TAG, "match: " + matchPattern + " => "
						+ override.toString());
				// Later rows overwrite keys set by earlier ones, so for each key the last matching
				// row wins. Every override object needs at least one key, since getNames returns
				// null for an empty one.
				for (String key : Common.getNames(override)) {
					settings.put(key, override.get(key));
				}
			}
		}
		return settings.toString();
	}

	/*
	 * Builds a table of device settings to match. If the a matching pattern is
	 * found in the settings table, a JSONObject will be created for those
	 * settings.
	 */
	private void buildDeviceSettingsTable() throws JSONException {
		// Call order fixes row order. Each key is set by only one of these methods, so only the
		// row order inside a method decides which value wins.
		generateForSetCallDevice(getDeviceSettingsTable());
		useLateToggleModeDevice(getDeviceSettingsTable());
		getDefaultMicroSourceDevice(getDeviceSettingsTable());
		bestIncallModeDevice(getDeviceSettingsTable());
		useScreenDimLockDevice(getDeviceSettingsTable());
		useRoutingApiDevice(getDeviceSettingsTable());
		useModeApiDevice(getDeviceSettingsTable());
		useWebRtcStyleDevice(getDeviceSettingsTable());
		useAECTypeDevice(getDeviceSettingsTable());
		archosDevice(getDeviceSettingsTable());
		useSetModeSpeakerphoneEnableDevice(getDeviceSettingsTable());
		useSetClockRateHzDevice(getDeviceSettingsTable());
		useSetMicClockRateHz(getDeviceSettingsTable());
		useAudioLevelTowardPhoneDevice(getDeviceSettingsTable());
		useGalaxySFixDevice(getDeviceSettingsTable());
		setRealtimeRatioThresholdDevice(getDeviceSettingsTable());
		setAudioLevelTowardNetworkDevice(getDeviceSettingsTable());
	}

	/**
	 * Determines which in-call stream is used on the Archos G7A.
	 */
	private void archosDevice(JSONArray dst) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("getInCallStream", new Integer(3));
		addToSettingsTable(dst, "(?i).*br:archos.*de:g7a.*", obj);
	}

	/**
	 * Determines if generateForSetCall is enabled.
	 */
	private void generateForSetCallDevice(JSONArray dst) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("generateForSetCall", new Boolean(true));
		addToSettingsTable(dst, "(?i).*pr:(gt-i5800|gt-i5801|gt-i9003).*", obj);
	}

    /**
     * Determines if the late toggle mode is used.
     */
    private void useLateToggleModeDevice(JSONArray dst) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("useLateToggleMode", new Boolean(true));
        addToSettingsTable(dst, "(?i).*de:X500.*si:10.*", obj);
        addToSettingsTable(dst, "(?i).*de:GT-I9100.*si:([3-9]|10).*", obj);
    }

	/**
	 * Determines the flags to be used by the wake lock.
	 */
	private void useScreenDimLockDevice(JSONArray dst) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("getWakeLockFlags", new Integer(9));
		addToSettingsTable(dst, "(?i).*si:[3-8].*", obj);
		addToSettingsTable(
				dst,
				"(?i).*(de:.*milestone2.*mo:|pr:.*sholes.*de:|de:olympus|de:.*umts_jordan.*mo:).*si:[3-8].*",
				obj);
		addToSettingsTable(dst, "(?i).*br:dell.*de:streak.*", obj);
		addToSettingsTable(dst, "(?i).*de:vivo.*si:(9|10).*", obj);
		addToSettingsTable(dst, "(?i).*mo:.*myTouch.*si:8.*", obj);
		addToSettingsTable(dst, "(?i).*(pr:htc|br:htc|pr:inc).*", obj);

		// Placed after the general HTC row so that these models end with 5 rather than 9.
		obj = new JSONObject();
		obj.put("getWakeLockFlags", new Integer(5));
		addToSettingsTable(dst, "(?i).*(pr:htc|br:htc|pr:inc).*de:(hero|magic|tatoo|dream|legend).*", obj);
	}

	/**
	 * Determines which microphone source should be used.
	 */
	private void getDefaultMicroSourceDevice(JSONArray dst) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("onGetMicrophoneSource", new Integer(7));
		// Gives 7 for any SDK level written 10 to 19. The GT-I9100 row below turns this into 1 on
		// SDK 10.
		addToSettingsTable(dst, "(?i).*si:(1[0-9]).*", obj);
		obj = new JSONObject();
		obj.put("onGetMicrophoneSource", new Integer(1));
		addToSettingsTable(dst, "(?i).*de:GT-I9100.*si:([3-9]|10).*", obj);
	}

	/**
	 * Determines which target mode should be used for incall operations.
	 */
	private void bestIncallModeDevice(JSONArray dst) throws JSONException {
		// MODE_IN_CALL on SDK 3-4
		JSONObject obj = new JSONObject();
		obj.put("getTargetMode", new Integer(AudioManager.MODE_IN_CALL));
		addToSettingsTable(dst, "(?i).*si:[3-4].*", obj);

		obj = new JSONObject();
		obj.put("getTargetMode", new Integer(AudioManager.MODE_NORMAL));
		addToSettingsTable(dst, "(?i).*de:GT-I9100.*si:([3-9]|10).*", obj);
		obj = new JSONObject();
		obj.put("getTargetMode", new Integer(AudioManager.MODE_IN_COMMUNICATION));
		addToSettingsTable(dst, "(?i).*br:sdg.*si:10.*", obj);
		obj = new JSONObject();
		obj.put("getTargetMode", new Integer(AudioManager.MODE_IN_CALL));
		addToSettingsTable(dst, "(?i).*de:blade.*", obj);

		// BE CAREFUL WITH MODE INVALID AND SAMSUNG GALAXY DEVICE FROM ANDROID 2.2 TO ANDROID 2.3.3
		obj = new JSONObject();
		// On SDK 8, Samsung devices get 4, except SGH-T839, whose later row sets MODE_NORMAL.
		obj.put("getTargetMode", new Integer(4));
		addToSettingsTable(dst, "(?i).*br:samsung.*si:8.*", obj);

		obj = new JSONObject();
		obj.put("getTargetMode", new Integer(AudioManager.MODE_NORMAL));
		addToSettingsTable(dst, "(?i).*de:SGH-T839.*si:8.*", obj);

		// X500 uses MODE_IN_CALL
		obj = new JSONObject();
		// This is the last row for this key, so X500 on SDK 10 ends with MODE_IN_CALL whatever
		// earlier rows set.
		obj.put("getTargetMode", new Integer(AudioManager.MODE_IN_CALL));
		addToSettingsTable(dst, "(?i).*de:X500.*si:10.*", obj);
	}

	/**
	 * Determines if RoutingApi must be used to change the sound output to
	 * speakerphone.
	 */
	private void useRoutingApiDevice(JSONArray dst) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("useRoutingApi", new Boolean(true));
		// Every device on SDK 3 or 4 uses the routing API; the rows below add specific models on
		// SDK 3 to 8.
		addToSettingsTable(dst, "(?i).*si:[3-4].*", obj);

		addToSettingsTable(dst, "(?i).*pr:htc_supersonic.*si:[3-8].*", obj);
		addToSettingsTable(dst, "(?i).*de:joe.*si:[3-8].*", obj);
		addToSettingsTable(dst, "(?i).*de:GT-S5830.*si:[3-8].*", obj);
	}

	/**
	 * Determines if ModeApi must be used to change the sound output to
	 * speakerphone.
	 */
	private void useModeApiDevice(JSONArray dst) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("useModeApi", new Boolean(true));

		addToSettingsTable(dst, "(?i).*pr:htc_supersonic.*si:[3-8].*", obj);
		addToSettingsTable(dst, "(?i).*de:(joe|blade).*si:[3-8].*", obj);
		// Matches any device name beginning with GT-S, GT-S5830 among them.
		addToSettingsTable(dst, "(?i).*de:GT-S.*si:([3-9]|10).*", obj);
		addToSettingsTable(dst, "(?i).*de:thunder.*si:[3-8].*", obj);
		addToSettingsTable(dst, "(?i).*de:(U81[0125]0|U8655).*si:[3-8].*", obj);
		addToSettingsTable(dst, "(?i).*mo:LG-P350.*si:[3-8].*", obj);

		addToSettingsTable(dst, "(?i).*pr:htc_bravo.*mo:.*Desire.*si:8.*", obj);
	}

	/**
	 * Determines if WebRtc audio implementation must be used
	 */
	private void useWebRtcStyleDevice(JSONArray dst) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("useWebRTCImpl", new Boolean(true));

		addToSettingsTable(dst, "(?i).*de:.*droid2.*mo:.*", obj);
		addToSettingsTable(dst, "(?i).*mo:.*droid bionic.*si:.*", obj);
		addToSettingsTable(dst, "(?i).*de:sunfire.*mo:.*", obj);
	}

	/**
	 * Determines if android simple must be used
	 */
	private void useAECTypeDevice(JSONArray dst) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("getAecType", new String(AEC_TYPE_SIMPLE));

		addToSettingsTable(dst, "(?i).*pr:SPH-M820.*mo:SPH-M820.*si:10.*", obj);
	}

    /**
     * Determines if setSpeakerphoneEnable must be used to change the sound output to
     * speakerphone.
     */
    private void useSetModeSpeakerphoneEnableDevice(JSONArray dst) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("useSetModeSpeakerphoneEnable", new Boolean(true));
        addToSettingsTable(dst, "(?i).*br:samsung.*si:[5-7].*", obj);
    }

    /**
     * Determines if 16Khz must be used on SDK 10 rather than 8Khz.
     */
    private void useSetClockRateHzDevice(JSONArray dst) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("getMediaConfigClockRateHz", new Integer(TABLE_ENTRY_CLOCK_RATE_16K));
        addToSettingsTable(dst, "(?i).*pr:htc_ace.*mo:.*Desire.*si:10.*", obj);
    }

    /**
     * Only use 8Khz for capturing on these Samsung devices.
     */
    private void useSetMicClockRateHz(JSONArray dst) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("getMicClockRateHz", new Integer(TABLE_ENTRY_CLOCK_RATE_8K));

        addToSettingsTable(dst, "(?i).*br:samsung.*pr:.*GT-S5360L.*si:10.*", obj);
        addToSettingsTable(dst, "(?i).*de:.*SCH-I500.*", obj);
        addToSettingsTable(dst, "(?i).*de:.*SGH-i879.*", obj);
        addToSettingsTable(dst, "(?i).*de:.*SGH-T959.*", obj);
        addToSettingsTable(dst, "(?i).*de:.*SHW-M100S.*", obj);
        addToSettingsTable(dst, "(?i).*de:.*SCH-I909.*", obj);
        addToSettingsTable(dst, "(?i).*de:.*GT-I9000.*", obj);
        addToSettingsTable(dst, "(?i).*de:.*GT-I9008.*", obj);
        addToSettingsTable(dst, "(?i).*de:.*GT-I9088.*", obj);
    }

    /**
     * Determines audio level "slide" for A -> B. Includes low and medium
     * devices.
     */
    private void useAudioLevelTowardPhoneDevice(JSONArray dst) throws JSONException {
        JSONObject obj = new JSONObject();
        // The row patterns differ by product, so a device matches at most one of them and row
        // order does not matter here.
        obj.put("getAudioLevelTowardPhone", new Double(TABLE_ENTRY_GALAXY_ACE_LEVEL));
        addToSettingsTable(dst, "(?i).*br:samsung.*pr:.*S5830.*si:10.*", obj);

        obj = new JSONObject();
        obj.put("getAudioLevelTowardPhone", new Double(TABLE_ENTRY_DESIRE_LEVEL));
        addToSettingsTable(dst, "(?i).*pr:htc_bravo.*mo:.*Desire.*si:8.*", obj);
        obj = new JSONObject();
        obj.put("getAudioLevelTowardPhone", new Double(TABLE_ENTRY_4G_SLIDE_LEVEL_TO_PHONE));
        addToSettingsTable(dst, "(?i).*pr:htc.*mo:.*myTouch_4G.*si:10.*", obj);
    }

    /**
     * Encapsulates the galaxy s fix.
     */
    private void useGalaxySFixDevice(JSONArray dst) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("useGalaxyFix", new Boolean(true));
        addToSettingsTable(dst, "(?i).*de:GT-I9100.*si:([3-9]|10).*", obj);
    }

    /**
     * Determines realtime ration threshold used by iLBC when decoding.
     */
    private void setRealtimeRatioThresholdDevice(JSONArray dst) throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put("ilbcRealtimeRatioThreshold", new Integer(TABLE_ENTRY_FORCE_DEVICE_LOW_CPU));
        addToSettingsTable(dst, "(?i).*pr:htc_bravo.*mo:.*Desire.*si:([3-9]|10).*", obj);
        addToSettingsTable(dst, "(?i).*pr:htc_glacier.*mo:.*Glacier.*si:([3-9]|10).*", obj);
    }

    /**
     * Determines audio level "slide" for B -> A. Includes low and medium
     * devices.
     */
    private void setAudioLevelTowardNetworkDevice(JSONArray dst) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("getAudioLevelTowardNetwork", new Double(TABLE_ENTRY_HTC_EVO_4G_LEVEL));
        addToSettingsTable(dst, "(?i).*pr:htc.*de:supersonic.*si:10.*", obj);
        // Add 4G support
        obj = new JSONObject();
        obj.put("getAudioLevelTowardNetwork", new Double(TABLE_ENTRY_4G_SLIDE_LEVEL_TO_NETWORK));
        addToSettingsTable(dst, "(?i).*pr:htc.*mo:.*myTouch_4G.*si:10.*", obj);
        // Add Samsung Prevail support
        obj = new JSONObject();
        obj.put("getAudioLevelTowardNetwork",
                new Double(TABLE_ENTRY_SAMSUNG_PREVAIL_LEVEL_TO_NETWORK));
        addToSettingsTable(dst, "(?i).*pr:SPH-M820.*mo:SPH-M820.*si:10.*", obj);
    }

    /**
     * The row stores the object itself, not a copy. Changing it later alters every row holding it,
     * which is why each builder creates a new JSONObject before putting a different value.
     */
    private void addToSettingsTable(JSONArray dst, String pattern, JSONObject what) {
        JSONArray row = new JSONArray();
        row.put(pattern);
        row.put(what);
        dst.put(row);
    }
}
