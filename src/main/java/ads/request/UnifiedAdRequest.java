package ads.request;

import android.os.Message;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

import ad.nativeparse.NativeAdParser;
import ad.nativeparse.NativeAssetType;
import ad.nativeparse.NativeRequestBuilder;
import ads.AdResponse;
import app.ads.CommaList;
import com.galvidex.common.messaging.HandleException;

/**
 * The OpenRTB request for a native ad shown in the app's own layout, for the networks these sources
 * hold no native endpoint for (Smaato OpenRTB, Vrtcal, Taboola); see {@link TrackIdBidRequest}. The
 * bid's markup is parsed into native ad details.
 */
public class UnifiedAdRequest extends TrackIdBidRequest {

    private static final EnumSet<NativeAssetType> REQUIRED_ASSETS =
            EnumSet.of(NativeAssetType.ASSET_TITLE, NativeAssetType.ASSET_IMAGE);

    public UnifiedAdRequest(AdResponse data, CommaList trackIds, boolean interstitial) {
        super(data, trackIds, interstitial);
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
