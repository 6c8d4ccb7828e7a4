/*
 * Fetches a fixed native sample ad as JSON for OM SDK validation and turns it into AdDetails.
 * deliverResponse first runs the body through OmidScriptInjector: server name first, then the
 * verification script driven by verifyOmid and encryptionKey. parseNativeResponse then reads the
 * native link, event trackers, assets and optional verificationScriptResources into the details,
 * which go back on the handler message. The targeting setters are overridden as no-ops, so
 * location, position, age and keywords never reach this request.
 */
package ads.request;

import android.location.Location;
import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.messaging.HandleException;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.nativeparse.AdRequest2;
import ads.AdDetails;
import ads.NativeAsset;
import misadex.support.JsonUtils;
import misadex.support.OmidScriptInjector;
import app.misadex.log.AdLog;
import com.iab.omid.library.pinger.adsession.VerificationScriptResource;

public class OmidNativeRequest extends AdRequest2 {

    /**
     * Passed unchanged, with encryptionKey, to OmidScriptInjector.injectVerificationScript for
     * every response.
     */
    private final boolean verifyOmid;
    private final String encryptionKey;

    public OmidNativeRequest(final boolean verifyOmid, final String encryptionKey) {
        // The request URL is fixed; this class adds no parameters to it.
        super("https://raw.githubusercontent.com/acmedev/iab_om_sdk/main/ad_samples/nativeValidationAd.json");
        this.verifyOmid = verifyOmid;
        this.encryptionKey = encryptionKey;
        logOmid("RequestUrl: " + getUrl());
    }

    private void logOmid(final String message) {
        AdLog.debugLog(getLogLevel(), "[OMID][IabNativeAdRequest] " + message);
    }

