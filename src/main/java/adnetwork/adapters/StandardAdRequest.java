/*
 * Pubmatic banner request created with a false flag. It keeps the base class's no-op
 * configureRequest, so no size is set here.
 */
package adnetwork.adapters;

import app.ads.CommaList;

import ads.AdResponse;

import ads.request.PubmaticBannerRequest;
import ads.request.PubmaticBaseRequest;

public class StandardAdRequest extends AbstractAdRequest {

    @Override
    protected PubmaticBaseRequest createRequest(AdResponse type, CommaList params) {
        return new PubmaticBannerRequest(type, params, false);
    }
}
