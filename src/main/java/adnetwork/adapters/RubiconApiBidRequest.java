/*
 * Rubicon API request that uses the non-VAST endpoint. It reads the first three parameter parts as
 * publisher, site and zone ids, and any part that does not parse as an integer becomes 0.
 */
package adnetwork.adapters;

import app.ads.CommaList;

import misadex.support.StringUtils;

import ads.request.RubiconBaseRequest;

import ads.request.SizedAdRequest;

public class RubiconApiBidRequest extends AbstractRubiconRequest {

    @Override
    protected RubiconBaseRequest createRequest(CommaList params) {
        String endpoint = getRubiconEndpoint(false);
        int publishId = StringUtils.parseIntOrDefault(params.getPart(0), 0);
        int siteId = StringUtils.parseIntOrDefault(params.getPart(1), 0);
        int zoneId = StringUtils.parseIntOrDefault(params.getPart(2), 0);
        return new SizedAdRequest(publishId, endpoint, siteId, zoneId, getAdType());
    }
}
