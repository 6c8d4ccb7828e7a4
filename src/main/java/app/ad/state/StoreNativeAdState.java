/*
 * Sets a native ad response and its details as the current inbox ad, then sends message 6006
 * through the request service. Both steps are logged with the ad's request.
 */
package app.ad.state;

import ad.core.AdComponent;
import app.misadex.log.AdLog;
import com.galvidex.common.messaging.RequestService;
import ad.refresh.InboxNativeAd;
import ads.AdDetails;
import ads.AdResponse;

public class StoreNativeAdState extends AdComponent {

    private AdDetails adStore;
    private AdResponse nativeAd;

    public StoreNativeAdState(AdResponse nativeAd, AdDetails adStore) {
        this.adStore = adStore;
        this.nativeAd = nativeAd;
    }

    @Override
    public AdComponent execute() {
        AdLog.infoLog(AdLog.LogArea.INA, "[InaAd]  [StoreNativeAdState] Storing native ad: " + nativeAd.getRequest());
        // This must come before message 6006 is sent, so anything that reacts to that message
        // finds the new ad already set.
        InboxNativeAd.setCurrentAd(adStore, nativeAd);
        // INA updated: the inbox list reloads and takes the new ad.
        RequestService.getInstance().sendMessage(6006);
        AdLog.infoLog(AdLog.LogArea.INA, "[InaAd]  [StoreNativeAdState] Stored native ad: " + nativeAd.getRequest());
        return null;
    }
}
