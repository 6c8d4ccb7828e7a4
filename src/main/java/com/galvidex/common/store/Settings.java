/*
 * Keeps app-wide settings and device identity in two private SharedPreferences files: one that
 * clear() wipes and a persistent one that survives it. A subclass supplies the default API host.
 * initialize(Context) opens both files, registers the object as the static instance and sets state
 * to 1, which the identity getters check for. Device, installation and client IDs are derived
 * during init from the telephony device ID, a saved or randomly generated fallback, and the clock.
 * The remaining getters and setters read or write single keys, some storing a default on first
 * read.
 */
package com.galvidex.common.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.components.AbstractContextAwareComponent;
import com.galvidex.common.net.ClassTag;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import com.galvidex.common.logger.PingerLogger;
import util.ClientInfoProvider;
import util.RandomStringGenerator;
import util.StateGuard;

import org.json.JSONArray;
import org.json.JSONException;

@ClassTag(name = "roid")
public abstract class Settings extends AbstractContextAwareComponent {

    public static final Level[] LOG_LEVELS = {Level.ALL, Level.SEVERE, Level.INFO, Level.OFF};

    /**
     * Length of the fallback device ID generated at init when telephony gives null or
     * EMULATOR_DEVICE_ID and no ID was saved earlier.
     */
    protected static final int DEVICE_ID_LENGTH = 15;
    protected static final String EMULATOR_DEVICE_ID = "000000000000000";
    private static final boolean GENERATE_DEVICE_ID = false;

    /**
     * Regular settings file, which clear() empties, so the logger level, API host, GCM and SIP
     * flags and foreground timestamp return to their defaults afterwards.
     */
    private static final String SP_NAME = "com.galvidex.textfree.settings";
    /**
     * Persistent file for the device ID, installation ID, registered emails, last version code and
     * advertising ID; nothing in this class empties it.
     */
    private static final String SP_PERSISTENT_NAME = "com.galvidex.textfree.settings.persistent";

    protected static final String KEY_LOGGER_LEVEL = "logger_level";
    protected static final String KEY_API_HOST = "api_host";
    protected static final String KEY_DEVICE_ID = "device_id";
    protected static final String KEY_REGISTERED_EMAILS = "key_registered_emails";
    public static final String KEY_INSTALLATION_ID = "iid";
    private static final String KEY_LAST_IN_FOREGROUND = "last_in_foreground";

    /**
     * This is a constant for application current versionCode
     */
    public static final String KEY_LAST_VERSION_CODE = "key_last_version_code";

    private static final String KEY_GCM_ACTIVE = "gcm_active";
    private static final String KEY_SIP_REGISTERED = "sip_registered";
    public static final String KEY_APPLICATION_ENTERED_BACKGROUND_TIMESTAMP = "application_entered_background_timestamp";

    private static final String KEY_GOOGLE_ADVERTISING_ID = "google_advertising_id";

    /**
     * Assigned at the start of init, before any step that can fail, so it stays set even when init
     * then fails and state drops back to 0.
     */
    protected static Settings instance;

    protected SharedPreferences preferences;
    protected SharedPreferences persistentPreferences;
    protected String deviceId;
    protected String clientId;
    protected String installationId;
    /**
     * 0 means not initialized and 1 means initialized; init moves it to 1, and back to 0 on any
     * exception.
     */
    protected int state;

    protected static final String ACCOUNT_TYPE_GOOGLE = "com.google";

    protected Settings() {
        setState(0);
    }

    public static Settings getInstance() {
        return instance;
    }

    public static void setInstance(Settings instance) {
        Settings.instance = instance;
    }

    public final SharedPreferences getPreferences() {
        return preferences;
    }

    protected final SharedPreferences getPersistentPreferences() {
        return persistentPreferences;
    }

    @Override
    public void initialize(Context cntx) {
        super.initialize(cntx);
        init(SP_NAME, SP_PERSISTENT_NAME);
    }

    /**
     * Does work only while state is 0, so repeat calls after a success do nothing and a failed
     * call can be retried.
     */
    public void init(String sp_name, String sp_persistent_name) {
        if (getState() == 0) {
            try {
                setInstance(this);
                // State must be 1 before the clientId line, because getInstallationId and
                // getDeviceId both pass the state to StateGuard.requireState with 1.
                setState(1);
                // Mode 0 is Context.MODE_PRIVATE, so both files are private to this app.
                preferences = context.getSharedPreferences(sp_name, 0);
                persistentPreferences = context.getSharedPreferences(sp_persistent_name,0);
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
                // A null or EMULATOR_DEVICE_ID value falls back to the ID saved in the persistent
                // file; if none is saved, a random 15-character ID is generated and saved so later
                // launches reuse it.
                if (deviceId == null || deviceId.equals(EMULATOR_DEVICE_ID)) {
                    deviceId = getSavedDeviceId();
                    if (deviceId == null) {
                        deviceId = RandomStringGenerator.generate(DEVICE_ID_LENGTH);
                        setSavedDeviceId(deviceId);
                    }
                }
                // For app name "App" and installation ID "d1-5000" this yields "App-d1-5000".
                clientId = ClientInfoProvider.getInstance().getAppName() + "-" + getInstallationId();
            } catch (Exception ex) {
                setState(0);
                PingerLogger.getInstance().log(Level.SEVERE, ex);
            }
        }
    }

