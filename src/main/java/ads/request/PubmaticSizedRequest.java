/*
 * PubMatic video request built from a CommaList id pair and always non-interstitial. Its video
 * object gets width and height converted from dp to pixels.
 */
package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdResponse;
import misadex.support.DeviceUtils2;
import app.ads.CommaList;

public class PubmaticSizedRequest extends PubmaticBaseRequest {

    /**
     * Both sizes default to 0, so they must be set before impressions are built, or dpToPx(0) is
     * sent.
     */
    private int height;
    private int width;

    public PubmaticSizedRequest(AdResponse data, CommaList pair) {
        super(pair.getFirst(), pair.getLast(), false, data);
    }

    @Override
    protected void addImpExtensions(JSONObject imp) throws JSONException {

        JSONObject video = buildVideo(imp);
        video.put("w", DeviceUtils2.dpToPx(width));
        video.put("h", DeviceUtils2.dpToPx(height));
    }

    public void setHeight(final int value) {
        this.height = value;
    }

    public void setWidth(final int value) {
        this.width = value;
    }

}
