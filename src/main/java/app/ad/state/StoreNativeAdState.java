package app.ad.state;

import ad.core.AdComponent;
import app.misadex.log.AdLog;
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
        InboxNativeAd.setCurrentAd(adStore, nativeAd);
        AdLog.infoLog(AdLog.LogArea.INA, "[InaAd]  [StoreNativeAdState] Stored native ad: " + nativeAd.getRequest());
        return null;
    }
}
