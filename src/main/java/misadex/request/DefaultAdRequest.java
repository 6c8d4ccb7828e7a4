/*
 * Requests a default ad for an AdEventSink and forwards the first usable entry of the reply to it.
 * The constructor fixes every query parameter, choosing screenName from the item's format.
 * dispatchJson accepts result as either an array or a single object, normalises it to an array and
 * hands it to parseAds. parseAds tries the entries in order and stops at the first one parseAd
 * accepts, which is delivered through sendAdEvent on the item.
 */
package misadex.request;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.misadex.store.MisaDexStore;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ads2.AdEventSink;
import app.misadex.log.AdLog;
import net.rentarex.JsonRequest;

public class DefaultAdRequest extends JsonRequest {

    private final AdEventSink adItem;

    /**
     * adItem must be assigned before getAdItem() is read below, and must be non-null, since
     * getConfig() is called on it here. Only RECT and DEFAULT_APP_OPEN add a screenName; other
     * formats send none.
     */
    public DefaultAdRequest(AdEventSink adItem) {
        setTag("GetDefaultAd");
        this.adItem = adItem;
        addParam("type", "default");

        if (getAdItem().getConfig() == AdFormat.RECT) {
            addParam("screenName", "default_rec");
        } else if (getAdItem().getConfig() == AdFormat.DEFAULT_APP_OPEN) {
            // if this is a default app open full screen then we need to ask for default app open page on ad server
            addParam("screenName", "default_appopen");
        }
        addParam("useMulti", "1");

        addParam("idfa", MisaDexStore.getInstance().getIdfa());
        addParam("lang", Locale.getDefault().getLanguage());
    }

    private AdEventSink getAdItem() {
        return adItem;
    }

    @Override
    protected String getBaseUrl() {
        // Rebuilt on each call from the current ad zone and session id, joined as zone?session.
        return AdManager.getAdZone() + "?" + AdManager.getAdSessionId();
    }

    @Override
    protected JSONObject buildPayload() throws JSONException {
        return null;
    }

    @Override
    protected String getMethodName() {
        return "GET";
    }

    /**
     * A missing src or adId throws JSONException from getString. An empty adId or the NoAd marker
     * returns false, so the next entry is tried, but an unknown src throws, which ends parseAds
     * for the whole reply.
     */
    private boolean parseAd(JSONObject adJson) throws JSONException {
        String source = adJson.getString("src");
        String adId = adJson.getString("adId");

        AdLog.debugLog(getLogLevel(), "[DefaultAdRequest] Default Ad Response: " + adJson);

        if (TextUtils.isEmpty(adId)) {
            AdLog.debugLog(getLogLevel(), "[DefaultAdRequest] Empty adId");
            return false;
        }

        if (adId.equals("NoAd")) {
            AdLog.debugLog(getLogLevel(), "[DefaultAdRequest] adId is \"NoAd\"");
            return false;
        }

        // src can be AdNetworkType.Pinger or AdNetworkType.Inline. Any other is invalid.
        if (!source.equals(AdNetworkType.Inline.getType()) && !source.equals(AdNetworkType.Pinger.getType())) {
            throw new JSONException("Unknown source! Ad Network must be \"pinger\" or \"inline\".");
        }

        // optString returns "" for absent keys, so a missing or empty linkurl or imgurl both
        // reject the entry, and the getString calls that follow cannot fail.
        if (TextUtils.isEmpty(adJson.optString("linkurl")) || TextUtils.isEmpty(adJson.optString("imgurl"))) {
            AdLog.errorLog(getLogLevel(), source + " is missing link url or image url. Ad type: " + getAdItem().getConfig());
            return false;
        }

        String linkUrl = adJson.getString("linkurl");
        String imgUrl = adJson.getString("imgurl");
        // minDisplayTime arrives in seconds and is passed on in milliseconds: 3 becomes 3000, and
        // a missing value becomes 0.
        long minDisplayTime = adJson.optLong("minDisplayTime", 0) * 1000L;
        String tier = adJson.optString("tier", "");
        String label = adJson.optString("inaSponsoredLabel");

        getAdItem().sendAdEvent(adId, imgUrl, linkUrl, tier, label, minDisplayTime);

        return true;
    }

    @Override
    protected void dispatchJson(JSONObject ret, Message msg) throws JSONException, HandleException {
        if (ret.has("result")) {
            JSONArray array;
            // A single object under result is wrapped in a one-element array so both shapes share
            // parseAds. The boolean that parseAds returns is not used here; delivery happens
            // through sendAdEvent.
            if (ret.get("result") instanceof JSONArray) {
                array = ret.getJSONArray("result");
            } else {
                array = new JSONArray();
                array.put(ret.get("result"));
            }

            parseAds(array);
        } else if (ret.has("sysError")) {
            handleSysError(ret, msg);
        } else {
            handleErrorBody(ret, msg);
        }
    }

    @Override
    protected void handleResult(JSONObject ret, Message msg) throws JSONException, HandleException {
    }

    public boolean parseAds(JSONArray json) throws JSONException {
        boolean successfullyParsed = false;

        // At most one sendAdEvent happens per reply, because the loop breaks on the first accepted
        // entry. An empty array returns false without calling it.
        for (int i = 0; i < json.length(); i++) {
            boolean parseResult = parseAd(json.getJSONObject(i));

            // Check to let at least one give back a result
            if (parseResult) {
                successfullyParsed = true;
                break;
            }
        }

        return successfullyParsed;
    }

    @Override
    public AdLog.LogArea getLogLevel() {
        // Falls back to BASIC when no item is attached.
        if (getAdItem() == null) {
            return AdLog.LogArea.BASIC;
        }
        return AdLog.toLogArea(getAdItem().getConfig());
    }
}
