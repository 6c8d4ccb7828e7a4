package ads.request;

import ads.AdResponse;
import app.ads.CommaList;

/**
 * The Verve API requests (see {@link TrackIdBidRequest}).
 */
public abstract class VerveAdRequest extends TrackIdBidRequest {

    protected VerveAdRequest(AdResponse data, CommaList trackIds, boolean interstitial) {
        super(data, trackIds, interstitial);
    }
}
