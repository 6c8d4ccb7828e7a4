/*
 * Builds an OpenX real-time bid request from the raw parameters plus device, app and network
 * details, and returns it as the ad payload. getAdPayload returns null until initialize has run.
 */
package adnetwork.adapters;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ads.CommaList;

import ad.api.AdContext;

import auction.AbstractAuctionBid;

import misadex.support.DeviceInfo;

import ads.AdResponse;

import ads.request.OpenXAdRequest;

import ad.nativeparse.AdRequest2;

import ad.types.AdDimensions;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexPreferences;

import app.misadex.log.AdLog;

public class ParamsBidRequest extends AbstractAuctionBid {

    private OpenXAdRequest request;

    @Override
    public void initialize(AdContext context, MisaDexPreferences config, AdResponse adType, CommaList params) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Reports "wifi" when there is no active network or the active network is wifi; any other
        // connection type counts as "carrier".
        String netType = (networkInfo == null || networkInfo.getType() == ConnectivityManager.TYPE_WIFI) ? "wifi" : "carrier";

        request = new OpenXAdRequest(params.getRaw());
        request.setAdvertisingId(config.getAdvertisingId());
        request.setLimitAdTracking(config.isLimitAdTrackingEnabled());
        request.setAppName(DeviceInfo.getAppName(getAppContext()));
        request.setAppBundle(getAppContext().getPackageName());
        // The format value is a fixed string, sent unchanged whatever adType is.
        request.setAdFormat("3,5");
        request.setCountry(AdManager.getCountryCode());
        // The IP address field is filled from AdManager's publisher id.
        request.setIpAddress(AdManager.getPublisherId());
        request.setNetwork(netType);
        // The OpenRTB section is added from adType before the size is chosen below.
        request.addOpenRtb(adType);

        // Only banner and rectangle formats get an ad size. Every other format leaves the size
        // unset and only writes a debug log entry for that ad type.
        switch (adType.getSourceConfig()) {
            case BANNER:
                request.setAdSize(AdDimensions.bannerAdWidth, AdDimensions.bannerAdHeight);
                break;
            case RECT:
                request.setAdSize(AdDimensions.lrecAdWidth, AdDimensions.lrecAdHeightHtml);
                break;
            default:
                AdLog.debugLogByAdType(adType.getSourceConfig(), "AdSize param not set for: " + adType.getSourceConfig() + " adType");
        }
    }

    @Override
    public AdRequest2 getAdPayload() {
        return request;
    }
}
