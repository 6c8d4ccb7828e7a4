/*
 * Keeps the ad library's settings, timestamps and stored ads as key-value pairs behind typed
 * getters and setters. Every read goes through get() and every write through put(). These use an
 * in-memory map until initialize() opens the SharedPreferences file, then copies the map into the
 * file and empties it. Typed getters fall back to their default whenever a value is missing or
 * stored with another type. Keys that begin with "ad." hold ad data and are the only ones clear()
 * removes. Keys built from a prefix plus an enum constant name hold one value per constant.
 */
package com.galvidex.misadex.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ad.types.AdFormat;
import ad.types.AdRequestType;
import ad.types.BannerAdLayout;
import ads.CountryCodes;
import app.fullscreen.FullScreenOpportunity;
import app.misadex.log.AdLog;

/**
 * The ad library's persistent settings and ad state, kept in the SharedPreferences file
 * "misadex_store". Until {@link #initialize(Context, boolean)} runs, values live in memory; they are
 * written to the file when it opens.
 */
public class MisaDexStore implements MisaDexPreferences {

    private static final String PREFS_NAME = "misadex_store";

    /**
     * The single shared store. The constructor is protected, so any other instance can only come
     * from a subclass.
     */
    public static final MisaDexStore instance = new MisaDexStore();

    /**
     * The same store, for callers that only need the {@link MisaDexPreferences} side.
     */
    public static final MisaDexStore preferences = instance;

    /**
     * Written only by initialize(), as the opposite of its isProduction argument. isSandbox()
     * reads it.
     */
    private static final String KEY_SANDBOX = "sandbox";
    private static final String KEY_TEST_MODE = "testMode";
    private static final String KEY_HIDE_ADS = "hideAds";
    private static final String KEY_ADS_ENABLED = "adsEnabled";
    private static final String KEY_DEFAULT_SETTINGS = "defaultSettings";
    private static final String KEY_SETTINGS_INITIALIZED = "settingsInitialized";
    private static final String KEY_LAST_REQUEST_TIME = "lastRequestTime";
    private static final String KEY_SESSION_TIME = "sessionTime";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_CACHED_LATITUDE = "cachedLatitude";
    private static final String KEY_CACHED_LONGITUDE = "cachedLongitude";
    private static final String KEY_LOCATION_OVERRIDE = "locationOverride";
    private static final String KEY_USE_SERVER_LOCATION = "useServerLocation";
    private static final String KEY_IP_ADDRESS = "ipAddress";
    private static final String KEY_IP_OVERRIDE = "ipOverride";
    private static final String KEY_COUNTRY_NUMERIC = "countryNumericCode";
    private static final String KEY_COUNTRY_ISO2 = "countryIso2";
    private static final String KEY_COUNTRY_ISO3 = "countryIso3";
    private static final String KEY_COUNTRY_OVERRIDE = "countryOverride";
    private static final String KEY_STORED_ISO2 = "countryCodeIso2";
    private static final String KEY_STORED_ISO3 = "countryCodeIso3";
    private static final String KEY_REGION_CODE = "regionCode";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_EMAIL_OVERRIDE = "emailOverride";
    private static final String KEY_PUBLISHER_ID_OVERRIDE = "publisherIdOverride";
    private static final String KEY_LOG_LEVEL = "logLevel";
    /**
     * Takes a log area name as a suffix, one flag per area, for example "logArea_BASIC".
     */
    private static final String KEY_LOG_AREA = "logArea_";
    private static final String KEY_USER_AGENT = "userAgent";
    private static final String KEY_USER_AGENT_TIME = "userAgentTime";
    private static final String KEY_ADVERTISING_ID = "advertisingId";
    private static final String KEY_LIMIT_AD_TRACKING = "limitAdTracking";
    private static final String KEY_PRIVACY_STRING = "privacyString";
    private static final String KEY_GDPR_ENABLED = "gdprEnabled";
    private static final String KEY_GDPR_APPLIES = "gdprApplies";
    private static final String KEY_TEST_ADN = "testAdn";
    private static final String KEY_TEST_TRACK_ID = "testTrackId";
    private static final String KEY_REFRESH_PERIOD = "refreshPeriod";
    private static final String KEY_FAST_SUPPORT_SCREEN = "fastSupportScreen";
    private static final String KEY_SAVE_AD_IMAGES = "saveAdImages";
    private static final String KEY_NATIVE_AD_FETCH = "nativeAdFetchEnabled";
    private static final String KEY_VALIDATION_TOOL = "melsadexValidationTool";
    private static final String KEY_NATIVE_AD_DISPLAY_TIME = "nativeAdDisplayTime";
    private static final String KEY_HISTORY_LIMIT = "historyLimit";
    private static final String KEY_ADS_HISTORY = "adsHistory";
    private static final String KEY_AD_DEBUG_OVERLAY = "adDebugOverlay";
    private static final String KEY_CUSTOM_AD_RESPONSE = "customAdResponse";
    private static final String KEY_CUSTOM_RESPONSE_INDEX = "customResponseIndex";
    private static final String KEY_VERBOSE_LOGGING = "verboseLogging";
    private static final String KEY_FAKE_REQUEST = "fakeRequest";
    private static final String KEY_PRIMARY_ONLY = "primaryOnly";
    private static final String KEY_NATIVE_MEDIA_PLAYER = "nativeMediaPlayer";
    private static final String KEY_TRACKING_VIEW = "trackingView";
    private static final String KEY_INTERSTITIAL = "interstitialEnabled";
    private static final String KEY_SIGNUP_FLOW = "signupFlow";
    private static final String KEY_LOGIN_FLOW = "loginFlow";
    /**
     * getAdConfig() reads this key. Values already in the file sit under the string "omidVerify",
     * so that string must stay the same for them to be found.
     */
    private static final String KEY_AD_CONFIG = "omidVerify";
    private static final String KEY_REMOVE_FS_CAPPING = "removeFullscreenCapping";
    private static final String KEY_LITE_MODE = "liteMode";
    private static final String KEY_LAST_SAMPLING_TIME = "lastSamplingTime";
    private static final String KEY_DEBUG_REPORTS_TIME = "debugReportsTimestamp";
    private static final String KEY_SEND_DEBUG_REPORTS = "sendDebugReports";
    private static final String KEY_LAST_APP_OPEN_TIME = "lastAppOpenTime";
    private static final String KEY_APP_OPEN_SHOWN_TIME = "appOpenShownTime";
    private static final String KEY_CUSTOM_TAB_HIDDEN_TIME = "customTabHiddenTime";
    /**
     * Prefixes that end in an underscore get an enum constant name appended. Renaming a constant
     * therefore leaves its old value under a key that nothing reads.
     */
    private static final String KEY_FULL_SCREEN_TIME = "fullScreenShownTime_";
    private static final String KEY_LAST_AD_POSITION = "lastAdPosition_";
    private static final String KEY_DEFAULT_AD_REQUESTED = "defaultAdRequested";
    private static final String KEY_LAST_ROKT_TIME = "lastRoktTime";
    private static final String KEY_AD_SERVER_CONNECT = "adServerConnectResponse";
    private static final String KEY_AD_SERVER_CONNECT_TIME = "adServerConnectTime";
    private static final String KEY_FETCH_PENDING = "fetchPending_";
    private static final String KEY_FETCH_ABORTED = "fetchAborted_";
    private static final String KEY_LAST_FAKE_IMPRESSION = "lastFakeImpression";
    private static final String KEY_LAST_INA_MIN_DISPLAY = "lastInaMinDisplayTime";
    private static final String KEY_PROVIDER_NAME = "providerName_";
    private static final String KEY_TRACK_ID = "trackId_";

