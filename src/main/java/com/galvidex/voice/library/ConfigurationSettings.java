package com.galvidex.voice.library;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.galvidex.voice.R;
import com.galvidex.voice.client.Event;
import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;
import com.galvidex.voice.exceptions.SettingNotFoundException;
import com.galvidex.voice.exceptions.SettingsException;
import com.galvidex.voice.exceptions.SettingsParseException;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Reads configuration files and provides a facility to update them later.
 */
@SuppressLint("Assert")
public final class ConfigurationSettings extends BroadcastReceiver {

    private static final String TAG = "PTAPI";

    /**
     * Indicates the type of a single internal setting.
     */
    public enum SettingType {
        INTEGER,
        BOOLEAN,
        DOUBLE,
        STRING
    }

    // Android context
    private Context mContext;

    // These will be retrieved at creation time and used during runtime for
    // convenience
    private String mResourcePackageName;

    /**
     * Map containing all config settings
     */
    private HashMap<String, Object> mSettingsMap;

    /**
     * Static but assigned by each constructor. getSettingType logs through it, so an instance must
     * have been constructed before that static method is called.
     */
    private static PTAPILoggerDecorator sLogger;

    /**
     * Constructor reads settings from the various preference files
     */
    public ConfigurationSettings(Context context) throws SettingsParseException {
        // Any failure here, including missing resources or unparsable defaults, is rethrown as
        // SettingsParseException with the cause text appended.
        try {
            mSettingsMap = new HashMap<>();
            mContext = context;
            mResourcePackageName = context.getResources().getResourcePackageName(R.string.app_name);
            // Must be set before the loop below, because getSettingType logs through it.
            sLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), ConfigurationSettings.class.getSimpleName() + " : ");

            // Read the setting keys from the resources
            String[] lSettingKeys = getSettingKeys(context);

            // Read default values
            for (String lSettingKey : lSettingKeys) {

                // Get variable type first.
                SettingType lSettingType = getSettingType(mContext, mResourcePackageName, lSettingKey);

                // Based on setting type get setting default using a getter.
                switch (lSettingType) {
                    // Every recognised key is seeded with its default before preferences are
                    // applied. setSetting rejects keys that are not already in the map.
                    case STRING:
                        setInitialSetting(lSettingKey, getStringSettingDefault(lSettingKey));
                        break;
                    case BOOLEAN:
                        setInitialSetting(lSettingKey, getBooleanSettingDefault(lSettingKey));
                        break;
                    case INTEGER:
                        setInitialSetting(lSettingKey, getIntegerSettingDefault(lSettingKey));
                        break;
                    case DOUBLE:
                        setInitialSetting(lSettingKey, getDoubleSettingDefault(lSettingKey));
                        break;
                    default:
                        throw new SettingsParseException("Unknown setting type in XML files");
                }
            }

            // Saved preferences override the seeded defaults. Seeding also ran side effects, so
            // the trace level default is pushed to the native layer here.
            Map<String, Object> lNewSettings = loadFromSharedPreferences(context, lSettingKeys);
            updateSettings(lNewSettings);

