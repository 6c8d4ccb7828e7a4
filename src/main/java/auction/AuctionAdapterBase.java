package auction;

import ad.api.LoadableAdHandle;
import ads.AdResponse;
import misadex.support.AdUtils;

/**
 * SDK participant that is itself the ad handle: once loaded, the waterfall shows this object, and
 * a timeout destroys it.
 */
public abstract class AuctionAdapterBase extends BaseBid implements LoadableAdHandle {

    @Override
    protected Object getSelf() {
        return this;
    }

    @Override
    protected void onTimeout() {
        logDebug("OnTimeout.");
        destroy();
    }

    @Override
    public AdResponse getAdObject() {
        return adInfo;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean isInvalid() {
        return AdUtils.isAdExpired(adInfo);
    }
}