    // Ad data: dropped by clear().
    private static final String KEY_AD_DATA = "ad.";
    /**
     * Every ad data key starts with "ad.", and that prefix is all clear() matches on. A new ad
     * data key must keep it to be cleared, and a settings key must not start with it.
     */
    private static final String KEY_REPORT_JSON = KEY_AD_DATA + "reportJson_";
    private static final String KEY_SAVED_INA = KEY_AD_DATA + "savedIna";
    private static final String KEY_PERSISTED_ADS = KEY_AD_DATA + "persistedAds_";
    private static final String KEY_PREVIOUS_AD = KEY_AD_DATA + "previousAd_";
    private static final String KEY_DEFAULT_AD_DATA = KEY_AD_DATA + "defaultAd_";
    private static final String KEY_SDK_OR_API_CACHED = KEY_AD_DATA + "sdkOrApiCached_";
    private static final String KEY_API_CACHED = KEY_AD_DATA + "apiCached_";

    /**
     * Returned by getRefreshPeriod() while no period is stored.
     */
    private static final long DEFAULT_REFRESH_PERIOD = 60000L;
    /**
     * Returned by getHistoryLimit() while no limit is stored.
     */
    private static final int DEFAULT_HISTORY_LIMIT = 10;

    /**
     * Holds writes made before initialize(). A null value stands for a removal and is replayed as
     * one when the file opens.
     */
    private final Map<String, Object> memory = new HashMap<>();
    /**
     * Null until initialize(). Every read and write checks it, under this object's lock, to choose
     * between the map and the file.
     */
    private SharedPreferences sharedPreferences;

    protected MisaDexStore() {
    }

    public static MisaDexStore getInstance() {
        return instance;
    }

    public static MisaDexStore getPreferences() {
        return preferences;
    }

