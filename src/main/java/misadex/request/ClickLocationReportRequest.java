/*
 * Reports where a user tapped an ad and whether the click succeeded. Callers fill the fields
 * through setters and then call submit(). submit refuses to send when AdManager has no ad tag URL,
 * and otherwise hands off to the base JsonRequest submit. Replies are only logged, with success
 * judged by the presence of a success key.
 */
package misadex.request;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.common.messaging.HandleException;

import org.json.JSONException;
import org.json.JSONObject;

import ad.types.AdFormat;
import app.misadex.log.AdLog;
import net.rentarex.JsonRequest;

public class ClickLocationReportRequest extends JsonRequest {

    private String adId;
    private int height;
    private int width;
    private int x;
    private int y;
    private String layoutTemplateName;
    private AdFormat screen;
    private boolean successfulClick;
    private String adNetwork;

    public ClickLocationReportRequest() {
        setTag("ClickLocationReport");
    }

    @Override
    protected String getBaseUrl() {
        return AdManager.getAdTag();
    }

    /**
     * Payload shape: adId, adNetwork, screenName, layoutTemplateName and successfulClick at the
     * top level, plus nested adDimension and clickLocation objects. For example,
     * setAdDimension(320, 50) and setClickLocation(12, 30) give {"width":320,"height":50} and
     * {"x":12,"y":30}. screen must be set beforehand, because its value is read here without a
     * null check.
     */
    @Override
    protected JSONObject buildPayload() throws JSONException {
        JSONObject object = new JSONObject();

        // adId is sent as a number. A non-numeric or null id makes parseInt throw
        // NumberFormatException, which is logged, and the id is sent as 0: "abc" becomes 0, while
        // "123" becomes 123.
        int adIdInteger = 0;
        try {
            adIdInteger = Integer.parseInt(adId);
        } catch (NumberFormatException nfe) {
            AdLog.errorLog(getLogLevel(), "[ClickLocationReportRequest] Unable to parse adId:" + adId);
        }
        object.put("adId", adIdInteger);
        object.put("adNetwork", adNetwork);
        object.put("screenName", screen.getValue());
        object.put("layoutTemplateName", layoutTemplateName);
        object.put("successfulClick", successfulClick);

        JSONObject adDimension = new JSONObject();
        adDimension.put("width", width);
        adDimension.put("height", height);
        object.put("adDimension", adDimension);

        JSONObject clickLocation = new JSONObject();
        clickLocation.put("x", x);
        clickLocation.put("y", y);
        object.put("clickLocation", clickLocation);


        AdLog.debugLog(getLogLevel(), "[ClickLocationReportRequest] [Request]" + object);
        return object;
    }

    @Override
    protected String getMethodName() {
        return "GET";
    }

    @Override
    protected void handleErrorBody(JSONObject ret, Message msg) throws JSONException, HandleException {
        AdLog.errorLog(getLogLevel(), "[ClickLocationReportRequest] [RequestFailed]" + ret);
    }

    @Override
    protected void dispatchJson(JSONObject ret, Message msg) throws JSONException, HandleException {
        // Any reply holding a success key counts as success, whatever its value; every other reply
        // goes to the error logger.
        if (ret.has("success")) {
            handleResult(ret, msg);
        } else {
            handleErrorBody(ret, msg);
        }
    }

    @Override
    protected void handleResult(JSONObject ret, Message msg) throws JSONException, HandleException {
        AdLog.debugLog(getLogLevel(), "[ClickLocationReportRequest] [RequestSuccessful]" + ret);
    }

    public String getAdId() {
        return adId;
    }

    public void setAdDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setScreen(AdFormat screen) {
        this.screen = screen;
    }

    public void setClickLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setLayoutTemplateName(String layoutTemplateName) {
        this.layoutTemplateName = layoutTemplateName;
    }

    public void setSuccessfulClick(boolean successfulClick) {
        this.successfulClick = successfulClick;
    }

    /**
     * The log area is derived from the screen format passed to setScreen.
     */
    @Override
    public AdLog.LogArea getLogLevel() {
        return AdLog.toLogArea(screen);
    }

    @Override
    public void submit() {
        String url = getBaseUrl();
        // TextUtils.isEmpty treats null and "" alike, so a missing ad tag stops the request before
        // the base submit is called.
        if (!TextUtils.isEmpty(url)) {
            AdLog.debugLog(getLogLevel(), "[ClickLocationReportRequest] [RequestURL]" + url);
            super.submit();
        } else {
            AdLog.errorLog(getLogLevel(), "[ClickLocationReportRequest] Unable to submit request - URL is null.");
        }
    }
}
