/*
 * Native variant of the Smaato request: it asks for the "native" format and parses the reply into
 * AdDetails instead of HTML. handleMessageType accepts only the native type, or a missing header
 * type when isHandled() is true. parseNativeAd maps the link, event trackers and assets onto
 * AdDetails setters and then enforces required values. A title is always required, plus an icon
 * when iconOnly is set, and otherwise a main image or HTML. Setter names do not match what they
 * hold (setUrl receives the title, setTitle the icon, setName the main image), so readers must use
 * the matching getters.
 */
package ads.request;

import android.os.Message;
import android.text.TextUtils;

import ads.AdDetails;
import ads.NativeAsset;
import misadex.support.JsonUtils;
import com.galvidex.common.messaging.HandleException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents an Ad Request made to the Smaato API
 */
public class SmaatoNativeAdRequest extends SmaatoAdRequest {

    /**
     * Both Boolean flags are unboxed, so passing null for either throws a NullPointerException.
     */
    public SmaatoNativeAdRequest(final Boolean allowNativeRichmedia, final Boolean iconAsRequired, final String pub, final String adspaceId, final String devicePlatform, final String deviceIp,
                                 boolean usingOpenMeasurement) {
        super(pub, adspaceId, devicePlatform, deviceIp, usingOpenMeasurement);
        // The identity hash in hex tells apart log lines from concurrent instances; it replaces
        // the prefix only after the superclass constructor has run.
        logPrefix = "[SmaatoNativeAdRequest " + Integer.toHexString(hashCode()) + "] ";
        iconOnly = iconAsRequired;
        if (allowNativeRichmedia) {
            addParam("allowNativeRichmedia", "true");
        }
    }

    private void requireField(String descr, String field) throws HandleException {
        requireEitherField(descr, field, null);
    }

    /**
     * Values are trimmed, and the check passes if either one is non-blank. For example, "  " with
     * null throws, while "  " with "<div>" passes.
     */
    private void requireEitherField(String descr, String field, String fieldAlt) throws HandleException {
        String fieldTrimmed = field == null ? field : field.trim();
        String fieldAltTrimmed = fieldAlt == null ? fieldAlt : fieldAlt.trim();
        if (TextUtils.isEmpty(fieldTrimmed) && TextUtils.isEmpty(fieldAltTrimmed)) {
            throw new HandleException("Value is missing/blank for asset: " + descr);
        }
    }