    protected String getSavedDeviceId() {
        return persistentPreferences.getString(KEY_DEVICE_ID, null);
    }

    protected void setSavedDeviceId(String value) {
        persistentPreferences
                .edit()
                .putString(KEY_DEVICE_ID, value)
                .apply();
    }

    public int getState() {
        return state;
    }

    protected void setState(int state) {
        this.state = state;
    }

    public abstract String getDefaultApiHost();

    public String getDeviceId() {
        StateGuard.requireState(state, 1);
        return deviceId;
    }

    /**
     * The ID is built once from the device ID and the current time in milliseconds and stored in
     * the persistent file, so it outlives clear(); device ID "d1" at time 5000 gives "d1-5000".
     */
    public String getInstallationId() {
        StateGuard.requireState(getState(), 1);
        // Read from storage on every call, so the field only mirrors the stored value.
        installationId = persistentPreferences.getString(KEY_INSTALLATION_ID, null);
        if (installationId == null) {
            installationId = getDeviceId() + "-" + System.currentTimeMillis();
            persistentPreferences
                    .edit()
                    .putString(KEY_INSTALLATION_ID, installationId)
                    .apply();
        }
        return installationId;
    }

    public String getClientId() {
        StateGuard.requireState(getState(), 1);
        return clientId;
    }

