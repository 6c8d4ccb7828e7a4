/*
 * Picks the track id for an ad request and stores a formatted copy on the AdResponse as its ad
 * position. A request-supplied id wins when allowed. Otherwise the ad unit for the network and
 * format supplies its test or default id, depending on test mode in MisaDexStore. For Fyber
 * networks the stored form becomes "appId,spotId".
 */
package misadex.support;

import android.text.TextUtils;

import ads.AdResponse;
import app.ads.AdUnit;
import app.ads.CommaList;
import app.ads3.FyberSdkInitializer;
import app.misadex.log.AdLog;
import ad.types.AdFormat;
import ad.types.AdNetworkType;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.managers.AdNetworkBase;
import com.galvidex.misadex.store.MisaDexStore;

public class TrackIdResolver {

    public static CommaList resolveTrackId(AdResponse adInfo) {
        AdNetworkType adNet = adInfo.getRequest();
        AdFormat adType = adInfo.getSourceConfig();
        String overrideTrackId = adInfo.getRequestId();
        boolean hasOverrideTrackId = !TextUtils.isEmpty(overrideTrackId);
        boolean testMode = MisaDexStore.getInstance().isTestMode();
        // Any configured test track id other than the literal "none" blocks the override.
        boolean hasTestTrackIdConfigured = !MisaDexStore.getInstance().getTestTrackId().equals("none");
        // VIDEO_REWARD ads may be overridden only when the network is a rewarded-video network;
        // any other format always may.
        boolean canOverride = (adType != AdFormat.VIDEO_REWARD) || AdNetworkBase.isRewardedVideo(adNet);

        AdUnit adUnit = AdManager.getAdLoader().getAdUnit(adNet, adType);
        String tag = "[" + adNet.getType() + "] ";
        CommaList aid = null;
        // An override needs all four conditions: it is allowed, the id is non-empty, no test id is
        // configured, and test mode is off.
        if (canOverride && hasOverrideTrackId && !hasTestTrackIdConfigured && !testMode) {
            AdLog.debugLogByAdType(adType, "[AdFetcher] [TrackIdHelper] " + tag + "Overriding track id with: " + overrideTrackId);
            aid = new CommaList(overrideTrackId);
        } else if (adUnit != null) {
            if (testMode) {
                aid = adUnit.getTestTrackId();
                AdLog.debugLogByAdType(adType, "[AdFetcher] [TrackIdHelper] " + tag + "Use test trackId: " + aid.getRaw());
            } else {
                aid = adUnit.getDefaultTrackId();
                AdLog.debugLogByAdType(adType, "[AdFetcher] [TrackIdHelper] " + tag + "Use default trackId: " + aid.getRaw());
            }
        } else {
            AdLog.debugLogByAdType(adType, "[AdFetcher] [TrackIdHelper] Default and test trackId not found for: " + adNet + ", adType: " + adType);
        }
        // When no id is found, null is returned and the ad position is left unchanged.
        if (aid != null) {
            adInfo.setAdPosition(formatTrackId(adNet, aid));
        }
        return aid;
    }

    private static String formatTrackId(AdNetworkType adNet, CommaList adPos) {
        try {
            // The app id comes from FyberSdkInitializer, and the spot id is the last entry of the
            // list. Any exception falls back to the raw list.
            if (AdNetworkType.FyberSdkStatic == adNet || AdNetworkType.FyberSdkVideo == adNet) {
                String appId = FyberSdkInitializer.resolveAppId(adPos);
                String spotId = adPos.getLast();
                return appId + "," + spotId;
            }
        } catch (Exception e) {
            // Fall back to the raw track id below
        }
        return adPos.getRaw();
    }
}