    /**
     * Maps the native JSON onto AdDetails as follows: raw content to subtitle, link url to
     * description, link clicktrackers to error trackers, eventtracker urls to click trackers,
     * title text to url, image type 3 to name, image type 1 to title, data type 2 to vast url,
     * data type 12 to secondary media. A missing native, link, url, clicktrackers, eventtrackers
     * or assets key throws. Every exception is rethrown as HandleException, with errorMessage set
     * first.
     */
    private AdDetails parseNativeResponse(final String content) throws HandleException {
        logOmid("Response content: " + content);
        final AdDetails details = new AdDetails();
        // Stores the full response text, after injection, on the details.
        details.setSubtitle(content);
        try {
            final JSONObject temp = new JSONObject(content);

            final JSONObject tempNative = temp.getJSONObject("native");
            final JSONObject link = tempNative.getJSONObject("link");
            final List<String> clickTrackers;
            final List<String> impressionTrackers = new ArrayList<>();
            final String clickUrl;

            clickUrl = link.getString("url");
            logOmid(" clickUrl = " + clickUrl);
            details.setDescription(clickUrl);
            // The link's clicktrackers array is required; getJSONArray throws if it is absent.
            clickTrackers = JsonUtils.toNullableStringList(link.getJSONArray("clicktrackers"));
            details.setErrorTrackers(clickTrackers);
            for (String click : clickTrackers) {
                logOmid(" clickTracker = " + click);
            }

            final JSONArray impressTrackers = tempNative.getJSONArray("eventtrackers");
            // Only the url of each event tracker is read and every entry is collected; any other
            // field in the tracker is ignored.
            for (int i = 0; i < impressTrackers.length(); i++) {
                final JSONObject data = impressTrackers.getJSONObject(i);

                final String url = data.getString("url");
                impressionTrackers.add(url);
                logOmid(" impressionTracker = " + url);
            }
            details.setClickTrackers(impressionTrackers);

            JSONArray assets = tempNative.getJSONArray("assets");

            // One asset may carry title, img and data at once, and each part is checked on its
            // own. A later asset of the same kind overwrites an earlier one: two title assets
            // leave the second text in url.
            for (int i = 0; i < assets.length(); i++) {
                JSONObject json = assets.getJSONObject(i);
                JSONObject asset = json.optJSONObject("title");
                if (asset != null) {
                    final String title = asset.getString("text");
                    details.setUrl(title);
                    logOmid(" title = " + title);
                }
                asset = json.optJSONObject("img");
                if (asset != null) {
                    final int type = asset.getInt("type");
                    final String url = asset.getString("url");
                    // Image type 3 is kept as the main image and type 1 as the icon; any other
                    // image type is skipped.
                    if (type == 3) {
                        details.setName(url);
                        logOmid(" image = " + url);
                    } else if (type == 1) {
                        details.setTitle(url);
                        logOmid(" icon = " + url);
                    }
                }
                asset = json.optJSONObject("data");
                if (asset != null) {
                    final int type = asset.getInt("type");
                    final String value = asset.getString("value");
                    // Data type 2 is kept as the description and type 12 as the call to action;
                    // other data types are skipped.
                    if (type == 2) {
                        details.setVastUrl(value);
                        logOmid(" description = " + value);
                    } else if (type == 12) {
                        // The call-to-action text is wrapped in a NativeAsset with the fixed label
                        // AdNetwork.
                        details.setSecondaryMedia(new NativeAsset(value, "AdNetwork"));
                        logOmid(" cta = " + value);
                    }
                }
            }

            // for OMID
            List<VerificationScriptResource> verificationScripts = new ArrayList<>();
            // optJSONArray returns null when the key is absent, so a response without verification
            // resources still parses and leaves extensions unset.
            final JSONArray verificationScriptResources = tempNative.optJSONArray("verificationScriptResources");
            if (verificationScriptResources != null) {
                for (int i = 0; i < verificationScriptResources.length(); ++i) {
                    JSONObject jsonVerificationScriptResource = verificationScriptResources.getJSONObject(i);
                    final String vendorKey = jsonVerificationScriptResource.optString("vendorKey");
                    final String verificationScriptUrl = jsonVerificationScriptResource.optString("javascriptResourceUrl");
                    final String verificationParameters = jsonVerificationScriptResource.optString("verificationParameters");
                    logOmid("[OMID] vendorKey = " + vendorKey);
                    logOmid("[OMID] verificationScriptUrl = " + verificationScriptUrl);
                    logOmid("[OMID] verificationParameters = " + verificationParameters);
                    // Entries with an empty javascriptResourceUrl are skipped. A non-empty but
                    // malformed one makes new URL throw MalformedURLException, which fails the
                    // whole parse.
                    if (!TextUtils.isEmpty(verificationScriptUrl)) {
                        final URL url = new URL(verificationScriptUrl);
                        // The parameterless factory is used when verificationParameters is empty,
                        // so vendorKey is only passed on when parameters exist.
                        final VerificationScriptResource verificationResource = TextUtils.isEmpty(verificationParameters)
                                ? VerificationScriptResource.createVerificationScriptResourceWithoutParameters(url)
                                : VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorKey, url, verificationParameters);
                        verificationScripts.add(verificationResource);
                    }
                }
                // Extensions are set only if at least one resource was built. An array whose URLs
                // are all empty therefore ends like a missing array, apart from the log line.
                if (verificationScripts.isEmpty()) {
                    logOmid("[OMID] no javascriptResourceUrl not found in verificationScriptResources");
                } else {
                    details.setExtensions(verificationScripts);
                }
            } else {
                logOmid("[OMID] verificationScriptResources not found in json");
            }
            // end of OMID

        } catch (Exception e) {
            // errorMessage is the inherited field; it holds the same text as the thrown
            // HandleException.
            errorMessage = "Exception: " + e.toString();
            throw new HandleException(errorMessage);
        }
        return details;
    }

    @Override
    protected void deliverResponse(String content, Message handler) throws HandleException {
        // Both injection steps run before parsing, in this order, so parseNativeResponse and its
        // log see the rewritten text.
        content = OmidScriptInjector.injectServerName(content);
        content = OmidScriptInjector.injectVerificationScript(content, verifyOmid, encryptionKey);

        handler.obj = parseNativeResponse(content);
    }

    /**
     * The targeting setters do nothing, so calls from shared request setup leave this request
     * unchanged.
     */
    @Override
    public void setLocation(Location location) {
    }

    @Override
    public void setAdPosition(int position) {
    }

    @Override
    public void setAge(int age) {
    }

    @Override
    public void setKeywords(String keywords) {
    }
}
