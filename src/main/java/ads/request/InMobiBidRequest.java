/*
 * InMobi banner bid request. The two-argument constructor defaults to a non-interstitial
 * placement, and each impression gets a banner object from buildBanner.
 */
package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdResponse;

public class InMobiBidRequest extends InMobiBaseRequest {

    public InMobiBidRequest(String siteId, AdResponse data) {
        this(siteId, data, false);
    }

    public InMobiBidRequest(String siteId, AdResponse data, boolean interstitial) {
        super(siteId, data, interstitial);
    }

    @Override
    protected void addImpExtensions(JSONObject imp) throws JSONException {
        buildBanner(imp);
    }
}
