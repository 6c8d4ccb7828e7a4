/*
 * Decides which provider and track id an ad layout should use, and detects when that differs from
 * what MellaViaImplementor.show last saved. resolveFor derives the wanted state from remote
 * config, and create rebuilds it from the store. Both run the track id through chooseTrackId, so
 * the primary-only setting and the fallback unit apply the same way. hasChanged compares a state
 * with the stored provider name and track id.
 */
package mellavia;

import static app.misadex.log.AdLog.LogArea.BASIC;

import android.text.TextUtils;

import java.util.Arrays;

import ad.types.AdNetworkType;
import ad.types.BannerAdLayout;
import ad.types.RemoteConfig;
import ads.provider.AmazonBannerAd;
import ads.provider.GoogleAdManagerBannerAd;
import app.ads.AdUnit;
import app.misadex.log.AdLog;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;

public class MellaViaState {
    /**
     * Order matters: resolveFor takes the first matching entry, and the first entry is the default
     * provider.
     */
    private static final String[] PROVIDER_NAMES = {
            GoogleAdManagerBannerAd.getProviderTypeName(),
            AmazonBannerAd.provider.getType()};

    public static final String DEFAULT_PROVIDER = PROVIDER_NAMES[0];

    private BannerAdLayout adType;
    private String providerName;
    private String trackId;

    public MellaViaState(BannerAdLayout adType, String providerName, String trackId) {
        this.adType = adType;
        this.providerName = providerName;
        this.trackId = trackId;
    }

    public static MellaViaState create(BannerAdLayout adType) {
        final String savedProviderName = getSavedProviderName(adType);
        final String trackId = chooseTrackId(adType, savedProviderName, getSavedTrackId(adType));
        return new MellaViaState(adType, savedProviderName, trackId);
    }

    private static String getSavedProviderName(BannerAdLayout adType) {
        return MisaDexStore.getInstance().getSavedProviderName(adType);
    }

    private static String getSavedTrackId(BannerAdLayout adType) {
        return MisaDexStore.getInstance().getSavedTrackId(adType);
    }

    /**
     * Calculate what provider should be used. Check if rc contains a matching provider name.
     */
    public static MellaViaState resolveFor(BannerAdLayout adType) {
        final String providerName = getProviderNameKey(adType);


        String providerFound = Arrays.stream(PROVIDER_NAMES)
                .filter(pn -> matchesProvider(providerName, pn))
                .findFirst()
                .orElse(null);

        String savedTrackId = null;
        final boolean foundFromStore;
        // An unknown configured name falls back to the default provider. Only an empty or null
        // name counts as found, so an unknown name also discards the configured track id. Example:
        // name "xyz" gives the default provider with a null track id, so chooseTrackId returns the
        // fallback unit id unless primary-only is set.
        if (providerFound == null) {
            providerFound = DEFAULT_PROVIDER;

            foundFromStore = TextUtils.isEmpty(providerName);
        } else {
            foundFromStore = true;
        }

        if (foundFromStore) {
            savedTrackId = getTrackIdKey(adType);
        }

        final String trackId = chooseTrackId(adType, providerFound, savedTrackId);
        return new MellaViaState(adType, providerFound, trackId);
    }

    public static String getProviderNameKey(BannerAdLayout adType) {
        final String providerConfigKey = "providerName_" + adType.getValue();
        return RemoteConfig.getString("mellaVia", providerConfigKey, DEFAULT_PROVIDER);
    }

    public static String getTrackIdKey(BannerAdLayout adType) {
        final String trackIdKey = "providerTrackId_" + adType.getValue();
        return RemoteConfig.getString("mellaVia", trackIdKey, null);
    }

    /**
     * Primary-only mode always returns the ad unit's primary id and ignores trackIdParam.
     * Otherwise a non-empty trackIdParam wins, and an empty or null one gives the fallback id. The
     * unit is looked up by the provider's network type and the layout's ad type.
     */
    public static String chooseTrackId(BannerAdLayout adType, String providerName, String trackIdParam) {
        final AdNetworkType adNetworkType = AdNetworkType.parseAdNetworkType(providerName);

        final AdUnit adUnit = AdManager.getAdLoader().getAdUnit(adNetworkType, adType.getAdType());

        if (MisaDexStore.getInstance().isPrimaryOnly()) {
            return adUnit.getPrimary().getId();
        } else {
            if (!TextUtils.isEmpty(trackIdParam)) {
                return trackIdParam;
            } else {
                return adUnit.getFallback().getId();
            }
        }
    }

    private static boolean matchesProvider(String provider, String p) {
        return p.equals(provider);
    }

    public boolean hasChanged() {
        final String savedProviderName = getSavedProviderName(adType);
        // The provider is compared first, and the track id is checked only when the provider is
        // unchanged, so at most one of the two logs is written.
        boolean isDifferent = !providerName.equals(savedProviderName);
        if (!isDifferent) {
            final String savedTrackId = getSavedTrackId(adType);
            isDifferent = !trackId.equals(savedTrackId);
            if (isDifferent) {
                AdLog.debugLog(BASIC, "[Paid][DefaultAd] TrackID changed! savedTrackId=" + savedTrackId + ", trackId=" + trackId);
            }
        } else {
            AdLog.debugLog(BASIC, "[Paid][DefaultAd] Provider changed! savedProviderName=" + savedProviderName + ", providerName=" + providerName);
        }
        return isDifferent;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getTrackId() {
        return trackId;
    }
}
