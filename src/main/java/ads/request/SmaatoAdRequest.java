/*
 * Builds a query-parameter request to the Smaato ad endpoint and turns its JSON response into an
 * AdRequestResult placed in message.obj. The constructor adds fixed and caller-given parameters
 * through addParam, and the setters below add more before the request is written. After the
 * exchange, deliverResponse treats HTTP 204 as unfilled and reads the ad type from the
 * X-SMT-ADTYPE header. handleMessageType then parses either rich-media HTML or an image into HTML
 * plus impression and click tracker lists. Response headers also supply the bid (X-SMT-PRICE) and
 * the server message (X-SMT-MESSAGE). Subclasses change behaviour by overriding getDefaultType,
 * handleMessageType and logPrefix.
 */
package ads.request;

import android.location.Location;
import android.os.Message;
import android.text.TextUtils;

import ad.nativeparse.AdRequest2;
import ad.nativeparse.AdRequestResult;
import app.misadex.log.AdLog;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.misadex.net.base.exceptions.HandleUnfilledException;
import html.LinkImageHtml;
import http.HttpConnector;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an Ad Request made to the Smaato API RM static
 */
public class SmaatoAdRequest extends AdRequest2 {

    /**
     * Kept non-final and protected so a subclass can replace it after construction; logInfo and
     * logError prepend it to every message.
     */
    protected String logPrefix = "[SmaatoApiStaticAdRequest] ";

    /**
     * @param pub            Publisher Id
     * @param adspaceId      Ad Space Id
     * @param devicePlatform A device platform string
     * @param deviceIp       The Users IP
     */
    public SmaatoAdRequest(final String pub, final String adspaceId, final String devicePlatform, final String deviceIp, boolean usingOpenMeasurement) {
        // Passing a null format makes the other constructor fall back to getDefaultType().
        this(pub, adspaceId, devicePlatform, deviceIp, usingOpenMeasurement, null);
    }

    /**
     * getDefaultType is virtual and is called here during construction, so a subclass override
     * runs before that subclass's own fields are assigned and must not depend on them.
     */
    public SmaatoAdRequest(final String pub, final String adspaceId, final String devicePlatform, final String deviceIp, boolean usingOpenMeasurement, final String format) {
        super("https://soma.smaato.net/oapi/v6/ad");

        // The gdpr, coppa and mraidver parameters are always sent with these fixed values; no
        // constructor argument changes them.
        addParam("gdpr", "0");

        addParam("pub", pub);
        addParam("adspace", adspaceId);
        addParam("devip", deviceIp);

        addParam("device", devicePlatform);
        addParam("format", format == null ? getDefaultType() : format);
        addParam("coppa", "0");
        addParam("mraidver", "2");

        // The omid extension is requested only when open measurement is in use; otherwise no
        // extensions parameter is sent.
        if (usingOpenMeasurement) {
            addParam("extensions", "omid");
        }
    }

    /**
     * Appends each array entry to urls in order and logs it with the given prefix; a JSONException
     * from getString aborts the whole parse.
     */
    private void addTrackers(ArrayList<String> urls, JSONArray trackers, String prefix) throws JSONException {
        for (int c = 0; c < trackers.length(); c++) {
            String tracker = trackers.getString(c);
            urls.add(tracker);
            logInfo(prefix + tracker);
        }
    }

    /**
     * The img flag selects the parser, and both parsers fill the same two lists: impression
     * trackers into urls and click trackers into clickUrls. The result is flagged as MRAID when
     * the HTML contains the literal text "mraid.js".
     */
    private AdRequestResult parseResponse(JSONObject content, boolean img) throws org.json.JSONException {

        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> clickUrls = new ArrayList<>();
        String contentHtml = img ? parseImage(content, urls, clickUrls) : parseRichMedia(content, urls, clickUrls);
        AdRequestResult result = new AdRequestResult(this, contentHtml, contentHtml.contains("mraid.js"));
        result.setTrackingUrls(urls);
        result.setClickUrls(clickUrls);
        return result;
    }