    /**
     * Opens the preferences file and writes into it what was set before. A store that is not for
     * production runs in sandbox mode.
     */
    public synchronized void initialize(Context context, boolean isProduction) {
        // Assigning the file first makes the sandbox write below, and every later put(), go to the
        // file instead of the map.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Replays the early writes in one edit. For example, setTestMode(true) and
        // setLocation(null) made before start become a stored true and two removed keys.
        for (Map.Entry<String, Object> entry : memory.entrySet()) {
            putValue(editor, entry.getKey(), entry.getValue());
        }
        editor.apply();
        // Emptied so that a second initialize() cannot replay these early values over newer ones
        // already in the file.
        memory.clear();
        // Written after the replay, so each start replaces the mode left by an earlier one.
        putBoolean(KEY_SANDBOX, !isProduction);
    }

    // ---- storage ----

    private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        // Null removes the key, which is how put(key, null) clears a value in the file.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString() text, so it can then be read back only
            // through getString().
            editor.putString(key, value.toString());
        }
    }

    private synchronized void put(String key, Object value) {
        // Before initialize(), the map takes the value, null included, until the file opens.
        if (sharedPreferences == null) {
            memory.put(key, value);
        } else {
            // Each write is its own apply(), which updates the in-memory preferences at once and
            // saves to disk in the background.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            putValue(editor, key, value);
            editor.apply();
        }
    }

    private synchronized boolean contains(String key) {
        // A key whose map value is null counts as absent. This matches the file, where a null
        // write removed the key.
        return sharedPreferences == null ? memory.get(key) != null : sharedPreferences.contains(key);
    }

    private synchronized Object get(String key) {
        // getAll() returns every entry of the file, so reading one key builds a map of them all.
        // The value keeps the type it was written with.
        return sharedPreferences == null ? memory.get(key) : sharedPreferences.getAll().get(key);
    }

    private String getString(String key, String defaultValue) {
        Object value = get(key);
        // Any stored type reads as text, for example a stored true gives "true".
        return value != null ? value.toString() : defaultValue;
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        // A value of another type gives the default. For example, reading a stored "true" string
        // here returns defaultValue, not true.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    private long getLong(String key, long defaultValue) {
        Object value = get(key);
        // Both Integer and Long are accepted, so a value written with putInt reads back through
        // getLong.
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    private int getInt(String key, int defaultValue) {
        Object value = get(key);
        // A stored Long beyond the int range is cut to its low 32 bits by intValue(). For example,
        // 4294967297L reads as 1.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    private void putString(String key, String value) {
        put(key, value);
    }

    private void putBoolean(String key, boolean value) {
        put(key, value);
    }

    private void putLong(String key, long value) {
        put(key, value);
    }

    private void putInt(String key, int value) {
        put(key, value);
    }

    /**
     * Drops the stored ad data (saved, cached and persisted ads and their reports); settings stay.
     */
    public synchronized void clear() {
        // Before initialize(), only map entries with the prefix go. For example, "ad.savedIna" is
        // removed, while "adsHistory" and "adsEnabled" stay because they do not start with "ad.".
        if (sharedPreferences == null) {
            memory.keySet().removeIf(key -> key.startsWith(KEY_AD_DATA));
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Removals are collected in one editor over the snapshot from getAll(), so the loop
            // never changes the map it walks. They are applied together afterwards.
            for (String key : sharedPreferences.getAll().keySet()) {
                if (key.startsWith(KEY_AD_DATA)) {
                    editor.remove(key);
                }
            }
            editor.apply();
        }
    }

    public void logMessage(String log) {
        AdLog.debugLog(AdLog.LogArea.BASIC, log);
    }

    // ---- mode and state ----

    public boolean isSandbox() {
        // Reads false until initialize() has written the mode.
        return getBoolean(KEY_SANDBOX, false);
    }

    @Override
    public boolean isTestMode() {
        return getBoolean(KEY_TEST_MODE, false);
    }

    @Override
    public void setTestMode(boolean testMode) {
        putBoolean(KEY_TEST_MODE, testMode);
    }

    /**
     * This method and the two below read or write the same testMode key as isTestMode() and
     * setTestMode().
     */
    public boolean isTestModeEnabled() {
        return isTestMode();
    }

    public boolean isAdTestMode() {
        return isTestMode();
    }

    public void setAdTestMode(boolean adTestMode) {
        setTestMode(adTestMode);
    }

    public void setHideAds(boolean hideAds) {
        putBoolean(KEY_HIDE_ADS, hideAds);
    }

    /**
     * @return the stored ads-enabled flag, or null when none was stored
     */
    public Boolean getAdsFlag() {
        // Returning null lets callers tell an unset flag from a stored false. isAdsEnabled()
        // instead reads an unset flag as true.
        return contains(KEY_ADS_ENABLED) ? getBoolean(KEY_ADS_ENABLED, false) : null;
    }

    public boolean isAdsEnabled() {
        // Unset means enabled, so ads stay on until false is stored.
        return getBoolean(KEY_ADS_ENABLED, true);
    }

    public void setAdsEnabled(boolean enabled) {
        putBoolean(KEY_ADS_ENABLED, enabled);
    }

    public boolean hasDefaultSettings() {
        return getBoolean(KEY_DEFAULT_SETTINGS, false);
    }

    public void setDefaultSettings(boolean defaultSettings) {
        putBoolean(KEY_DEFAULT_SETTINGS, defaultSettings);
    }

    public boolean isSettingsInitialized() {
        return getBoolean(KEY_SETTINGS_INITIALIZED, false);
    }

    public void setSettings(boolean initialized) {
        putBoolean(KEY_SETTINGS_INITIALIZED, initialized);
    }

    public long getLastRequestTime() {
        // Returns -1 when no request time was ever stored, which keeps that case apart from a
        // stored 0.
        return getLong(KEY_LAST_REQUEST_TIME, -1L);
    }

    public void setLastRequestTime(long time) {
        putLong(KEY_LAST_REQUEST_TIME, time);
    }

    public void setSessionTime(long session) {
        putLong(KEY_SESSION_TIME, session);
    }

    public boolean isSignupFlow() {
        return getBoolean(KEY_SIGNUP_FLOW, false);
    }

    /**
     * @return true while the user is in the login flow
     */
    public boolean setStateToShowAds() {
        return getBoolean(KEY_LOGIN_FLOW, false);
    }

    // ---- location, IP, country ----

    /**
     * @return the test location set on the support screen or by the test defaults, or null
     */
    public Location getLocation() {
        // Reads the coordinates written by setLocation(String, String) or
        // setLocationCoordinates(), not the cached device location.
        return readLocation(KEY_LATITUDE, KEY_LONGITUDE);
    }

    public Location getTestLocation() {
        return getLocation();
    }

    /**
     * @return the last device location the app handed over, or null
     */
    public Location getCachedLocation() {
        // Reads the pair written by setLocation(Location).
        return readLocation(KEY_CACHED_LATITUDE, KEY_CACHED_LONGITUDE);
    }

    private Location readLocation(String latitudeKey, String longitudeKey) {
        String latitude = getString(latitudeKey, null);
        String longitude = getString(longitudeKey, null);
        // Both parts are needed. A missing or empty latitude or longitude gives null.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return null;
        }
        try {
            // The provider name only labels the Location built here.
            Location location = new Location("misadex");
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Keeps the app's last device location.
     */
    public void setLocation(Location location) {
        // A null location writes null to both keys, which removes the cached pair, so
        // getCachedLocation() then returns null.
        putString(KEY_CACHED_LATITUDE, location == null ? null : String.valueOf(location.getLatitude()));
        putString(KEY_CACHED_LONGITUDE, location == null ? null : String.valueOf(location.getLongitude()));
    }

    public void setLocation(String latitude, String longitude) {
        // The strings are stored as given and parsed only when read. Text that does not parse is
        // kept but reads back as no location.
        putString(KEY_LATITUDE, latitude);
        putString(KEY_LONGITUDE, longitude);
    }

    @Override
    public void setLocationCoordinates(String latitude, String longitude) {
        setLocation(latitude, longitude);
    }

    public boolean isLocationOverride() {
        return getBoolean(KEY_LOCATION_OVERRIDE, false);
    }

    public void setLocationOverride(boolean override) {
        putBoolean(KEY_LOCATION_OVERRIDE, override);
    }

    @Override
    public void setUseServerLocation(boolean useServerLocation) {
        putBoolean(KEY_USE_SERVER_LOCATION, useServerLocation);
    }

    public String getIpAddress() {
        return getString(KEY_IP_ADDRESS, null);
    }

    @Override
    public void setIpAddress(String ipAddress) {
        putString(KEY_IP_ADDRESS, ipAddress);
    }

    public boolean isIpOverride() {
        return getBoolean(KEY_IP_OVERRIDE, false);
    }

    public void setIpOverride(boolean override) {
        putBoolean(KEY_IP_OVERRIDE, override);
    }

    /**
     * @return the ad country that was set, or null when none was
     */
    public CountryCodes getAdCountry() {
        // Only the alpha-2 key decides whether a country exists. The numeric and alpha-3 parts of
        // the result can still be null.
        if (!contains(KEY_COUNTRY_ISO2)) {
            return null;
        }
        CountryCodes codes = new CountryCodes();
        codes.setNumericCode(getString(KEY_COUNTRY_NUMERIC, null));
        codes.setAlpha2(getString(KEY_COUNTRY_ISO2, null));
        codes.setAlpha3(getString(KEY_COUNTRY_ISO3, null));
        return codes;
    }

    public void setAdCountry(String numericCode, String iso2, String iso3) {
        putString(KEY_COUNTRY_NUMERIC, numericCode);
        putString(KEY_COUNTRY_ISO2, iso2);
        putString(KEY_COUNTRY_ISO3, iso3);
    }

    @Override
    public void setCountry(String numericCode, String iso2, String iso3) {
        setAdCountry(numericCode, iso2, iso3);
    }

    public boolean isCountryOverride() {
        return getBoolean(KEY_COUNTRY_OVERRIDE, false);
    }

    @Override
    public void setCountryOverride(boolean override) {
        putBoolean(KEY_COUNTRY_OVERRIDE, override);
    }

    public String getCountryCodeIso2() {
        // These codes are separate from the ad country set by setAdCountry(). With nothing stored,
        // they read as "US" and "USA".
        return getString(KEY_STORED_ISO2, "US");
    }

    public void setCountryCodeIso2(String code) {
        putString(KEY_STORED_ISO2, code);
    }

    public String getCountryCodeIso3() {
        return getString(KEY_STORED_ISO3, "USA");
    }

    public void setCountryCodeIso3(String code) {
        putString(KEY_STORED_ISO3, code);
    }

    public String getStoredCountryCode() {
        return getCountryCodeIso2();
    }

    public String getStoredRegionCode() {
        // Returns an empty string, not null, when no region was stored.
        return getString(KEY_REGION_CODE, "");
    }

    /**
     * The country override of the support screen counts as the location override of the codes.
     */
    public boolean hasLocationOverride() {
        // Needs both the override flag and a stored ad country; the flag alone gives false.
        return isCountryOverride() && getAdCountry() != null;
    }

    public LocationOverride getLocationOverride() {
        CountryCodes codes = getAdCountry();
        // Without an ad country, the stored alpha-2 code is used. With nothing stored at all, the
        // result is "US" with an empty region.
        return new LocationOverride(codes != null ? codes.getAlpha2() : getStoredCountryCode(), getStoredRegionCode());
    }

    /**
     * Country and region codes that replace the ones the ad server sent.
     */
    public static final class LocationOverride {
        private final String countryCode;
        private final String regionCode;

        LocationOverride(String countryCode, String regionCode) {
            this.countryCode = countryCode;
            this.regionCode = regionCode;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getRegionCode() {
            return regionCode;
        }
    }

    // ---- support e-mail and publisher ----

    public String getEmail() {
        return getString(KEY_EMAIL, null);
    }

    public void setEmail(String email) {
        putString(KEY_EMAIL, email);
    }

    public boolean isEmailOverride() {
        return getBoolean(KEY_EMAIL_OVERRIDE, false);
    }

    public void setEmailOverride(boolean override) {
        putBoolean(KEY_EMAIL_OVERRIDE, override);
    }

    public String getSupportEmail() {
        return getEmail();
    }

    public boolean isSupportEmailEnabled() {
        return isEmailOverride();
    }

    public boolean hasPublisherIdOverride() {
        // True only for a non-empty value, so an empty stored string counts as no override.
        return !TextUtils.isEmpty(getPublisherIdOverride());
    }

    public String getPublisherIdOverride() {
        return getString(KEY_PUBLISHER_ID_OVERRIDE, null);
    }

    // ---- logging ----

    public boolean isLogLevelOverridden() {
        // Only whether a level was stored counts here, not what it holds.
        return contains(KEY_LOG_LEVEL);
    }

    public String getLogLevel() {
        // Returns the stored text as is, or null when no level was stored.
        return getString(KEY_LOG_LEVEL, null);
    }

    public boolean isAreaEnabled(AdLog.LogArea area) {
        // Each area has its own key and is off until it is set.
        return getBoolean(KEY_LOG_AREA + area.name(), false);
    }

    public void setAreaEnabled(AdLog.LogArea area, boolean enabled) {
        putBoolean(KEY_LOG_AREA + area.name(), enabled);
    }

    public boolean isVerboseLogging() {
        return getBoolean(KEY_VERBOSE_LOGGING, false);
    }

    // ---- device and privacy ----

    @Override
    public String getUserAgent() {
        // Returns null when no user agent was stored.
        return getString(KEY_USER_AGENT, null);
    }

    @Override
    public void setUserAgent(String userAgent) {
        putString(KEY_USER_AGENT, userAgent);
    }

    @Override
    public long getUserAgentTime() {
        // Returns 0 when no user agent time was stored.
        return getLong(KEY_USER_AGENT_TIME, 0L);
    }

    @Override
    public void setUserAgentTime(long time) {
        putLong(KEY_USER_AGENT_TIME, time);
    }

    @Override
    public String getAdvertisingId() {
        // Returns an empty string when no advertising ID was stored.
        return getString(KEY_ADVERTISING_ID, "");
    }

    public String getIdfa() {
        return getAdvertisingId();
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return getBoolean(KEY_LIMIT_AD_TRACKING, false);
    }

    /**
     * This alias and the two below all read the limitAdTracking flag, which is false when unset.
     */
    public boolean isLimitAdTracking() {
        return isLimitAdTrackingEnabled();
    }

    public boolean isAdTrackingLimited() {
        return isLimitAdTrackingEnabled();
    }

    public boolean isDoNotTrack() {
        return isLimitAdTrackingEnabled();
    }

    public String getPrivacyString() {
        // Returns "1---" while nothing is stored.
        return getString(KEY_PRIVACY_STRING, "1---");
    }

    public boolean isGdprEnabled() {
        return getBoolean(KEY_GDPR_ENABLED, false);
    }

    public boolean isGdprApplies() {
        return getBoolean(KEY_GDPR_APPLIES, false);
    }

    // ---- support screen ----

    public String getTestAdn() {
        // The same testAdn value also answers getAdNetworkOverride() and getAdSetting(). It reads
        // as "none" when unset.
        return getString(KEY_TEST_ADN, "none");
    }

    public void setTestAdn(String adn) {
        putString(KEY_TEST_ADN, adn);
    }

    @Override
    public String getAdNetworkOverride() {
        return getTestAdn();
    }

    public String getAdSetting() {
        return getTestAdn();
    }

    public String getTestTrackId() {
        // Reads as "none" when unset.
        return getString(KEY_TEST_TRACK_ID, "none");
    }

    public long getDefaultRefreshPeriod() {
        return DEFAULT_REFRESH_PERIOD;
    }

    public long getRefreshPeriod() {
        // Returns 60000 unless a period is stored. A stored 0 is returned as 0, not replaced by
        // the default.
        return getLong(KEY_REFRESH_PERIOD, getDefaultRefreshPeriod());
    }

    public void setRefreshPeriod(long refreshPeriod) {
        putLong(KEY_REFRESH_PERIOD, refreshPeriod);
    }

    public boolean isFastSupportScreen() {
        return getBoolean(KEY_FAST_SUPPORT_SCREEN, false);
    }

    public void setFastSupportScreen(boolean fast) {
        putBoolean(KEY_FAST_SUPPORT_SCREEN, fast);
    }

    public boolean isSaveAdImages() {
        return getBoolean(KEY_SAVE_AD_IMAGES, false);
    }

    public void setSaveAdImages(boolean save) {
        putBoolean(KEY_SAVE_AD_IMAGES, save);
    }

    public boolean isImageCaptureEnabled() {
        return isSaveAdImages();
    }

    public boolean isNativeAdFetchEnabled() {
        // On unless false was stored, unlike most switches here, which read as off when unset.
        return getBoolean(KEY_NATIVE_AD_FETCH, true);
    }

    public void setNativeAdFetchEnabled(boolean enabled) {
        putBoolean(KEY_NATIVE_AD_FETCH, enabled);
    }

    public boolean isNativeAdAllowed() {
        return isNativeAdFetchEnabled();
    }

    public boolean isMelsadexValidationTool() {
        return getBoolean(KEY_VALIDATION_TOOL, false);
    }

    public void setMelsadexValidationTool(boolean enabled) {
        putBoolean(KEY_VALIDATION_TOOL, enabled);
    }

    public boolean isValidationMode() {
        return isMelsadexValidationTool();
    }

    /**
     * @return the native ad display time in seconds set on the support screen, 0 when none
     */
    public int getNativeAdDisplayTime() {
        // Returns 0 when unset, and that value also reaches the two alias getters below.
        return getInt(KEY_NATIVE_AD_DISPLAY_TIME, 0);
    }

    public void setNativeAdDisplayTime(int seconds) {
        putInt(KEY_NATIVE_AD_DISPLAY_TIME, seconds);
    }

    public int getInaMinDisplayTimeSeconds() {
        // Both aliases return the same seconds value. getDefaultMinDisplayTime() widens it to long
        // without changing the unit.
        return getNativeAdDisplayTime();
    }

    public long getDefaultMinDisplayTime() {
        return getNativeAdDisplayTime();
    }

    public int getHistoryLimit() {
        // Returns 10 when unset.
        return getInt(KEY_HISTORY_LIMIT, DEFAULT_HISTORY_LIMIT);
    }

    public void setHistoryLimit(int limit) {
        putInt(KEY_HISTORY_LIMIT, limit);
    }

    public int getAdsHistoryLimit() {
        return getHistoryLimit();
    }

    public String getAdsHistory() {
        // The "adsHistory" key lacks the "ad." prefix, so the history survives clear().
        return getString(KEY_ADS_HISTORY, null);
    }

    public void setAdsHistory(String json) {
        putString(KEY_ADS_HISTORY, json);
    }

    public boolean isAdDebugOverlay() {
        return getBoolean(KEY_AD_DEBUG_OVERLAY, false);
    }

    public void setAdDebugOverlay(boolean enabled) {
        putBoolean(KEY_AD_DEBUG_OVERLAY, enabled);
    }

    public String getCustomAdResponse() {
        return getString(KEY_CUSTOM_AD_RESPONSE, null);
    }

    public void setCustomAdResponse(String response) {
        putString(KEY_CUSTOM_AD_RESPONSE, response);
    }

    public boolean isCustomAdResponseEnabled() {
        // Any non-empty stored response counts as enabled. Turning it off needs null or an empty
        // string.
        return !TextUtils.isEmpty(getCustomAdResponse());
    }

    public int getSampleIndex() {
        // Returns the index set by setCustomResponseIndex(), or 0 when unset.
        return getInt(KEY_CUSTOM_RESPONSE_INDEX, 0);
    }

    public void setCustomResponseIndex(int index) {
        putInt(KEY_CUSTOM_RESPONSE_INDEX, index);
    }

    // ---- feature switches ----

    public boolean isFakeRequestEnabled() {
        return getBoolean(KEY_FAKE_REQUEST, false);
    }

    public boolean isPrimaryOnly() {
        return getBoolean(KEY_PRIMARY_ONLY, false);
    }

    public boolean useNativeMediaPlayer() {
        return getBoolean(KEY_NATIVE_MEDIA_PLAYER, false);
    }

    public boolean isTrackingViewEnabled() {
        return getBoolean(KEY_TRACKING_VIEW, false);
    }

    public boolean isInterstitialEnabled() {
        return getBoolean(KEY_INTERSTITIAL, false);
    }

    /**
     * @return whether ads are checked for OMID, or null when that was never set
     */
    public Boolean getAdConfig() {
        // Returning null when the key is absent lets callers apply their own default. The stored
        // key string is "omidVerify".
        return contains(KEY_AD_CONFIG) ? getBoolean(KEY_AD_CONFIG, false) : null;
    }

    public Boolean getRemoveFullscreenCapping() {
        // Three states: null when never stored, otherwise the stored true or false.
        return contains(KEY_REMOVE_FS_CAPPING) ? getBoolean(KEY_REMOVE_FS_CAPPING, false) : null;
    }

    public boolean isLiteMode() {
        return getBoolean(KEY_LITE_MODE, false);
    }

    public void setLiteMode(boolean liteMode) {
        putBoolean(KEY_LITE_MODE, liteMode);
    }

    public long getLastSamplingTime() {
        return getLong(KEY_LAST_SAMPLING_TIME, 0L);
    }

    public void setLastSamplingTime(long time) {
        putLong(KEY_LAST_SAMPLING_TIME, time);
    }

    public long getDebugReportsTimestamp() {
        return getLong(KEY_DEBUG_REPORTS_TIME, 0L);
    }

    public void setDebugReportsTimestamp(long timestamp) {
        putLong(KEY_DEBUG_REPORTS_TIME, timestamp);
    }

    public boolean shouldSendDebugReports() {
        return getBoolean(KEY_SEND_DEBUG_REPORTS, false);
    }

    public void setShouldSendDebugReports(boolean shouldSend) {
        putBoolean(KEY_SEND_DEBUG_REPORTS, shouldSend);
    }

    // ---- times ----

    public long getLastAppOpenTime() {
        // Returns 0 when no app open time was stored.
        return getLong(KEY_LAST_APP_OPEN_TIME, 0L);
    }

    public void setLastAppOpenTime(long time) {
        putLong(KEY_LAST_APP_OPEN_TIME, time);
    }

    public void setAppOpenShownTime(long time) {
        putLong(KEY_APP_OPEN_SHOWN_TIME, time);
    }

    public void setLastCustomTabHiddenTime(long time) {
        putLong(KEY_CUSTOM_TAB_HIDDEN_TIME, time);
    }

    public long getLastFullScreenTime(FullScreenOpportunity opportunity) {
        // Keeps one time per opportunity, keyed by its name. Reads 0 when that opportunity has
        // none.
        return getLong(KEY_FULL_SCREEN_TIME + opportunity.name(), 0L);
    }

    public void setFullScreenShownTime(FullScreenOpportunity opportunity, long time) {
        putLong(KEY_FULL_SCREEN_TIME + opportunity.name(), time);
    }

    public void setLastAdPosition(AdFormat adFormat, String position) {
        // Keeps one position per ad format name.
        putString(KEY_LAST_AD_POSITION + adFormat.name(), position);
    }

    public boolean isDefaultAdRequested() {
        return getBoolean(KEY_DEFAULT_AD_REQUESTED, false);
    }

    public void markDefaultAdRequested() {
        // Once set, the flag stays true. No method here stores false, and clear() keeps it because
        // the key lacks the "ad." prefix.
        putBoolean(KEY_DEFAULT_AD_REQUESTED, true);
    }

    public long getLastRoktTime() {
        return getLong(KEY_LAST_ROKT_TIME, 0L);
    }

    public void setLastRoktTime(long time) {
        putLong(KEY_LAST_ROKT_TIME, time);
    }

    public String getAdServerConnectResponse() {
        // Kept beside the time from setLastAdServerConnectTime(). Both survive clear().
        return getString(KEY_AD_SERVER_CONNECT, null);
    }

    public void setAdServerConnectResponse(String response) {
        putString(KEY_AD_SERVER_CONNECT, response);
    }

    public long getLastAdServerConnectTime() {
        return getLong(KEY_AD_SERVER_CONNECT_TIME, 0L);
    }

    public void setLastAdServerConnectTime(long time) {
        putLong(KEY_AD_SERVER_CONNECT_TIME, time);
    }

    // ---- fetch state ----

    public boolean isFetchPending(AdRequestType requestType) {
        // One flag per request type name, false when unset.
        return getBoolean(KEY_FETCH_PENDING + requestType.name(), false);
    }

    public void setFetchPending(AdRequestType requestType, boolean pending) {
        putBoolean(KEY_FETCH_PENDING + requestType.name(), pending);
    }

    @Override
    public void setFetchAborted(AdRequestType requestType, boolean aborted) {
        // Stored under its own prefix per request type, apart from the pending flags.
        putBoolean(KEY_FETCH_ABORTED + requestType.name(), aborted);
    }

    public long getLastFakeImpressionTimestamp() {
        return getLong(KEY_LAST_FAKE_IMPRESSION, 0L);
    }

    public void setLastFakeImpressionTimestamp(long timestamp) {
        putLong(KEY_LAST_FAKE_IMPRESSION, timestamp);
    }

    public long getLastInaMinDisplayTime() {
        return getLong(KEY_LAST_INA_MIN_DISPLAY, 0L);
    }

    public void setLastInaMinDisplayTime(long time) {
        putLong(KEY_LAST_INA_MIN_DISPLAY, time);
    }

    public void saveProviderName(BannerAdLayout adLayout, String providerName) {
        // Provider names and track IDs are saved per banner layout. They survive clear() because
        // their keys lack the "ad." prefix.
        putString(KEY_PROVIDER_NAME + adLayout.name(), providerName);
    }

    public String getSavedProviderName(BannerAdLayout adLayout) {
        return getString(KEY_PROVIDER_NAME + adLayout.name(), null);
    }

    public void saveTrackId(BannerAdLayout adLayout, String trackId) {
        putString(KEY_TRACK_ID + adLayout.name(), trackId);
    }

    public String getSavedTrackId(BannerAdLayout adLayout) {
        return getString(KEY_TRACK_ID + adLayout.name(), null);
    }

    // ---- ad data ----

    public String getReportJson(AdFormat adFormat) {
        // Holds report JSON per ad format. clear() drops it, and clearSavedIna() also drops it for
        // NATIVE_AD.
        return getString(KEY_REPORT_JSON + adFormat.name(), null);
    }

    public void setReportJson(AdFormat adFormat, String json) {
        putString(KEY_REPORT_JSON + adFormat.name(), json);
    }

    public String getSavedInaJson() {
        return getString(KEY_SAVED_INA, null);
    }

    public void setSavedInaJson(String json) {
        putString(KEY_SAVED_INA, json);
    }

    public void clearSavedIna() {
        // The null writes remove both keys, so the saved native ad and its report go together.
        put(KEY_SAVED_INA, null);
        put(KEY_REPORT_JSON + AdFormat.NATIVE_AD.name(), null);
    }

    public String getPersistedAds(AdFormat adFormat) {
        // Holds persisted ad JSON per format, or null when none is stored. clear() drops it.
        return getString(KEY_PERSISTED_ADS + adFormat.name(), null);
    }

    public void savePersistedAds(AdFormat adFormat, String json) {
        putString(KEY_PERSISTED_ADS + adFormat.name(), json);
    }

    public String getPreviousAd(AdFormat adFormat) {
        return getString(KEY_PREVIOUS_AD + adFormat.name(), null);
    }

    public void setPreviousAd(AdFormat adFormat, String displayInfo) {
        putString(KEY_PREVIOUS_AD + adFormat.name(), displayInfo);
    }

    /**
     * Holds the default ad JSON per banner layout. It is stored under the "ad." prefix, so clear()
     * drops it.
     */
    public String getDefaultAdData(BannerAdLayout adLayout) {
        return getString(KEY_DEFAULT_AD_DATA + adLayout.name(), null);
    }

    public void setDefaultAdData(BannerAdLayout adLayout, String json) {
        putString(KEY_DEFAULT_AD_DATA + adLayout.name(), json);
    }

    @Override
    public String getSdkOrApiCachedAds(AdFormat adFormat) {
        // Both cache kinds are stored under the "ad." prefix, so clear() drops them along with the
        // other ad data.
        return getString(KEY_SDK_OR_API_CACHED + adFormat.name(), null);
    }

    @Override
    public void setSdkOrApiCachedAds(AdFormat adFormat, String json) {
        putString(KEY_SDK_OR_API_CACHED + adFormat.name(), json);
    }

    @Override
    public String getApiCachedAds(AdFormat adFormat) {
        // Reads a key kept apart from the sdk-or-api cache, so the two caches for one format never
        // overwrite each other.
        return getString(KEY_API_CACHED + adFormat.name(), null);
    }

    @Override
    public void setApiCachedAds(AdFormat adFormat, String json) {
        putString(KEY_API_CACHED + adFormat.name(), json);
    }
}
