package com.galvidex.misadex.manager;

import com.galvidex.misadex.core.MisadexAdapter;
import com.galvidex.misadex.core.MisadexType;
import com.galvidex.misadex.managers.AdManagerFacade;
import com.galvidex.misadex.store.MisaDexStore;
import com.galvidex.utilities.file.PingerFileProvider;

/**
 * The app's handle on the ad library: starts {@link com.galvidex.misadex.managers.AdManager} and
 * switches its ad state.
 */
public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private boolean versionUpdated;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Initializes the ad library with the app's adapter.
     */
    public static void initialize(MisadexType type, MisadexAdapter adapter, PingerFileProvider fileProvider) {
        com.galvidex.misadex.managers.AdManager.initialize(type.getSkuType(), adapter);
    }

    public void setVersionUpdated(boolean versionUpdated) {
        this.versionUpdated = versionUpdated;
    }

    /**
     * A new configuration can change the ad state, so ads are requested again unless they are hidden.
     */
    public void onConfigLoaded() {
        if (isAdsEnabled()) {
            com.galvidex.misadex.managers.AdManager.setStateToShowAds();
        }
    }

    public void onSettingsLoaded() {
        AdManagerFacade.ensureSettings();
    }

    public boolean isAdsEnabled() {
        return AdManagerFacade.isAdsEnabled();
    }

    public void setAdsEnabled(boolean adsEnabled) {
        AdManagerFacade.setAdsEnabled(adsEnabled);
        if (adsEnabled) {
            com.galvidex.misadex.managers.AdManager.setStateToShowAds();
        } else {
            com.galvidex.misadex.managers.AdManager.setStateToNoAds();
        }
    }

    /**
     * Drops every ad and, while ads are enabled, requests them anew.
     */
    public void resetAds() {
        com.galvidex.misadex.managers.AdManager.setStateToNoAds();
        if (isAdsEnabled()) {
            com.galvidex.misadex.managers.AdManager.setStateToShowAds();
        }
    }

    public String getAdIdentifier() {
        return MisaDexStore.getInstance().getAdvertisingId();
    }
}