    /**
     * Requires richmedia.mediadata with content, w and h, plus both tracker arrays; w and h are
     * only logged. A missing key throws JSONException, which handleMessageType turns into a
     * HandleException.
     */
    private String parseRichMedia(JSONObject content, ArrayList<String> urls, ArrayList<String> clickUrls) throws JSONException {
        JSONObject richMedia = content.getJSONObject("richmedia");
        JSONObject mediadata = richMedia.getJSONObject("mediadata");
        String contentHtml = mediadata.getString("content");
        String contentWidth = mediadata.getString("w");
        String contentHeight = mediadata.getString("h");

        logInfo("contentWidth = " + contentWidth
                + ", contentHeight = " + contentHeight
                + ", htmlContent = " + contentHtml);

        addTrackers(urls, richMedia.getJSONArray("impressiontrackers"), "impressionTracker = ");
        addTrackers(clickUrls, richMedia.getJSONArray("clicktrackers"), "clickTracker = ");
        return contentHtml;
    }

    /**
     * The image's "url" value is held in clickUrl and passed to LinkImageHtml.buildLinkImage after
     * ctaurl. The width and height strings are passed through unchanged.
     */
    private String parseImage(JSONObject content, ArrayList<String> urls, ArrayList<String> clickUrls) throws JSONException {
        JSONObject image = content.getJSONObject("image");
        JSONObject img = image.getJSONObject("img");
        String clickUrl = img.getString("url");
        String ctaUrl = img.getString("ctaurl");
        String width = img.getString("w");
        String height = img.getString("h");
        String contentHtml = LinkImageHtml.buildLinkImage(ctaUrl, clickUrl, width, height);

        logInfo("contentWidth = " + width
                + ", contentHeight = " + height
                + ", htmlContent = " + contentHtml);

        addTrackers(urls, image.getJSONArray("impressiontrackers"), "impressionTracker = ");
        addTrackers(clickUrls, image.getJSONArray("clicktrackers"), "clickTracker = ");
        return contentHtml;
    }

    public void setGoogleDnt(boolean googleDnt) {
        // String concatenation sends the flag as "true" or "false".
        addParam("googlednt", "" + googleDnt);
    }

    /**
     * Logs the formatted URL and, when logging is enabled, every request parameter.
     */
    @Override
    public void writeRequest(HttpConnector connector) throws Exception {
        super.writeRequest(connector);
        logInfo("FormattedUrl = " + getUrl());

        // The per-parameter dump is built only when the current log level is enabled, and names
        // whose value array is null are skipped.
        if (AdLog.isEnabled(getLogLevel())) {
            logInfo("[RequestUrl] : " + getBaseUrl());

            for (String name : getParamNames()) {
                String[] values = getParamValues(name);
                if (values != null) {
                    for (String value : values) {
                        logInfo("[RequestUrlParam] " + name + " : " + value);
                    }
                }
            }
        }
    }

    @Override
    protected boolean needsPrivacyParam() {
        return true;
    }

    /**
     * Uses the first X-SMT-PRICE header value; for example "0.45" yields 0.45f. A missing header,
     * an empty value list or a non-numeric value such as "abc" yields 0.0f, and the last case is
     * also logged.
     */
    @Override
    public float getBidFloor() {
        final Map<String, List<String>> headers = getHeaders();
        String bidValString = null;
        if (headers.containsKey("X-SMT-PRICE") && !headers.get("X-SMT-PRICE").isEmpty()) {
            bidValString = headers.get("X-SMT-PRICE").get(0);
        }
        float bid = 0.0f;
        if (null != bidValString) {
            try {
                bid = Float.parseFloat(bidValString);
            } catch (NumberFormatException e) {
                AdLog.errorLog(AdLog.LogArea.BASIC, "[HttpRequest] The received value is not a number");
            } catch (Exception e) {
                AdLog.errorLog(AdLog.LogArea.BASIC, "[HttpRequest] Error parsing bidding value");
            }
        }
        return bid;
    }

    @Override
    protected void deliverResponse(String content, Message message) throws HandleException {
        logInfo("START handleData()");

        // An HTTP 204 reply means no ad was served, so a HandleUnfilledException is raised with
        // any X-SMT-MESSAGE text appended. This lets callers tell an unfilled reply apart from
        // other failures.
        if (getResponseCode2() == HttpURLConnection.HTTP_NO_CONTENT) {
            final String smtMessage = getErrorMessage2();
            this.errorMessage = "smaato-api Unfilled" + (TextUtils.isEmpty(smtMessage) ? "" : ", message: " + smtMessage);
            logError("handleData() error: " + this.errorMessage);
            throw new HandleUnfilledException(this.errorMessage);
        }

        final Map<String, List<String>> headers = getHeaders();
        String messageType = null;
        // The ad type may stay null when the header is absent; handleMessageType can then infer it
        // from the body.
        if (headers.containsKey("X-SMT-ADTYPE") && !headers.get("X-SMT-ADTYPE").isEmpty()) {
            messageType = headers.get("X-SMT-ADTYPE").get(0);
            logInfo("handleData() messageType: " + messageType);
        }

        // A false return means the type matched neither the default type nor an image, so the
        // reply is rejected with a plain HandleException.
        if (!handleMessageType(messageType, content, message)) {
            this.errorMessage = "Unhandled messageType: " + messageType;
            logError("handleData() error: " + this.errorMessage);
            throw new HandleException(this.errorMessage);
        }
        logInfo("END handleData()");
    }

