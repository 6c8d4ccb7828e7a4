/*
 * Builds an OpenX ad request from query parameters and turns its JSON reply into an
 * AdRequestResult. The constructor adds the fixed parameters, the setters add targeting, and
 * addOpenRtb can attach an OpenRTB JSON blob. deliverResponse takes the first ad and records its
 * pub_rev as the value returned by getBidFloor. It then prefers a text/html creative, wraps image
 * creatives in link HTML, and falls back to the ad's html field when no creative loads. Empty
 * pieces become HandleUnfilledException; JSON errors become HandleException.
 */
package ads.request;

import android.location.Location;
import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.misadex.net.base.exceptions.HandleUnfilledException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.nativeparse.AdRequest2;
import ad.nativeparse.AdRequestResult;
import ads.AdResponse;
import misadex.support.JsonUtils;
import app.misadex.log.AdLog;
import com.galvidex.misadex.managers.AdManager;
import ads.lock.RequestJsonHelper;
import html.LinkImageHtml;
import util.HashUtils;

public class OpenXAdRequest extends AdRequest2 {

    /**
     * Holds pub_rev divided by 1000 from the last parsed response. It stays 0 until a parseable
     * value arrives and keeps its previous value when parsing fails.
     */
    private float biddingValue = 0;

    public OpenXAdRequest(final String key) {
        super("https://acme-d.openx.example/ma/1.0/arj");
        addParam("auid", key);
        // The store URL is built from the app's package name.
        addParam("url", "https://play.google.com/store/apps/details?id=" + AdManager.getConfig().getContext().getPackageName());
        // A fresh random cache-buster for each request, made non-negative with Math.abs before it
        // is sent.
        int cb = new Random().nextInt();
        addParam("cb", String.valueOf(Math.abs(cb)));
        addParam("ch", "UTF-8");
        addParam("gdpr", "0");
        addParam("tfcd", "0");
        // xid carries the SHA-1 hash of the configured user id, not the raw id.
        addParam("xid", HashUtils.sha1(AdManager.getConfig().getUserId()));
    }

    private void logOpenX(final String message) {
        AdLog.debugLog(getLogLevel(), "[OpenXApiAdRequest] [UseCreatives] " + message);
    }

    @Override
    public float getBidFloor() {
        return biddingValue;
    }

    @Override
    protected boolean needsPrivacyParam() {
        return true;
    }