    public String getDeviceName() {
        return Build.DEVICE;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Only the regular file is emptied; the persistent file keeps the installation ID, emails,
     * version code and advertising ID.
     */
    public void clear() {
        preferences
                .edit()
                .clear()
                .apply();
        // Keep the device ID after clearing the preferences
        setSavedDeviceId(deviceId);
    }

    /**
     * Stores the level by name and applies it to the logger right away, so the saved level and the
     * active level match after this call.
     */
    public void setLoggerLevel(Level level) {
        StateGuard.requireState(getState(), 1);
        preferences
                .edit()
                .putString(KEY_LOGGER_LEVEL, level.getName())
                .apply();
        PingerLogger.getInstance().log(Level.INFO, "Setting Logger Level to " + level.getName());
        PingerLogger.getInstance().setLevel(level);
    }

    public Level getLoggerLevel() {
        return getLoggerLevel(Level.ALL);
    }

    /**
     * On the first call the default is stored and applied through setLoggerLevel, and the stored
     * name is then turned back into a Level with Level.parse; with nothing stored,
     * getLoggerLevel() saves "ALL" and returns Level.ALL.
     */
    public Level getLoggerLevel(Level defaultLevel) {
        StateGuard.requireState(getState(), 1);
        if (!preferences.contains(KEY_LOGGER_LEVEL)) {
            setLoggerLevel(defaultLevel);
        }

        PingerLogger.getInstance().log(Level.INFO, "Logger Level is " + preferences.getString(KEY_LOGGER_LEVEL, null));
        return Level.parse(preferences.getString(KEY_LOGGER_LEVEL, null));
    }

    public void setApiHost(String host) {
        preferences
                .edit()
                .putString(KEY_API_HOST, host)
                .apply();
    }

    /**
     * Stores getDefaultApiHost() on first read, so later reads return the saved host until
     * setApiHost or clear() changes it; after clear() the default is written again.
     */
    public String getApiHost() {
        if (!preferences.contains(KEY_API_HOST)) {
            setApiHost(getDefaultApiHost());
        }
        PingerLogger.getInstance().log(Level.INFO, "Api Host is " + preferences.getString(KEY_API_HOST, null));
        return preferences.getString(KEY_API_HOST, null);
    }

    /**
     * Returns the name of the first account of type com.google, or null when there are none or the
     * lookup throws.
     */
    public String getGoogleAccount() {
        Account[] accounts = null;
        try {
            AccountManager accountManager = AccountManager.get(PingerApplication.getInstance());
            accounts = accountManager.getAccountsByType(ACCOUNT_TYPE_GOOGLE);
        } catch (Exception ex) {
            PingerLogger.getInstance().log(Level.SEVERE, ex);
        }
        if (accounts == null || accounts.length == 0) {
            return null;
        } else {
            return accounts[0]
                    .name;
        }
    }

    /**
     * Returns the name of the temporary log file
     *
     * @return temporary log file name
     */
    public String getTemporaryLogFileName() {
        // For cache directory /c and app directory name app this gives /c/app.log.
        return PingerApplication.getInstance().getCacheDir() + "/" +
                PingerApplication.getInstance().getAppDirectoryName() + ".log";
    }

    /**
     * Returns the name of the temporary zipped log file
     *
     * @return temporary log zip file name
     */
    public String getTemporaryZipLogFileName() {
        // Joins the external storage path, the data directory path and the app directory name;
        // with /e, /d and app it gives /e//d/app/app.zip.
        return Environment.getExternalStorageDirectory() + "/" +
                Environment.getDataDirectory() + "/" + PingerApplication.getInstance().getAppDirectoryName() + "/" +
                PingerApplication.getInstance().getAppDirectoryName() + ".zip";
    }

    /**
     * Adds new email address to list of registered email addresses accounts on the device
     *
     * @param email   that will be added to persistent preferences
     * @param persist flag indicating whether email address should be persisted
     * @return true if email was successfully added (there was no such email) false if email address was already present
     */
    public boolean addRegisteredEmail(String email, boolean persist) {
        // Becomes true only when no list was stored yet or the email was new to the stored list;
        // it stays false if a JSONException is thrown first.
        boolean success = false;
        // list of registered emails
        Set<String> emails = null;
        // json array of registered emails to save
        JSONArray jsonEmails = null;
        try {
            // get json list
            String jsonEmailsString = persistentPreferences.getString(KEY_REGISTERED_EMAILS, null);
            // there is no registered emails yet
            if (jsonEmailsString == null) {
                // if list of emails was not found in preferences, we will need to create new json array
                if (persist) {
                    // add email address to the json array
                    jsonEmails = new JSONArray();
                    jsonEmails.put(email);
                    // persist json array
                    persistentPreferences
                            .edit()
                            .putString(KEY_REGISTERED_EMAILS, jsonEmails.toString())
                            .apply();
                }
                success = true;
            }
            // there is already some registered email accounts
            else {
                // create json array to read from
                jsonEmails = new JSONArray(jsonEmailsString);
                // create emails set
                emails = new HashSet<String>(jsonEmails.length());
                // populate existing email set
                for (int i = 0; i < jsonEmails.length(); ++i) {
                    emails.add((String) jsonEmails.get(i));
                }

                // if there was no email in the set yet
                if (!emails.contains(email) && emails.add(email)) {
                    // if we should persist email
                    if (persist) {
                        // persist email to preferences
                        persistentPreferences
                                .edit()
                                .putString(KEY_REGISTERED_EMAILS, jsonEmails.put(email)
                                        .toString())
                                .apply();
                    }
                    success = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Retrieve the last saved version code.
     *
     * @return last saved version code.
     */
    @SuppressWarnings("unused")
    public int getLastVersionCode() {
        // Returns 0 when no version code has been saved yet.
        return persistentPreferences
                .getInt(KEY_LAST_VERSION_CODE, 0);
    }

    /**
     * Persist the current version code.
     */
    @SuppressWarnings("unused")
    public void setNewVersionCode() {
        // Saves the running app's version code, which getLastVersionCode returns until the next
        // save.
        persistentPreferences
                .edit()
                .putInt(KEY_LAST_VERSION_CODE, PingerApplication
                        .getInstance()
                        .getVersionCode())
                .apply();
    }

    /**
     * The GCM and SIP flags are kept in the regular file, so they read false again after clear().
     */
    public boolean isGCMActive() {
        return preferences.getBoolean(KEY_GCM_ACTIVE, false);
    }

    public void setGCMActive(boolean isActive) {
        preferences
                .edit()
                .putBoolean(KEY_GCM_ACTIVE, isActive)
                .apply();
    }

    public boolean isSIPRegistered() {
        return preferences.getBoolean(KEY_SIP_REGISTERED, false);
    }

    public void setSIPRegistered(boolean isRegistered) {
        preferences
                .edit()
                .putBoolean(KEY_SIP_REGISTERED, isRegistered)
                .apply();
    }

    public void setLastInForegroundTimestamp(long timestamp) {
        preferences
                .edit()
                .putLong(KEY_LAST_IN_FOREGROUND, timestamp)
                .apply();
    }

    /**
     * Returns 0 when no timestamp is stored, which includes the time after clear().
     */
    public long getLastInForegroundTimestamp() {
        return preferences.getLong(KEY_LAST_IN_FOREGROUND, 0);
    }

    public void setGoogleAdvertisingId(String advertisingId) {
        persistentPreferences
                .edit()
                .putString(KEY_GOOGLE_ADVERTISING_ID, advertisingId)
                .apply();
    }

    /**
     * Kept in the persistent file; returns the empty string instead of null when none has been
     * set.
     */
    public String getGoogleAdvertisingId() {
        return persistentPreferences
                .getString(KEY_GOOGLE_ADVERTISING_ID, "");
    }
}