    @Override
    public void setAdPosition(final int adPosition) {
        addParam("age", "" + adPosition);
    }

    @Override
    protected void setErrorResult(Throwable throwable, Message message) {
        // The base class runs first, and then a non-empty server message from the X-SMT-MESSAGE
        // header replaces errorMessage. The log line falls back to the throwable's own message
        // when errorMessage is empty.
        super.setErrorResult(throwable, message);
        final String smtMessage = getErrorMessage2();
        if (!TextUtils.isEmpty(smtMessage)) {
            this.errorMessage = smtMessage;
        }
        logError("handleError(): responseCode: " + getResponseCode2() + ", errorMessage: " + (TextUtils.isEmpty(this.errorMessage) ? throwable.getMessage() : this.errorMessage));
    }

    /**
     * @see AdRequest2#setAge(int)
     */
    @Override
    public void setAge(final int age) {
        addParam("age", "" + age);
    }

    @Override
    public void setLocation(final Location deviceLocation) {
        // A null location adds nothing; otherwise the value is "latitude,longitude", for example
        // "52.5,13.4".
        if (null != deviceLocation) {
            addParam("gps", deviceLocation.getLatitude() + "," + deviceLocation.getLongitude());
        }
    }

    @Override
    public void setKeywords(final String keywords) {
        addParam("kws", keywords);
    }

    /**
     * Returns the header's value list through List.toString, so a single value "No ad" comes back
     * as "[No ad]". An absent header gives an empty string.
     */
    protected String getErrorMessage2() {
        final Map<String, List<String>> headers = getHeaders();
        return (headers.containsKey("X-SMT-MESSAGE") ? headers.get("X-SMT-MESSAGE").toString() : "");
    }

    /**
     * The same value serves as the default format parameter and as the ad type that
     * handleMessageType parses as rich media.
     */
    protected String getDefaultType() {
        return "richmedia";
    }

    /**
     * The body is parsed as JSON before the type is checked, so a malformed body throws
     * HandleException even for an unknown type. With no header type and isHandled() true, the type
     * is inferred: a "richmedia" key means rich media, and anything else is treated as an image.
     * Matching ignores case, so "RICHMEDIA" or "IMG" are accepted.
     */
    protected boolean handleMessageType(String messageType, String content, Message message) throws HandleException {
        try {
            JSONObject jsonContent = new JSONObject(content);
            if (null == messageType && isHandled()) {
                messageType = jsonContent.has("richmedia") ? "richmedia" : "img";
            }
            if (getDefaultType().equalsIgnoreCase(messageType)) {
                message.obj = parseResponse(jsonContent, false);
            } else if ("img".equalsIgnoreCase(messageType)) {
                message.obj = parseResponse(jsonContent, true);
            } else {
                return false;
            }
            return true;
        } catch (JSONException je) {
            this.errorMessage = "Exception: " + je.toString();
            throw new HandleException(this.errorMessage);
        }
    }

    /**
     * Debug output goes through AdLog at this request's own log level, so AdLog settings decide
     * whether it appears.
     */
    protected void logInfo(final String message) {
        AdLog.debugLog(getLogLevel(), (logPrefix + message));
    }

    protected void logError(final String message) {
        AdLog.errorLog(getLogLevel(), (logPrefix + message));
    }

    public void setAndroidId(final String androidId) {
        addParam("androidid", androidId);
    }

    public void setCarrierCode(String carrierCode) {
        addParam("carriercode", carrierCode);
    }

    public void setCarrier(String carrier) {
        addParam("carrier", carrier);
    }

    public void setDeviceModel(String deviceModel) {
        addParam("devicemodel", deviceModel);
    }

    public void setDimension(String dimension) {
        addParam("dimension", dimension);
    }

    public void setGoogleAdId(String googleAdId) {
        addParam("googleadid", googleAdId);
    }
}
