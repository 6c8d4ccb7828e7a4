/*
 * Pubmatic request that builds a sized request and sets a fixed width and height for banner and
 * rectangle formats; any other format keeps the size the request got when it was constructed.
 */
package adnetwork.adapters;

import app.ads.CommaList;

import ads.AdResponse;

import ads.request.PubmaticBaseRequest;
import ads.request.PubmaticSizedRequest;

import ad.types.AdDimensions;
import ad.types.AdFormat;

public class BannerAdRequest extends AbstractAdRequest {

    @Override
    protected void configureRequest(AdResponse type, PubmaticBaseRequest request) {
        super.configureRequest(type, request);

        boolean isBanner = type.getSourceConfig() == AdFormat.BANNER;
        boolean isRectangle = type.getSourceConfig() == AdFormat.RECT;
        // The cast holds because createRequest below returns a PubmaticSizedRequest; a subclass
        // returning another type would throw ClassCastException here.
        PubmaticSizedRequest sized = (PubmaticSizedRequest) request;
        if (isBanner) {
            sized.setWidth(AdDimensions.bannerAdWidth);
            sized.setHeight(AdDimensions.bannerAdHeight);
        } else if (isRectangle) {
            sized.setWidth(AdDimensions.lrecAdWidth);
            sized.setHeight(AdDimensions.lrecAdHeightHtml);
        }
    }

	@Override
	protected PubmaticBaseRequest createRequest(AdResponse type, CommaList params) {
		return new PubmaticSizedRequest(type, params);
	}
}