            // register receiver, for the app's own broadcasts only
            ContextCompat.registerReceiver(mContext, this, new IntentFilter(Event.INTENT_ACTION_CONFIGURATION_SETTINGS_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);

        } catch (Exception e) {
            throw new SettingsParseException("Failed to create settings from XML files: " + e.toString());
        }
    }

    /**
     * Returns a string array of all the setting keys that are recognized by this class.
     *
     * @param context
     * @return array of setting keys as strings
     */
    public static String[] getSettingKeys(final Context context) {
        return context.getResources().getStringArray(R.array.configuration_settings);
    }

    /**
     * Returns the {@link SettingType} for the given key.
     *
     * @param aContext
     * @param aResourcePackageName
     * @param aKeyName
     * @return Setting type corresponding to described setting
     * @throws SettingNotFoundException
     */
    public static SettingType getSettingType(final Context aContext, String aResourcePackageName, String aKeyName) throws SettingNotFoundException {
        Resources lResources = aContext.getResources();
        sLogger.log(Level.INFO, "Getting setting type for setting '" + aKeyName + "'");
        // Type is looked up from a string resource named after the key. For example, key "foo"
        // reads "foo_type". If the resource is absent, getIdentifier returns 0 and getString
        // throws.
        int lResId = lResources.getIdentifier(aKeyName + "_type", "string", aResourcePackageName);
        String lType = lResources.getString(lResId);

        SettingType lSettingType;
        // Matching is exact and case-sensitive. Any other type text throws
        // SettingNotFoundException.
        if (lType.equals("string")) {
            lSettingType = SettingType.STRING;
        } else if (lType.equals("boolean")) {
            lSettingType = SettingType.BOOLEAN;
        } else if (lType.equals("integer")) {
            lSettingType = SettingType.INTEGER;
        } else if (lType.equals("double")) {
            lSettingType = SettingType.DOUBLE;
        } else {
            throw new SettingNotFoundException(aKeyName);
        }
        return lSettingType;
    }

    public static native String nativeGetTraceLevel();

    public static native void nativeSetTraceLevel(String traceLevel);

    public void destroy() {
        // De-register receiver
        mContext.unregisterReceiver(this);
    }

    /**
     * Get setting for given key.
     *
     * @param aKey
     * @return boolean setting for given key
     * @throws SettingsParseException
     */
    public boolean getBooleanSetting(String aKey) throws SettingsParseException {
        boolean lSettingValue;
        try {
            // An absent key unboxes null and a wrong type fails the cast. Both are caught and
            // reported as SettingsParseException.
            lSettingValue = (Boolean) getSetting(aKey);
        } catch (Exception ex) {
            throw new SettingsParseException(aKey);
        }
        return lSettingValue;
    }

    /**
     * Returns the boolean setting default for the given key.
     *
     * @param aKey
     * @return default value from corresponding XML
     */
    protected boolean getBooleanSettingDefault(String aKey) {
        // Any text other than "true" (ignoring case) yields false rather than an error.
        return Boolean.parseBoolean(getStringSettingDefault(aKey));
    }

    /**
     * Get setting for given key.
     *
     * @param aKey
     * @return double setting for given key
     * @throws SettingsParseException
     */
    public double getDoubleSetting(String aKey) throws SettingsParseException {
        double lSettingValue;
        try {
            lSettingValue = (Double) getSetting(aKey);
        } catch (Exception ex) {
            throw new SettingsParseException(aKey);
        }
        return lSettingValue;
    }

    /**
     * Returns the double setting default for the given key.
     *
     * @param aKey
     * @return default value from corresponding XML
     */
    protected double getDoubleSettingDefault(String aKey) {
        // A malformed default throws NumberFormatException. In the constructor this becomes
        // SettingsParseException.
        return Double.parseDouble(getStringSettingDefault(aKey));
    }

    /**
     * Get setting for given key.
     *
     * @param aKey
     * @return integer setting for given key
     * @throws SettingsParseException
     */
    public int getIntSetting(String aKey) throws SettingsParseException {
        int lSettingValue;
        try {
            lSettingValue = (Integer) getSetting(aKey);
        } catch (Exception ex) {
            throw new SettingsParseException(aKey);
        }

        return lSettingValue;
    }

    /**
     * Returns the integer setting default for the given key.
     *
     * @param aKey
     * @return default value from corresponding XML
     */
    protected int getIntegerSettingDefault(String aKey) {
        // A malformed default throws NumberFormatException. In the constructor this becomes
        // SettingsParseException.
        return Integer.parseInt(getStringSettingDefault(aKey));
    }

    /**
     * Get setting for given key.
     *
     * @param aKey
     * @return setting as Object
     */
    public Object getSetting(String aKey) {
        return mSettingsMap.get(aKey);
    }

    /**
     * Get setting for given key.
     *
     * @param aKey
     * @return string setting for given key
     * @throws SettingsParseException
     */
    public String getStringSetting(String aKey) throws SettingsParseException {
        String lSettingValue;
        try {
            // Casting null succeeds, so an unknown key returns null here instead of throwing.
            lSettingValue = (String) getSetting(aKey);
        } catch (Exception ex) {
            throw new SettingsParseException(aKey);
        }
        return lSettingValue;
    }

    /**
     * Returns the string setting default for the given key; the trace level
     * default comes from the native layer.
     *
     * @param aKey
     * @return default value
     */
    protected String getStringSettingDefault(String aKey) {
        String lDefaultString;
        // The trace level default is taken from the native layer's current level, not from
        // resources.
        if (aKey.equals(mContext.getString(R.string.configuration_setting_trace_level))) {
            lDefaultString = nativeGetTraceLevel();
        } else {
            int lResId;
            Resources lResources = mContext.getResources();
            // Defaults come from a string resource named after the key, for example "foo_default"
            // for key "foo".
            lResId = lResources.getIdentifier(aKey + "_default", "string", mResourcePackageName);
            lDefaultString = lResources.getString(lResId);
        }
        return lDefaultString;
    }

    /**
     * Read settings from SharedPreferences
     *
     * @param context
     * @param keys
     *            The keys to read from SharedPreferences
     * @return Map with all items from SharedPreferences
     * @throws SettingsException
     */
    public Map<String, Object> loadFromSharedPreferences(Context context, final String[] keys) throws SettingsException {
        SettingType lSettingType;
        String lPreferenceKey;

        SharedPreferences lSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, Object> lNewSettings = new HashMap<String, Object>();

        String app_name = context.getResources().getResourcePackageName(R.string.app_name);

        String lStringPreferenceValue;
        for (String key : keys) {
            lSettingType = getSettingType(context, app_name, key);
            // Preferences are stored under a prefixed key, for example "preference_key_foo" for
            // setting "foo".
            lPreferenceKey = "preference_key_" + key;

            switch (lSettingType) {

                case STRING:
                    // An absent string preference leaves the key out of the result, so the current
                    // value is kept.
                    lStringPreferenceValue = lSharedPrefs.getString(lPreferenceKey, null);
                    if (lStringPreferenceValue != null) {
                        lNewSettings.put(key, lStringPreferenceValue);
                    }
                    break;

                case BOOLEAN:
                    boolean lBooleanPreferenceValue;
                    // Booleans are always returned. An absent preference yields the XML default,
                    // which resets the setting to that default rather than keeping the current
                    // value.
                    boolean lDefaultValue = getBooleanSettingDefault(key);
                    lBooleanPreferenceValue = lSharedPrefs.getBoolean(lPreferenceKey, lDefaultValue);
                    lNewSettings.put(key, lBooleanPreferenceValue);
                    break;

                case INTEGER:
                    // integer preferences are stored as strings
                    int lIntPreferenceValue;
                    // Stored as text. An absent value is skipped, and non-numeric text throws
                    // NumberFormatException.
                    String lStrIntPreferenceValue = lSharedPrefs.getString(lPreferenceKey, null);
                    if (lStrIntPreferenceValue != null) {
                        lIntPreferenceValue = Integer.parseInt(lStrIntPreferenceValue);
                        lNewSettings.put(key, lIntPreferenceValue);
                    }
                    break;

                case DOUBLE:
                    // double preferences are stored as strings
                    double lDoublePreferenceValue;
                    // Stored as text. An absent value is skipped, and non-numeric text throws
                    // NumberFormatException.
                    String lStrDoublePreferenceValue = lSharedPrefs.getString(lPreferenceKey,
                            null);
                    if (lStrDoublePreferenceValue != null) {
                        lDoublePreferenceValue = Double.parseDouble(lStrDoublePreferenceValue);
                        lNewSettings.put(key, lDoublePreferenceValue);
                    }
                    break;

                default:
                    throw new AssertionError(
                            "PROGRAMMING ERROR: Unknown type returned from getSettingType for key=" + key);
            }
        }

        return lNewSettings;
    }

    /**
     * Reloads every key from SharedPreferences on each broadcast. If one key fails, keys applied
     * before it stay applied and the error is only logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        sLogger.log(Level.INFO, "Configuration setting changed");
        // We're listening for a notification from the client when the
        // configuration changes.
        try {
            String[] lConfigSettings = getSettingKeys(context);
            Map<String, Object> lNewSettings = loadFromSharedPreferences(context, lConfigSettings);
            updateSettings(lNewSettings);
        } catch (SettingsException | NumberFormatException e) {
            sLogger.log(Level.SEVERE, "ERROR: Failed to update configuration settings from SharedPreferences");
        }
    }

    /**
     * This method performs the actions on the native side of things that
     * depend on a change in the value held for the specified key.
     *
     * @param aKey   The key under which the setting is being set
     * @param aValue The value of the setting
     */
    protected void performSettingSideEffects(String aKey, Object aValue) {
        // handle the case when the trace level setting is being updated
        if (aKey.equals(mContext.getString(R.string.configuration_setting_trace_level))) {
            // The trace level value must be a String, or this cast throws.
            nativeSetTraceLevel((String) aValue);
        }

        // no others at present
    }

    /**
     * No existence or type check is made. Here it is called only from the constructor to seed
     * defaults.
     */
    protected <T> void setInitialSetting(String aKey, T value) {
        mSettingsMap.put(aKey, value);
        performSettingSideEffects(aKey, value);
    }

    /**
     * Set a single setting in the map
     *
     * @param aRole  role of the setting
     * @param aValue value of the setting
     * @throws SettingsException
     */
    public void setSetting(String aRole, boolean aValue) throws SettingsException {
        setSetting(aRole, Boolean.valueOf(aValue));
    }

    /**
     * Set a single setting in the map
     *
     * @param aRole  role of the setting
     * @param aValue value of the setting
     * @throws SettingsException
     */
    public void setSetting(String aRole, int aValue) throws SettingsException {
        setSetting(aRole, Integer.valueOf(aValue));
    }

    /**
     * Set a single setting in the map
     *
     * @param aRole  role of the setting
     * @param aValue value of the setting
     * @throws SettingsException
     */
    public void setSetting(String aRole, double aValue) throws SettingsException {
        setSetting(aRole, Double.valueOf(aValue));
    }

    /**
     * Set a single setting in the map. It will call the appropriate side
     * effects on change of the value.
     *
     * @param aKey Role of the setting
     * @param aValue
     * @throws SettingsException
     */
    public void setSetting(String aKey, Object aValue) throws SettingsException {
        Object lOldValue;
        // The value is written first and then validated. A null old value means the key was never
        // seeded.
        lOldValue = mSettingsMap.put(aKey, aValue);
        if (lOldValue == null) {
            mSettingsMap.remove(aKey);
            throw new SettingNotFoundException(aKey);
        } else if (!lOldValue.getClass().isInstance(aValue)) {
            mSettingsMap.put(aKey, lOldValue);
            throw new SettingsParseException(aKey);
        } else if (!lOldValue.equals(aValue)) {
            performSettingSideEffects(aKey, aValue);
        }
    }

    /**
     * Update all the settings with the corresponding value in aNewSettings
     *
     * @param aNewSettings Map of all settings, ideally from SharedPreferences
     * @throws SettingsException If one of the new settings is not already in
     *                           the map or has a different type
     */
    public void updateSettings(Map<String, Object> aNewSettings) throws SettingsException {
        // Stops at the first failing key, leaving earlier keys applied. HashMap iteration order is
        // unspecified.
        for (String lKey : aNewSettings.keySet()) {
            setSetting(lKey, aNewSettings.get(lKey));
        }
    }
}
