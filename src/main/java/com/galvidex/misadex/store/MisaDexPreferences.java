/*
 * Lists the store accessors that ad requests and adapters use. MisaDexStore implements each of
 * them over its key-value storage, where the cached-ad methods keep one JSON string per ad format.
 */
package com.galvidex.misadex.store;

import ad.types.AdFormat;
import ad.types.AdRequestType;

/**
 * The ad settings that the ad requests and adapters read and write; {@link MisaDexStore} keeps them.
 */
public interface MisaDexPreferences {

    /**
     * Returns the cached ad JSON for one format, or null when none is stored.
     */
    String getSdkOrApiCachedAds(AdFormat adFormat);

    void setSdkOrApiCachedAds(AdFormat adFormat, String json);

    String getApiCachedAds(AdFormat adFormat);

    void setApiCachedAds(AdFormat adFormat, String json);

    String getAdvertisingId();

    boolean isLimitAdTrackingEnabled();

    boolean isTestMode();

    void setTestMode(boolean testMode);

    void setCountry(String numericCode, String iso2, String iso3);

    void setCountryOverride(boolean override);

    void setLocationCoordinates(String latitude, String longitude);

    void setUseServerLocation(boolean useServerLocation);

    void setIpAddress(String ipAddress);

    String getUserAgent();

    void setUserAgent(String userAgent);

    /**
     * Returns 0 when no time was ever stored.
     */
    long getUserAgentTime();

    void setUserAgentTime(long time);

    String getAdNetworkOverride();

    /**
     * Keeps one flag for each request type, keyed by its name.
     */
    void setFetchAborted(AdRequestType requestType, boolean aborted);
}
