/*
 * Gives the base class a PubMatic video request built from the ad response and the track id parts.
 */
package networks;

import adnetwork.adapters.AbstractAdRequest;
import ads.AdResponse;
import ads.request.PubmaticBaseRequest;
import ads.request.PubmaticVideoRequest;
import app.ads.CommaList;

/**
 * Builds the PubMatic VAST request of a rect.
 */
public class VastPubmaticAdapter extends AbstractAdRequest {

    @Override
    protected PubmaticBaseRequest createRequest(AdResponse type, CommaList params) {
        // Passes false as the third argument.
        return new PubmaticVideoRequest(type, params, false);
    }
}
