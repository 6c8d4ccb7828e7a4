package com.galvidex.voice.system;

import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;
import com.galvidex.voice.exceptions.SettingsParseException;
import com.galvidex.voice.pjsua.Common;

import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Matches one device, described by brand, product, device, model, SDK level and library version,
 * against an ordered table of regex rows, and merges the settings of every matching row.
 */
public class DeviceCompatibility
{
	/**
	 * This is static but set in each constructor, so every new instance replaces the logger used
	 * by all instances.
	 */
	private static PTAPILoggerDecorator mLogger;

	/**
	 * Each descriptor element is one of these keys, a colon and the value, e.g. "de:GT-I9100".
	 */
	private static final String DEVICE_COMPATIBILITY_BRAND = "br";
	private static final String DEVICE_COMPATIBILITY_PRODUCT = "pr";
	private static final String DEVICE_COMPATIBILITY_DEVICE = "de";
	private static final String DEVICE_COMPATIBILITY_MODEL = "mo";
	private static final String DEVICE_COMPATIBILITY_SDK_INT = "si";
	private static final String DEVICE_COMPATIBILITY_PTAPI_VERSION = "pt";
	
	private final JSONArray mThisDeviceDescriptor;
	private final JSONArray mDeviceSettingsTable;
	
	/**
	 * Every table row is a two-element array of the form [regex, settings]; addToSettingsTable
	 * writes it in this order.
	 */
	private static final int TABLE_ENTRY_REGEX_INDEX = 0;
	private static final int TABLE_ENTRY_OVERRIDE_OBJECT_INDEX = 1;

	public static final String AEC_TYPE_WEBRTC = "webrtc";
	public static final String AEC_TYPE_SPEEX = "speex";
	public static final String AEC_TYPE_SIMPLE = "simple";

	// Values for specific handsets
	private static final int TABLE_ENTRY_FORCE_DEVICE_LOW_CPU = 99;
	private static final double TABLE_ENTRY_HTC_EVO_4G_LEVEL = (0.25);
	/**
	 * Same value as the EVO level, 0.25.
	 */
	private static final double TABLE_ENTRY_4G_SLIDE_LEVEL_TO_NETWORK = (TABLE_ENTRY_HTC_EVO_4G_LEVEL);
	private static final double TABLE_ENTRY_4G_SLIDE_LEVEL_TO_PHONE = (6.0);
	private static final double TABLE_ENTRY_SAMSUNG_PREVAIL_LEVEL_TO_NETWORK = (2.9);
	private static final double TABLE_ENTRY_DESIRE_LEVEL = (2.0);
	private static final double TABLE_ENTRY_GALAXY_ACE_LEVEL = (3.5);
	private static final int TABLE_ENTRY_CLOCK_RATE_8K = 8000;
	private static final int TABLE_ENTRY_CLOCK_RATE_16K = 16000;

