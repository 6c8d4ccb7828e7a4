/*
 * Builds the impression of a Smaato native request that asks for a title and an image asset. Like
 * every TrackIdBidRequest, it is never sent and ends as unfilled.
 */
package ads.request;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

import ad.nativeparse.NativeAssetType;
import ad.nativeparse.NativeRequestBuilder;
import ads.AdResponse;
import app.ads.CommaList;

/**
 * The Smaato OpenRTB request for a native ad (see {@link TrackIdBidRequest}).
 */
public class NativeAdRequest extends TrackIdBidRequest {

    public NativeAdRequest(AdResponse data, CommaList trackIds, boolean interstitial) {
        super(data, trackIds, interstitial);
    }

    @Override
    protected void addImpExtensions(JSONObject imp) throws JSONException {
        // A fresh asset set is built on every call.
        NativeRequestBuilder.INSTANCE.buildNativeRequest(imp,
                EnumSet.of(NativeAssetType.ASSET_TITLE, NativeAssetType.ASSET_IMAGE), getApiFrameworks());
    }
}