    private AdDetails parseNativeAd(final String content) throws HandleException {
        logInfo("content = " + content);
        final AdDetails adDetails = new AdDetails();
        // The raw response body is stored before parsing, so it is kept even when parsing later
        // fails.
        adDetails.setSubtitle(content);
        try {
            JSONObject jsonAd = new JSONObject(content);
            JSONObject jsonNative = jsonAd.getJSONObject("native");
            JSONObject jsonLink = jsonNative.getJSONObject("link");
            // optString yields an empty string when the link has no url.
            String clickUrl = jsonLink.optString("url");
            logInfo(" clickUrl = " + clickUrl);
            adDetails.setDescription(clickUrl);
            // The link's click trackers are stored as error trackers, while the event tracker URLs
            // below become click trackers.
            List<String> errorTrackers = JsonUtils.toNullableStringList(jsonLink.getJSONArray("clicktrackers"));
            adDetails.setErrorTrackers(errorTrackers);
            for (String clickTracker : errorTrackers) {
                logInfo(" clickTracker = " + clickTracker);
            }
            ArrayList<String> impressionTrackers = new ArrayList<>();
            JSONArray jsonTrackers = jsonNative.getJSONArray("eventtrackers");
            for (int c = 0; c < jsonTrackers.length(); c++) {
                JSONObject jsonTracker = jsonTrackers.getJSONObject(c);
                String impressionTracker = jsonTracker.getString("url");
                impressionTrackers.add(impressionTracker);
                logInfo(" impressionTracker = " + impressionTracker);
            }
            adDetails.setClickTrackers(impressionTrackers);
            JSONArray jsonAssets = jsonNative.getJSONArray("assets");
            // An asset may carry several of ext, title, img and data at once, and a later asset of
            // the same kind overwrites an earlier value.
            for (int c = 0; c < jsonAssets.length(); c++) {
                JSONObject jsonAsset = jsonAssets.getJSONObject(c);
                JSONObject jsonCustom = jsonAsset.optJSONObject("ext");
                if (null != jsonCustom) {
                    String html = jsonCustom.optString("adm");
                    adDetails.setSummary(html);
                    logInfo(" html = " + html);
                }
                JSONObject jsonText = jsonAsset.optJSONObject("title");
                if (null != jsonText) {
                    String title = jsonText.getString("text");
                    adDetails.setUrl(title);
                    logInfo(" title = " + title);
                }
                JSONObject jsonImage = jsonAsset.optJSONObject("img");
                if (null != jsonImage) {
                    // Image types other than 3 and 1 are ignored; a missing type or url key throws
                    // and fails the whole parse.
                    int assetType = jsonImage.getInt("type");
                    String url = jsonImage.getString("url");
                    if (assetType == 3) { //3 for Main-Image
                        adDetails.setName(url);
                        logInfo(" image = " + url);
                    } else if (assetType == 1) { //1 for Icons
                        adDetails.setTitle(url);
                        logInfo(" icon = " + url);
                    }
                }
                JSONObject jsonData = jsonAsset.optJSONObject("data");
                if (null != jsonData) {
                    // Data types not listed below are ignored.
                    int assetType = jsonData.getInt("type");
                    String value = jsonData.getString("value");
                    if (assetType == 2) { //2 for Description
                        adDetails.setVastUrl(value);
                        logInfo(" description = " + value);
                    } else if (assetType == 12) { //12 for Button text
                        adDetails.setSecondaryMedia(new NativeAsset(value, "AdNetwork"));
                        logInfo(" cta = " + value);
                    } else if (assetType == 1) { //1 for Sponsored By text
                        adDetails.setMainMedia(new NativeAsset(value, "AdNetwork"));
                        logInfo(" sponsored = " + value);
                    } else if (assetType == 3) { //3 for Rating
                        try {
                            // For example, "4.5" sets the rating to 4.5f, while "n/a" leaves the
                            // rating unset without failing the ad.
                            float rating = Float.parseFloat(value);
                            adDetails.setRating(rating);
                            logInfo(" rating = " + rating);
                        } catch (NumberFormatException nfe) {
                            // an unparsable rating is ignored
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during parsing, JSON or otherwise, is wrapped in a HandleException
            // carrying its toString.
            this.errorMessage = "Exception: " + e.toString();
            throw new HandleException(this.errorMessage);
        }
        // Validation runs after all assets are read. For example, with iconOnly false and no main
        // image, an ext.adm HTML value still satisfies the image-or-HTML rule.
        requireField("Title", adDetails.getUrl());
        if (iconOnly) {
            requireField("Icon", adDetails.getTitle());
        } else {
            requireEitherField("Image or Html", adDetails.getName(), adDetails.getSummary());
        }
        return adDetails;
    }

    /**
     * Fixed at construction from iconAsRequired; it decides whether parseNativeAd requires an icon
     * or an image or HTML.
     */
    private final boolean iconOnly;

    @Override
    protected String getDefaultType() {
        return "native";
    }

    @Override
    protected boolean handleMessageType(String messageType, String content, Message message) throws HandleException {
        // Unlike the parent, no JSON is inspected here: a missing header type is assumed native.
        // Any other type returns false, which makes deliverResponse throw.
        if (null == messageType && isHandled()) {
            messageType = getDefaultType();
        }
        if (getDefaultType().equalsIgnoreCase(messageType)) {
            message.obj = parseNativeAd(content);
        } else {
            return false;
        }
        return true;
    }
}
