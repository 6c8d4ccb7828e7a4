/*
 * Template for Casale real-time bids. initialize stores the ad type before calling the subclass's
 * createRequest, so getAdType already works inside it. getAdPayload returns the built request,
 * which stays null until initialize has run.
 */
package adnetwork.adapters;

import app.ads.CommaList;

import ad.api.AdContext;

import ads.AdResponse;

import ads.request.CasaleBaseRequest;

import auction.RealTimeBid;

import ad.nativeparse.AdRequest2;

import com.galvidex.misadex.store.MisaDexPreferences;

public abstract class AbstractBidRequest extends RealTimeBid {

    private CasaleBaseRequest request;
    private AdResponse adType;

    @Override
    public void initialize(AdContext context, MisaDexPreferences config, AdResponse type, CommaList params) {
        adType = type;
        request = createRequest(params);
    }

    @Override
    public AdRequest2 getAdPayload() {
        return request;
    }

    protected abstract CasaleBaseRequest createRequest(CommaList params);

    protected final AdResponse getAdType() {
        return adType;
    }
}
