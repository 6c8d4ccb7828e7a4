/*
 * Base for Rubicon real-time bids. configureRequest receives the context, the preferences and the
 * freshly built request, so subclasses can adjust it using data that createRequest never sees.
 * getAdPayload returns null until initialize has run.
 */
package adnetwork.adapters;

import app.ads.CommaList;

import ad.api.AdContext;

import ads.AdResponse;

import ads.request.RubiconBaseRequest;

import auction.RealTimeBid;

import ad.nativeparse.AdRequest2;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexPreferences;

import ad.types.AdNetworkType;

/**
 * Template for Rubicon requests: initialize stores the type, creates the request, then configures it.
 * By default configureRequest does nothing.
 */
public abstract class AbstractRubiconRequest extends RealTimeBid {

    private RubiconBaseRequest request;
    private AdResponse adType;

    @Override
    public void initialize(AdContext context, MisaDexPreferences config, AdResponse type, CommaList params) {
        // This must come before createRequest, because subclasses read getAdType while building
        // the request.
        adType = type;
        request = createRequest(params);
        configureRequest(context, config, type, request);
    }

    @Override
    public AdRequest2 getAdPayload() {
        return request;
    }

    protected abstract RubiconBaseRequest createRequest(CommaList params);

    protected void configureRequest(AdContext context, MisaDexPreferences config, AdResponse type, RubiconBaseRequest request) {
        // let subclasses override as needed
    }

    protected final AdResponse getAdType() {
        return adType;
    }

    /**
     * Reads the endpoint from the ad loader's network params, using the VASTRubicon entry when
     * vast is true and the RubiconApi entry otherwise.
     */
    protected final String getRubiconEndpoint(boolean vast) {
        return AdManager.getAdLoader().getNetworkParam(vast ? AdNetworkType.VASTRubicon : AdNetworkType.RubiconApi);
    }
}
