package ads.video;

import android.os.Message;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

import ad.nativeparse.NativeAdParser;
import ad.nativeparse.NativeAssetType;
import ad.nativeparse.NativeRequestBuilder;
import ads.AdResponse;
import ads.request.PubmaticBaseRequest;
import com.galvidex.common.messaging.HandleException;

/**
 * PubMatic OpenRTB request for a native ad. The track id's first part is the profile id and its
 * last part the placement id; the bid's markup is parsed into native ad details.
 */
public class MultiPartAdRequest extends PubmaticBaseRequest {

    private static final EnumSet<NativeAssetType> REQUIRED_ASSETS =
            EnumSet.of(NativeAssetType.ASSET_TITLE, NativeAssetType.ASSET_IMAGE);

    public MultiPartAdRequest(String profileId, String placementId, AdResponse data, boolean interstitial) {
        super(profileId, placementId, interstitial, data);
    }

    @Override
    protected void addImpExtensions(JSONObject imp) throws JSONException {
        NativeRequestBuilder.INSTANCE.buildNativeRequest(imp, REQUIRED_ASSETS, getApiFrameworks());
    }

    @Override
    protected void attachAdResponse(Message msg, JSONObject bid) throws HandleException, JSONException {
        NativeAdParser.INSTANCE.parseNativeAd(Integer.toHexString(hashCode()), getExtensions(), msg, bid, REQUIRED_ASSETS, "adm");
    }
}
