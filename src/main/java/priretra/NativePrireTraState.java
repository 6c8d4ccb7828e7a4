/*
 * Fetch gate for native ads that runs PrireTraState's limit check with ignoreLimits set. It does
 * so only when ads are not hidden and no current native ad exists. With an existing ad it marks
 * the fetch aborted for the waterfall type, and with hidden ads it clears the current ad; both
 * cases return null, so no request state follows.
 */
package priretra;

import static app.misadex.log.AdLog.LogArea.INA;

import ad.core.AdComponent;
import ad.fetch2.WaterfallInfo;
import ad.refresh.InboxNativeAd;
import app.misadex.log.AdLog;
import com.galvidex.misadex.managers.AdManager;

public class NativePrireTraState extends PrireTraState {

    public NativePrireTraState(WaterfallInfo adRequest) {
        super(adRequest, true);
    }

    @Override
    public AdComponent execute() {
        if (!AdManager.isHideAds()) {
            if (!InboxNativeAd.hasCurrentAd()) {
                return super.execute();
            }
            AdLog.infoLog(INA, "[NativePrireTraState] Native Ad fetch aborted: we already have an INA Ad.");
            getDataStore().setFetchAborted(adRequest.getWfType(), true);
        } else {
            InboxNativeAd.clearCurrentAd();
            AdLog.infoLog(INA, "[NativePrireTraState] Native Ad fetch aborted: isHideAds = true");
        }
        return null;
    }
}
