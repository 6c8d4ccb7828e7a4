/*
 * Builds the impression extension of a RubiconBaseRequest for a fixed-size ad unit. The banner
 * object obtained from the base class's buildBanner gets "w" and "h" values taken from this
 * object's width and height and passed through DeviceUtils2.dpToPx. It also gets an "ext" object
 * that nests a constant size_id under the key "rp".
 */
package ads.request;

import ads.AdResponse;
import misadex.support.DeviceUtils2;
import misadex.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad request for a sized ad unit.
 */
public class SizedAdRequest extends RubiconBaseRequest {

    /**
     * Read by addImpExtensions through getWidth; within this class only setWidth assigns it, while
     * the constructor's width argument goes to the superclass.
     */
    private int width;

    /**
     * Read by addImpExtensions through getHeight; within this class only setHeight assigns it,
     * while the constructor's height argument goes to the superclass.
     */
    private int height;

    public SizedAdRequest(int profileId, String slotName, int width, int height, AdResponse adResponseSetter) {
        super(profileId, slotName, width, height, adResponseSetter);
    }

    /**
     * @see RubiconBaseRequest#addImpExtensions(JSONObject)
     */
    @Override
    protected void addImpExtensions(JSONObject impJsonObject) throws JSONException {
        // buildBanner comes from RubiconBaseRequest, and the size values and ext are written into
        // the banner object it returns.
        JSONObject bannerObject = buildBanner(impJsonObject);
        bannerObject.put("w", DeviceUtils2.dpToPx(getWidth()));
        bannerObject.put("h", DeviceUtils2.dpToPx(getHeight()));
        JSONObject jsonObject = buildExtJson();
        bannerObject.put("ext", jsonObject);
    }

    /**
     * @return A Json object containing extension info for
     * sized ads:
     * <p/>
     * {
     * "rp" : {
     * "size_id" : integer size id
     * }
     * }
     * @throws org.json.JSONException
     */
    private JSONObject buildExtJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The size id is a fixed constant, so every instance sends the same value whatever width
        // and height it holds.
        JSONObject sizeJsonObject = JsonUtils.createJsonObject("size_id", Integer.valueOf(203));
        jsonObject.put("rp", sizeJsonObject);
        return jsonObject;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


}