	public DeviceCompatibility(String brand, String product,
	    String device, String model,
	    int sdkInt, String libPtapiVersionString) throws JSONException
	{
		mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), DeviceCompatibility.class.getSimpleName() + " : ");
		mThisDeviceDescriptor = new JSONArray();
		mDeviceSettingsTable = new JSONArray();

		// The regexes rely on this order (br, pr, de, mo, si, pt) in the joined string. A pattern
		// like ".*de:X.*si:10.*" only matches if "de:" comes before "si:". A null argument becomes
		// the text "null", e.g. "br:null".
		getThisDeviceDescriptor().put(DEVICE_COMPATIBILITY_BRAND + ":" + brand);

		getThisDeviceDescriptor().put(DEVICE_COMPATIBILITY_PRODUCT + ":" + product);

		getThisDeviceDescriptor().put(DEVICE_COMPATIBILITY_DEVICE + ":" + device);

		getThisDeviceDescriptor().put(DEVICE_COMPATIBILITY_MODEL + ":" + model);

		// Rows written as "si:10.*" match any SDK value that starts with 10, since anything may
		// follow.
		getThisDeviceDescriptor().put(DEVICE_COMPATIBILITY_SDK_INT + ":" + Integer.toString(sdkInt));

		getThisDeviceDescriptor().put(DEVICE_COMPATIBILITY_PTAPI_VERSION + ":" + libPtapiVersionString);

		// This must run last, after both arrays exist, because the table is filled into
		// mDeviceSettingsTable.
		buildDeviceSettingsTable();
	}

	/**
	 * Helper routine to add an entry to the settings table
	 * 
	 * @param settingsTable
	 *          target table
	 * @param regex
	 *          regex string to match device descriptor
	 * @param settings
	 *          JSON description of the setting overrides
	 */
	private void addToSettingsTable(JSONArray settingsTable, String regex,
	    JSONObject settings)
	{
		// Rows may share one settings object. Changing it later changes every row that holds it.
		JSONArray entry = new JSONArray();
		entry.put(regex);
		entry.put(settings);
		settingsTable.put(entry);
	}

	/**
	 * Archos G7A: override the in-call stream
	 * 
	 * @param settingsTable
	 *          table to append to
	 * @throws JSONException
	 *           Let caller handle it
	 */
	private void archosDevice(JSONArray settingsTable) throws JSONException
	{
		JSONObject settings = new JSONObject();
		settings.put("getInCallStream", new Integer(3));
		addToSettingsTable(settingsTable, "(?i).*br:archos.*de:g7a.*", settings);
	}

	/**
	 * List of devices and the in-call target mode to use for them
	 * 
	 * @param settingsTable
	 *          Table to build settings on
	 * @throws JSONException
	 *           parsing exceptions
	 */
	private void bestIncallModeDevice(JSONArray settingsTable)
	    throws JSONException
	{
		JSONObject settings = new JSONObject();

		// default target mode for every device
		settings.put("getTargetMode", new Integer(3));
		// Catch-all row, so the merged result always has getTargetMode. It comes first so that the
		// device rows below override it.
		addToSettingsTable(settingsTable, ".*", settings);

		JSONObject settings2 = new JSONObject();
		settings2.put("getTargetMode", new Integer(0));
		// For a GT-I9100 on SDK 10 the merged getTargetMode is 3 from the row above, then 0 from
		// this row. The result is 0.
		addToSettingsTable(settingsTable, "(?i).*de:GT-I9100.*si:10.*", settings2);

		JSONObject settings4 = new JSONObject();
		settings4.put("getTargetMode", new Integer(3));
		addToSettingsTable(settingsTable, "(?i).*br:sdg.*si:10.*", settings4);

		JSONObject settings6 = new JSONObject();
		settings6.put("getTargetMode", new Integer(2));
		addToSettingsTable(settingsTable, "(?i).*de:blade.*", settings6);

		JSONObject settings8 = new JSONObject();
		settings8.put("getTargetMode", new Integer(2));
		addToSettingsTable(settingsTable, "(?i).*de:X500.*si:10.*", settings8);
	}

	/**
	 * Creates the table used to search for matches of this device
	 * 
	 */
	private void buildDeviceSettingsTable() throws JSONException
	{
		// when several table rows match, settings from later rows
		// override those from earlier rows

		/*
		 * Table entry structure is: JSON Array: [ regex string, JSONObject(override
		 * descriptor) ]
		 */

		generateForSetCallDevice(getDeviceSettingsTable());
		// Each of these methods writes keys that no other method writes, so their call order does
		// not change the merged result. Order matters only among rows inside one method that set
		// the same key.
		useLateToggleModeDevice(getDeviceSettingsTable());
		getDefaultMicroSourceDevice(getDeviceSettingsTable());
		bestIncallModeDevice(getDeviceSettingsTable());
		useScreenDimLockDevice(getDeviceSettingsTable());
		useRoutingApiDevice(getDeviceSettingsTable());
		useModeApiDevice(getDeviceSettingsTable());
		useWebRtcStyleDevice(getDeviceSettingsTable());
		useAECTypeDevice(getDeviceSettingsTable());
		archosDevice(getDeviceSettingsTable());

		useSetClockRateHzDevice(getDeviceSettingsTable());
		useSetMicClockRateHz(getDeviceSettingsTable());
		useAudioLevelTowardPhoneDevice(getDeviceSettingsTable());
		useGalaxySFixDevice(getDeviceSettingsTable());
		setRealtimeRatioThresholdDevice(getDeviceSettingsTable());
		setAudioLevelTowardNetworkDevice(getDeviceSettingsTable());
	}

	/**
	 * List of devices to enable generateForSetCall for
	 * @param settingsTable setting table
	 * @throws JSONException 
	 */
	private void generateForSetCallDevice(JSONArray settingsTable) throws JSONException
	{
		JSONObject settings = new JSONObject();
		settings.put("generateForSetCall", new Boolean(true));
		addToSettingsTable(settingsTable,
		    "(?i).*pr:(gt-i5800|gt-i5801|gt-i9003).*", settings);
	}

	/**
	 * List of devices and the microphone source to use for them
	 * 
	 * @param settingsTable
	 *          Table to build settings on
	 * @throws JSONException
	 *           parsing exceptions
	 */
	private void getDefaultMicroSourceDevice(JSONArray settingsTable)
	    throws JSONException
	{
		JSONObject settings = new JSONObject();

		settings.put("onGetMicrophoneSource",
		    new Integer(7));
		// A GT-I9100 on SDK 10 first gets source 7 from this row, then 1 from the next row. The
		// result is 1.
		addToSettingsTable(settingsTable, "(?i).*si:10.*", settings);

		JSONObject settings2 = new JSONObject();

		settings2.put("onGetMicrophoneSource",
		    new Integer(1));
		addToSettingsTable(settingsTable, "(?i).*de:GT-I9100.*si:10.*", settings2);
	}

	/**
	 * List of devices and the audio level toward the network to use for them
	 * 
	 * @param settingsTable
	 *          Table to build settings on
	 * @throws JSONException
	 *           parsing exceptions
	 */
	private void setAudioLevelTowardNetworkDevice(JSONArray settingsTable)
	    throws JSONException
	{

		JSONObject settings = new JSONObject();
		settings.put("getAudioLevelTowardNetwork", new Double(
		    TABLE_ENTRY_HTC_EVO_4G_LEVEL));
		addToSettingsTable(settingsTable,
		    "(?i).*pr:htc.*de:supersonic.*si:10.*", settings);

		JSONObject settings2 = new JSONObject();
		settings2.put("getAudioLevelTowardNetwork", new Double(
		    TABLE_ENTRY_4G_SLIDE_LEVEL_TO_NETWORK));
		addToSettingsTable(settingsTable,
		    "(?i).*pr:htc.*mo:.*myTouch_4G.*si:10.*", settings2);

		JSONObject settings4 = new JSONObject();
		settings4.put("getAudioLevelTowardNetwork", new Double(
		    TABLE_ENTRY_SAMSUNG_PREVAIL_LEVEL_TO_NETWORK));
		addToSettingsTable(settingsTable,
		    "(?i).*pr:SPH-M820.*mo:SPH-M820.*si:10.*", settings4);
	}

	/**
	 * List of devices to force the low CPU ilbc realtime ratio threshold for
	 * 
	 * @param settingsTable
	 *          Table to build settings on
	 * @throws JSONException
	 *           parsing exceptions
	 */
	private void setRealtimeRatioThresholdDevice(JSONArray settingsTable)
	    throws JSONException
	{

		JSONObject settings = new JSONObject();
		settings.put("ilbcRealtimeRatioThreshold",
		    new Integer(TABLE_ENTRY_FORCE_DEVICE_LOW_CPU));
		addToSettingsTable(settingsTable,
		    "(?i).*pr:htc_bravo.*mo:.*Desire.*si:10.*", settings);
		addToSettingsTable(settingsTable,
		    "(?i).*pr:htc_glacier.*mo:.*Glacier.*si:10.*", settings);
	}

	/**
	 * List of devices to use the simple AEC type
	 * 
	 * @param settingsTable
	 *          Table to build settings on
	 * @throws JSONException
	 *           parsing exceptions
	 */
	private void useAECTypeDevice(JSONArray settingsTable) throws JSONException
	{

		JSONObject settings = new JSONObject();
		settings.put("getAecType", new String(AEC_TYPE_SIMPLE));
		addToSettingsTable(settingsTable,
		    "(?i).*pr:SPH-M820.*mo:SPH-M820.*si:10.*", settings);
	}

	/**
	 * List of devices and the audio level toward the phone to use for them
	 * 
	 * @param settingsTable
	 *          Table to build settings on
	 * @throws JSONException
	 *           parsing exceptions
	 */
	private void useAudioLevelTowardPhoneDevice(JSONArray settingsTable)
	    throws JSONException
	{

		JSONObject settings = new JSONObject();
		settings.put("getAudioLevelTowardPhone", new Double(
		    TABLE_ENTRY_GALAXY_ACE_LEVEL));
		addToSettingsTable(settingsTable,
		    "(?i).*br:samsung.*pr:.*S5830.*si:10.*", settings);

		JSONObject settings2 = new JSONObject();
		settings2.put("getAudioLevelTowardPhone", new Double(
		    TABLE_ENTRY_4G_SLIDE_LEVEL_TO_PHONE));
		addToSettingsTable(settingsTable,
		    "(?i).*pr:htc.*mo:.*myTouch_4G.*si:10.*", settings2);
	}

	/**
	 * List of devices to apply the Galaxy fix to
	 * 
	 * @param settingsTable
	 * @throws JSONException
	 */
	private void useGalaxySFixDevice(JSONArray settingsTable) throws JSONException
	{
		JSONObject settings = new JSONObject();
		settings.put("useGalaxyFix", new Boolean(true));
		addToSettingsTable(settingsTable, "(?i).*de:GT-I9100.*si:10.*", settings);
	}

	/**
	 * List of devices to use late toggle mode
	 * 
	 * @param settingsTable
	 *          Table to build settings on
	 * @throws JSONException
	 *           parsing exceptions
	 */
	private void useLateToggleModeDevice(JSONArray settingsTable)
	    throws JSONException
	{
		JSONObject settings = new JSONObject();
		settings.put("useLateToggleMode", new Boolean(true));
		addToSettingsTable(settingsTable, "(?i).*de:X500.*si:10.*", settings);
		// The same settings object is used for both rows.
		addToSettingsTable(settingsTable, "(?i).*de:GT-I9100.*si:10.*", settings);
	}

	/**
	 * List of devices to use the mode API
	 * 
	 * @param settingsTable
	 *          Table to build settings on
	 * @throws JSONException
	 *           parsing exceptions
	 */
	private void useModeApiDevice(JSONArray settingsTable) throws JSONException
	{
		JSONObject settings = new JSONObject();
		settings.put("useModeApi", new Boolean(true));
		addToSettingsTable(settingsTable, "(?i).*de:GT-S.*si:10.*", settings);
		addToSettingsTable(settingsTable, "(?i).*de:cayman.*mo:LG-LS840.*",
		    settings);
		addToSettingsTable(settingsTable, "(?i).*de:ONE_TOUCH_993D.*", settings);
	}

	/**
	 * Routing API override; no device entries are added to the table
	 * 
	 * @param settingsTable
	 *          Table to build settings on
	 * @throws JSONException
	 *           parsing exceptions
	 */
	private void useRoutingApiDevice(JSONArray settingsTable)
	    throws JSONException
	{
		JSONObject settings = new JSONObject();
		settings.put("useRoutingApi", new Boolean(true));
	}

	/**
	 * List of devices and the wake lock flags to use for them
	 * 
	 * @param settingsTable
	 *          Table to build settings on
	 * @throws JSONException
	 *           parsing exceptions
	 */
	private void useScreenDimLockDevice(JSONArray settingsTable)
	    throws JSONException
	{
		JSONObject settings = new JSONObject();
		settings.put(
		    "getWakeLockFlags",
		    new Integer(9));

		addToSettingsTable(settingsTable, "(?i).*br:dell.*de:streak.*", settings);
		addToSettingsTable(settingsTable, "(?i).*de:vivo.*si:10.*", settings);
		addToSettingsTable(settingsTable, "(?i).*(pr:htc|br:htc|pr:inc).*",
		    settings);

		JSONObject settings2 = new JSONObject();
		// HTC and Inc devices named hero, magic and so on match both this row and the broader row
		// above. This row is added later, so it wins and their flags become 5 instead of 9.
		settings2.put("getWakeLockFlags", new Integer(5));
		addToSettingsTable(
		    settingsTable,
		    "(?i).*(pr:htc|br:htc|pr:inc).*de:(hero|magic|tatoo|dream|legend).*",
		    settings2);

	}

	/**
	 * Set mediaconfig clock rate to more robust
	 * 
	 * @param settingsTable
	 *          settings table for this build
	 * @throws JSONException
	 *           error returned for json parse problems
	 */
	private void useSetClockRateHzDevice(JSONArray settingsTable)
	    throws JSONException
	{
		JSONObject settings = new JSONObject();
		settings.put("getMediaConfigClockRateHz", new Integer(
		    TABLE_ENTRY_CLOCK_RATE_16K));
		addToSettingsTable(settingsTable,
		    "(?i).*pr:htc_ace.*mo:.*Desire.*si:10.*", settings);
	}

	/**
	 * Set microphone clock rate for listed devices
	 * 
	 * @param settingsTable
	 *          settings table for this build
	 * @throws JSONException
	 *           error returned for json parse problems
	 */
	private void useSetMicClockRateHz(JSONArray settingsTable)
	    throws JSONException
	{
		JSONObject settings = new JSONObject();
		// One shared object holds the 8 kHz rate for all the rows below.
		settings.put("getMicClockRateHz", new Integer(TABLE_ENTRY_CLOCK_RATE_8K));
		addToSettingsTable(settingsTable, "(?i).*br:samsung.*pr:.*GT-S5360L.*si:10.*", settings);
		addToSettingsTable(settingsTable, "(?i).*de:.*SCH-I500.*", settings);
		addToSettingsTable(settingsTable, "(?i).*de:.*SGH-i879.*", settings);
		addToSettingsTable(settingsTable, "(?i).*de:.*SGH-T959.*", settings);
		addToSettingsTable(settingsTable, "(?i).*de:.*SHW-M100S.*", settings);
		addToSettingsTable(settingsTable, "(?i).*de:.*SCH-I909.*", settings);
		addToSettingsTable(settingsTable, "(?i).*de:.*GT-I9000.*", settings);
		addToSettingsTable(settingsTable, "(?i).*de:.*GT-I9008.*", settings);
		addToSettingsTable(settingsTable, "(?i).*de:.*GT-I9088.*", settings);
	}

	/**
	 * List of devices to use the WebRTC implementation.
	 * 
	 * @param settingsTable
	 *          Table to build settings on
	 * @throws JSONException
	 *           parsing exceptions
	 */
	private void useWebRtcStyleDevice(JSONArray settingsTable)
	    throws JSONException
	{

		JSONObject settings = new JSONObject();
		settings.put("useWebRTCImpl", new Boolean(true));

		addToSettingsTable(settingsTable, "(?i).*de:.*droid2.*mo:.*", settings);
		addToSettingsTable(settingsTable, "(?i).*mo:.*droid bionic.*si:.*", settings);
		addToSettingsTable(settingsTable, "(?i).*de:sunfire.*mo:.*", settings);
	}

	/**
	 * Creates a JSON string from the settings of all table rows matching
	 * the device description
	 * 
	 * @param thisDeviceDescription device description
	 * @return string in JSON format
	 * @throws JSONException error parsing settings
	 */
	public String findDeviceSettingOverrideString(String thisDeviceDescription) throws JSONException
	{
		// The description is expected to be the toString of the descriptor array, e.g.
		// ["br:samsung","pr:...","de:GT-I9100",...,"si:10","pt:..."]. JSON quoting and escaping
		// appear in the text the regexes see.
		mLogger.log(Level.FINEST, "=> Device string to match for settings override: " + thisDeviceDescription);

		JSONObject overrides = new JSONObject();

		// Rows are visited in insertion order, so a later matching row overwrites keys set by an
		// earlier one.
		for (int i = 0; i < getDeviceSettingsTable().length(); i += 1)
		{
			JSONArray entry = getDeviceSettingsTable().getJSONArray(i);
			String regex = entry.getString(TABLE_ENTRY_REGEX_INDEX);

            // String.matches requires the whole string to match, which is why every pattern starts
            // and ends with ".*". A malformed regex throws an unchecked PatternSyntaxException,
            // which getAudioSetting does not catch.
            if (thisDeviceDescription.matches(regex))
            {
                JSONObject settings = entry.getJSONObject(TABLE_ENTRY_OVERRIDE_OBJECT_INDEX);
                mLogger.log(Level.FINEST, "match: " + regex + " => " + settings.toString());
                for (String name : Common.getNames(settings))
                {
                    // put replaces any earlier value for the same name. Keys a row does not
                    // mention keep their earlier values.
                    overrides.put(name, settings.get(name));
                }
            }
		}

		// If no row matches, the result is "{}".
		return overrides.toString();
	}
	
	/**
	 * Gets a device settings object for current device type
	 * @return settings for this device
	 * @throws SettingsParseException for json parse problem
	 */
	public DeviceSettings getAudioSetting() throws SettingsParseException
	{
		try
		{
			// This uses the same descriptor text that getDeviceType returns.
			return new DeviceSettings(findDeviceSettingOverrideString(getThisDeviceDescriptor().toString()));
		}
		catch (JSONException e)
		{
			// Only the message of the JSONException is kept, not the exception as a cause.
			throw new SettingsParseException(e.toString());
		}
	}

	/**
     * Get the device setting table
     * @return table
     */
	public JSONArray getDeviceSettingsTable()
	{
		// This returns the live table, so rows a caller adds or changes take part in later
		// matching.
		return mDeviceSettingsTable;
	}

	/**
     * Builds a string to identify this device
     * @return String object of the matching device type
     */
	public String getDeviceType()
	{		
		// This is the same JSON text that the regexes are matched against.
		return getThisDeviceDescriptor().toString();
	}

	/**
     * Gets this device description
     * @return device description
     */
	public JSONArray getThisDeviceDescriptor()
	{
		return mThisDeviceDescriptor;
	}

}
