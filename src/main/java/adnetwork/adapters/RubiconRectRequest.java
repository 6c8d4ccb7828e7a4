/*
 * Rubicon rectangle request that uses the non-VAST endpoint. It turns the first three parameter
 * parts into publisher, site and zone ids, with 0 for any part that does not parse.
 */
package adnetwork.adapters;

import app.ads.CommaList;

import misadex.support.StringUtils;

import ads.request.RubiconBannerRequest;

public class RubiconRectRequest extends AbstractRubiconRequest {

    @Override
    protected RubiconBannerRequest createRequest(CommaList params) {
        String endpoint = getRubiconEndpoint(false);
        int publishId = StringUtils.parseIntOrDefault(params.getPart(0), 0);
        int siteId = StringUtils.parseIntOrDefault(params.getPart(1), 0);
        int zoneId = StringUtils.parseIntOrDefault(params.getPart(2), 0);
        return new RubiconBannerRequest(publishId, endpoint, siteId, zoneId, getAdType());
    }
}
