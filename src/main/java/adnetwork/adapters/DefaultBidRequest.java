/*
 * Casale bid built from the raw parameter string and the ad type that initialize stored.
 */
package adnetwork.adapters;

import app.ads.CommaList;

import ads.request.CasaleBidRequest;

public class DefaultBidRequest extends AbstractBidRequest {

    @Override
    protected CasaleBidRequest createRequest(CommaList params) {
        return new CasaleBidRequest(params.getRaw(), getAdType());
    }
}
