/*
 * Partial AdHandle: subclasses supply the response and loading, and the other methods default to
 * no-ops, a null view and never expired.
 */
package ad.api;

import android.view.View;

import ads.AdResponse;
import misadex.support.AdUtils;

public abstract class BaseAdHandle implements AdHandle {

    public abstract AdResponse getAd();

    public abstract void load();

    /**
     * Both checks must be false; with the defaults only the AdUtils expiry test on getAd()
     * decides.
     */
    public boolean isAvailable() {
        return !isInvalid() && !isExpired();
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setPaused(boolean paused) {
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public AdResponse getAdObject() {
        return getAd();
    }

    @Override
    public boolean isInvalid() {
        return AdUtils.isAdExpired(getAd());
    }

}