    @Override
    protected void deliverResponse(final String content, Message handler) throws HandleException {
        logOpenX("HandleData Start");
        try {
            AdRequestResult ad = null;
            JSONObject response = new JSONObject(content);
            JSONObject ads = response.getJSONObject("ads");
            // An empty ads object counts as no fill rather than a parse error; a missing ads key
            // still throws JSONException.
            if (ads.length() == 0) {
                throw new HandleUnfilledException("Empty ads JSON Object");
            }
            JSONArray adArray = ads.getJSONArray("ad");
            if (adArray.length() == 0) {
                throw new HandleUnfilledException("Empty ad JSON Array");
            }
            // Only the first ad in the array is used.
            JSONObject adResponse = adArray.getJSONObject(0);

            String tempBid = JsonUtils.getNonEmptyString(adResponse, "pub_rev");
            try {
                // pub_rev is divided by 1000: a value of "2500" gives a bid value of 2.5.
                biddingValue = Float.parseFloat(tempBid) / 1000;
                logOpenX("BiddingValue=" + biddingValue);
            } catch (NumberFormatException e) {
                // A bad number is only logged, and parsing goes on with the creatives.
                logOpenX(tempBid + " could not be parsed as float, so biddingValue was not set");
            }

            JSONArray creativesArray = adResponse.getJSONArray("creative");
            if (creativesArray.length() == 0) {
                throw new HandleUnfilledException("Missing ad creative");
            }

            // Loops thru all creatives looking for the correct mime type

            JSONObject creative = null;
            for (int i = 0; i < creativesArray.length(); i++) {
                JSONObject candidate = creativesArray.getJSONObject(i);
                String mime = candidate.getString("mime");

                // Keeps the first creative in case no text/html one is found
                logOpenX("Creative.Mime=" + mime);
                // Prefers html
                if ("text/html".equalsIgnoreCase(mime) || creative == null) {
                    creative = candidate;
                }
            }
            if (creative != null) {
                try {
                    String id = creative.optString("id");
                    logOpenX("Loading Creative with id = " + id);
                    if (!TextUtils.isEmpty(id)) {
                        // A non-empty creative id is handed to setCurrency; an empty one leaves it
                        // untouched.
                        setCurrency(id);
                    }

                    String creativeMime = creative.getString("mime");
                    logOpenX("Creative type = " + creativeMime);

                    List<String> impressionUrls = new ArrayList<>();
                    List<String> errorUrls = new ArrayList<>();

                    JSONObject tracking = creative.getJSONObject("tracking");
                    // impression and click are required. A missing one throws, is caught below and
                    // leaves ad null, which sends control to the html fallback.
                    String impressionUrl = tracking.getString("impression");
                    logOpenX("_Tracking.ImpressionUrl=" + impressionUrl);
                    impressionUrls.add(impressionUrl);

                    String errorUrl = tracking.getString("click");
                    logOpenX("_Tracking.ClickUrl=" + errorUrl);
                    // The click URL is kept in errorUrls, which later goes to setClickUrls. It is
                    // also the link target for image creatives.
                    errorUrls.add(errorUrl);

                    String inView = tracking.optString("inview");
                    if (!TextUtils.isEmpty(inView)) {
                        logOpenX("_Tracking.InViewUrl=" + inView);
                        // A non-empty inview URL is sent as an extra impression tracker.
                        impressionUrls.add(inView);
                    }

                    String mediaHtml = creative.getString("media");
                    // For any non-html mime, media is treated as an image URL and wrapped by
                    // LinkImageHtml. This needs the creative's width and height, which must be
                    // present.
                    if (!"text/html".equalsIgnoreCase(creativeMime)) {
                        mediaHtml = LinkImageHtml.buildLinkImage(
                            errorUrl, mediaHtml,
                            creative.getString("width"),
                            creative.getString("height"));
                        logOpenX("_MediaHtml for ImageType creatives = " + mediaHtml);
                    } else {
                        logOpenX("_MediaHtml = " + mediaHtml);
                    }

                    AdRequestResult result = new AdRequestResult(this, mediaHtml, mediaHtml.contains("mraid.js"));
                    result.setTrackingUrls(impressionUrls);
                    result.setClickUrls(errorUrls);
                    logOpenX("_Creative loaded!");
                    ad = result;
                } catch (Exception e) {
                	// toString(2) can itself throw JSONException here, which escapes to the outer
                	// catch and becomes HandleException.
                	String ex = creative.toString(2);
                	logOpenX("Exception loading creative: " + ex);
                    AdLog.errorLog(getLogLevel(), "[OpenXApiAdRequest] Exception loading creative: " + e);
                }
            }
            if (ad == null) {
                logOpenX("Using default html - no suitable creative found!");
                // getString throws when html is absent, which ends as HandleException; only a
                // present but empty value is reported as unfilled.
                String html = adResponse.getString("html");
                if (TextUtils.isEmpty(html)) {
                    throw new HandleUnfilledException("Empty HTML content");
                }

                AdLog.debugLogWithSplit(AdLog.LogArea.BASIC, "==DEBUG==" + html);
                ad = new AdRequestResult(this, html, html.contains("mraid.js"));
            }
            // The chosen result is delivered through the message's obj field.
            handler.obj = ad;
        } catch (JSONException e) {
            errorMessage = "Exception: " + e.toString();
            throw new HandleException(errorMessage);
        }
        logOpenX("HandleData End");
    }

    @Override
    public void setAdPosition(int age) {
        // The position value is sent under the age parameter.
        addParam("age", "" + age);
    }

    @Override
    public void setAge(int value) {
        // Only 1 maps to M; every other value, 0 included, sends F.
        addParam("gen", (value == 1) ? "M" : "F");
    }

    @Override
    public void setLocation(Location location) {
        // With a location, lat, lon and lt=1 are sent; without one, only lt=2.
        if (location != null) {
            addParam("lat", "" + location.getLatitude());
            addParam("lon", "" + location.getLongitude());
            addParam("lt", "1");
        } else {
            addParam("lt", "2");
        }
    }

    @Override
    public void setKeywords(String value) {
        // The keywords value is sent as zip.
        addParam("zip", value);
    }

    public void addOpenRtb(AdResponse config) {
        // openrtb is added only when the config is completed and populateOmidRequest reports
        // success; otherwise nothing is sent.
        if (config.isCompleted()) {
            JSONObject json = new JSONObject();
            if (RequestJsonHelper.populateOmidRequest(json, config, true)) {
                addParam("openrtb", json.toString());
            }
        }
    }

    public void setAdFormat(final String value) {
        addParam("af", value);
    }

    public void setAdSize(final int w, final int h) {
        // Sent as width x height with no spaces: 320 and 50 give 320x50.
        addParam("aus", w + "x" + h);
    }

    public void setAppName(final String value) {
        addParam("app.name", value);
    }

    public void setCountry(final String value) {
        // Lowercased with the default locale; a null value throws NullPointerException.
        addParam("cnt", value.toLowerCase());
    }

    public void setAdvertisingId(final String value) {
        addParam("ifa", value);
    }

    public void setIpAddress(final String value) {
        addParam("ip", value);
    }

    public void setLimitAdTracking(final boolean value) {
        // The boolean is sent as 1 or 0.
        addParam("lmt", value ? "1" : "0");
    }

    public void setNetwork(final String value) {
        addParam("net", value);
    }

    public void setAppBundle(final String value) {
        addParam("app.bundle", value);
    }

}
