/*
 * Builds an InMobi native request that asks for a title and an image, and hands the returned bid
 * to the native parser. The parser gets the same asset set, so the request and the parsing agree
 * on which assets count.
 */
package ads.generic;

import android.os.Message;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

import ad.nativeparse.NativeAdParser;
import ad.nativeparse.NativeAssetType;
import ad.nativeparse.NativeRequestBuilder;
import ads.AdResponse;
import ads.request.InMobiBaseRequest;
import com.galvidex.common.messaging.HandleException;

/**
 * InMobi OpenRTB request for a native ad; the bid's markup is parsed into native ad details.
 */
public class GenericAdRequest extends InMobiBaseRequest {

    private static final EnumSet<NativeAssetType> REQUIRED_ASSETS =
            EnumSet.of(NativeAssetType.ASSET_TITLE, NativeAssetType.ASSET_IMAGE);

    public GenericAdRequest(String tagId, AdResponse data, boolean interstitial) {
        super(tagId, data, interstitial);
    }

    @Override
    protected void addImpExtensions(JSONObject imp) throws JSONException {
        NativeRequestBuilder.INSTANCE.buildNativeRequest(imp, REQUIRED_ASSETS, getApiFrameworks());
    }

    @Override
    protected void attachAdResponse(Message msg, JSONObject bid) throws HandleException, JSONException {
        // The request's hash code in hex is passed as the first argument. "adm" is the OpenRTB bid
        // field that carries the ad markup.
        NativeAdParser.INSTANCE.parseNativeAd(Integer.toHexString(hashCode()), getExtensions(), msg, bid, REQUIRED_ASSETS, "adm");
    }
}
