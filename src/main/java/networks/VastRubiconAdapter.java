/*
 * Reads the first three track id parts as the publisher, site and zone ids of a Rubicon video
 * request, whose endpoint and ad type come from AbstractRubiconRequest.
 */
package networks;

import adnetwork.adapters.AbstractRubiconRequest;
import ads.request.RubiconVideoRequest;
import app.ads.CommaList;
import misadex.support.StringUtils;

/**
 * Builds the Rubicon VAST request of a rect against the VAST Rubicon endpoint.
 */
public class VastRubiconAdapter extends AbstractRubiconRequest {

    @Override
    protected RubiconVideoRequest createRequest(CommaList params) {
        String endpoint = getRubiconEndpoint(true);
        // Each part is parsed with 0 as its fallback value.
        int publishId = StringUtils.parseIntOrDefault(params.getPart(0), 0);
        int siteId = StringUtils.parseIntOrDefault(params.getPart(1), 0);
        int zoneId = StringUtils.parseIntOrDefault(params.getPart(2), 0);
        // The endpoint goes second, between the publisher id and the site id.
        return new RubiconVideoRequest(publishId, endpoint, siteId, zoneId, getAdType());
    }
}
