package adnetwork.adapters;

import app.ads.CommaList;

import ad.api.AdContext;

import ads.AdResponse;

import ads.request.PubmaticBaseRequest;

import auction.RealTimeBid;

import ad.nativeparse.AdRequest2;

import com.galvidex.misadex.store.MisaDexPreferences;

/**
 * Template for Pubmatic requests: initialize creates the request, then configures it. By default
 * configureRequest does nothing.
 */
public abstract class AbstractAdRequest extends RealTimeBid {

    private PubmaticBaseRequest request;

    @Override
    public void initialize(AdContext context, MisaDexPreferences config, AdResponse type, CommaList params) {
        // The order matters, since configureRequest works on the request just created.
        request = createRequest(type, params);
        configureRequest(type, request);
    }

    @Override
    public AdRequest2 getAdPayload() {
        return request;
    }

    protected abstract PubmaticBaseRequest createRequest(AdResponse type, CommaList params);

    protected void configureRequest(AdResponse type, PubmaticBaseRequest request) {
        // subclasses can override as needed
    }
}
