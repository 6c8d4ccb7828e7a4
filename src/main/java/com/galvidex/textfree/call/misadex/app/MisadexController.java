package com.galvidex.textfree.call.misadex.app;

/**
 * Ad state the screens read and change; {@link MisadexImplementor} answers it.
 */
public interface MisadexController {

    boolean isAdsEnabled();

    void resetAds();

    void clearAdCache();

    String getAdIdentifier();

    void setAdsEnabled(boolean adsEnabled);
}
