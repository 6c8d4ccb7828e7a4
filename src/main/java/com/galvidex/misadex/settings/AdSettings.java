/*
 * Holds the ad library's start-up flags, privacy flags and last version code behind typed
 * accessors that all go through one lazily opened preferences object. Every getter reads its key
 * with a default of false or 0. Every setter writes one key and applies it at once, so a read
 * right after a set in the same process sees the new value. The file can only be opened once the
 * ad manager has a configuration, so no accessor may run before that.
 */
package com.galvidex.misadex.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvidex.misadex.managers.AdManager;

/**
 * Start-up and privacy settings of the ad library, kept in the SharedPreferences file
 * "misadex_settings" of the context the ad manager was initialized with.
 */
public final class AdSettings {

    private static final String PREFS_NAME = "misadex_settings";

    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_STARTUP_ADS_DISABLED = "startupAdsDisabled";
    private static final String KEY_STARTUP_ADS_DEFERRED = "startupAdsDeferred";
    private static final String KEY_ADS_ENABLED_ON_STARTUP = "adsEnabledOnStartup";
    private static final String KEY_VERSION_UPDATED = "versionUpdated";
    private static final String KEY_PRIVACY_LOCKED = "privacyLocked";
    private static final String KEY_PRIVACY_MANAGED = "privacyManaged";
    private static final String KEY_PRIVACY_UPDATE_PENDING = "privacyUpdatePending";
    private static final String KEY_CONSENT_UPDATE_PENDING = "consentUpdatePending";

    private static final AdSettings INSTANCE = new AdSettings();

    private SharedPreferences preferences;

    private AdSettings() {
    }

    public static AdSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the file on first use; the ad manager must have been initialized.
     */
    private synchronized SharedPreferences prefs() {
        // The lock lets concurrent first calls open the file only once. AdManager.getConfig() must
        // already return a config with a context here, because every getter and setter comes
        // through this method.
        if (preferences == null) {
            preferences = AdManager.getConfig().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private boolean getBoolean(String key) {
        // An unset key reads as false, so every flag starts off until something stores true.
        return prefs().getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        // apply() changes the in-memory values at once and writes the file in the background, so
        // the caller does not wait on disk.
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * @return the version code stored by the last start, 0 when none was
     */
    public int getVersionCode() {
        // Read with getInt, so the value must have been stored as an int, as setVersionCode()
        // does.
        return prefs().getInt(KEY_VERSION_CODE, 0);
    }

    public void setVersionCode(int versionCode) {
        prefs().edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    public boolean isStartupAdsDisabled() {
        return getBoolean(KEY_STARTUP_ADS_DISABLED);
    }

    public boolean isStartupAdsDeferred() {
        return getBoolean(KEY_STARTUP_ADS_DEFERRED);
    }

    public void setAdsEnabledOnStartup(boolean enabled) {
        putBoolean(KEY_ADS_ENABLED_ON_STARTUP, enabled);
    }

    public void setVersionUpdated(boolean updated) {
        putBoolean(KEY_VERSION_UPDATED, updated);
    }

    public boolean isPrivacyLocked() {
        return getBoolean(KEY_PRIVACY_LOCKED);
    }

    public boolean isPrivacyManaged() {
        return getBoolean(KEY_PRIVACY_MANAGED);
    }

    public void setPrivacyUpdatePending(boolean pending) {
        putBoolean(KEY_PRIVACY_UPDATE_PENDING, pending);
    }

    public void setConsentUpdatePending(boolean pending) {
        putBoolean(KEY_CONSENT_UPDATE_PENDING, pending);
    }
}
