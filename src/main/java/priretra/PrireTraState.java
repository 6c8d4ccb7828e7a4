/*
 * First step of an ad fetch: asks PrireTraChecker whether the limit for the ad type was hit.
 * Unless that and adRequest.isEnabled() both hold, it returns a GetAdRequestState to continue the
 * fetch.
 */
package priretra;

import ad.core.AdComponent;
import ad.fetch2.WaterfallInfo;
import misadex.state.GetAdRequestState;
import app.misadex.log.AdLog;
import com.galvidex.misadex.managers.PrireTraChecker;

public class PrireTraState extends AdComponent {

    protected WaterfallInfo adRequest;
    private boolean ignoreLimits;

    PrireTraState(final WaterfallInfo adRequest, boolean ignoreLimits) {
        this.adRequest = adRequest;
        this.ignoreLimits = ignoreLimits;
    }

    private boolean isScreenLimitHit() {
        return adRequest.isEnabled();
    }

    @Override
    public AdComponent execute() {
        final boolean limitHit = PrireTraChecker.checkPrireTraAndNotify(null, adRequest.getAdType().getValue(), null);
        // When both are true the fetch stops with null, and if ignoreLimits is set the abort is
        // also recorded in the data store. A limit hit alone only logs, and the fetch proceeds.
        if (limitHit && isScreenLimitHit()) {
            AdLog.infoLogByAdInfo(adRequest.getWfType(), "[PrireTraState] Fetch aborted: screen limit was hit");
            if (ignoreLimits) {
                getDataStore().setFetchAborted(adRequest.getWfType(), true);
            }
            return null;
        } else if (limitHit) {
            AdLog.infoLogByAdInfo(adRequest.getWfType(), "[PrireTraState] Screen limits NOT respected. Ignore limits flag is ON.");
        }
        return new GetAdRequestState(adRequest);

    }
}
