package misadex.support;

import android.content.Context;
import android.text.TextUtils;

import com.galvidex.misadex.managers.AdManager;

import ads.AdDetails;
import ads.AdResponse;
import ads.NativeAsset;

import app.resources3.StringIds;

/**
 * Resolves the CTA and sponsored labels of an ad and logs the source of each label.
 */
public class AdLabels {

    /**
     * Same as resolveAdvertiserWithDefault with no default, so the result can be null or empty
     * when neither the network value nor the click URL is set.
     */
    public static String resolveAdvertiser (AdResponse response, String netowrkValue) {
        return resolveAdvertiserWithDefault(response, netowrkValue, null);
    }

    /**
     * The network value wins over the response click URL here; the default is used only when both
     * are null or empty.
     */
    public static String resolveAdvertiserWithDefault (AdResponse response, String netowrkValue, String defaultValue) {
        return  resolveAdvertiserName(response, netowrkValue, defaultValue, false);
    }

    /**
     * Resolves the advertiser name by prioritizing response values and network values.
     * It follows these steps and returns the first value that is not null or empty:
     *
     * 1- networkValue
     * 2- getClickUrl
     * 3- defaultValue
     *
     * If overrideResponseValues is true, steps 1 and 2 are swapped.
     *
     * @param response The response object containing the click URL.
     * @param networkValue The value from the network.
     * @param defaultValue The default value to use if the other values are not available.
     * @param overrideResponseValues If true then the response value has higher priority.
     * @return The resolved advertiser name.
     */
    public static String resolveAdvertiserName (
            AdResponse response,
            String networkValue,
            String defaultValue,
            boolean overrideResponseValues
    ) {
        // Each branch logs the source of the value it picks; a null or empty pick is not logged
        // unless the default below replaces it.
        String name;
        if (overrideResponseValues) {
            if (!TextUtils.isEmpty(response.getClickUrl())) {
                name = response.getClickUrl();
                LabelSourceLogger.logCtaSource(response, name, "AdManager");
            } else if (!TextUtils.isEmpty(networkValue)) {
                name = networkValue;
                LabelSourceLogger.logCtaSource(response, name, "AdNetwork");
            } else {
                // Neither value is usable, so name keeps the network value as it is, null or
                // empty, and the default step below can still replace it.
                name = networkValue;
            }
        } else {
            if (!TextUtils.isEmpty(networkValue)) {
                name = networkValue;
                LabelSourceLogger.logCtaSource(response, name, "AdNetwork");
            } else {
                name = response.getClickUrl();
                if (!TextUtils.isEmpty(name)) {
                    LabelSourceLogger.logCtaSource(response, name, "AdManager");
                }
            }
        }

        // A null default leaves a null or empty name in place, so callers that pass none must
        // handle that.
        if (null != defaultValue &&  TextUtils.isEmpty(name)) {
            name = defaultValue;
            LabelSourceLogger.logCtaSource(response, name, "MisaDex");
        }

        return name;
    }

    public static String getCtaText (AdDetails adDetails, AdResponse response) {
        String text;
        // Logging is skipped for INA SDK requests, but the label is resolved the same way.
        boolean shouldLog = shouldTrack(response);
        NativeAsset textResponse = adDetails.getSecondaryMedia();
        // Order is the secondary media value, then the response click URL, then the default CTA
        // string; an asset with an empty value falls through.
        if (textResponse != null &&  !TextUtils.isEmpty(textResponse.getValue())) {
            text = textResponse.getValue();
            if (shouldLog) {
                LabelSourceLogger.logCtaSource(response, text, textResponse.getSource());
            }
        } else if (!TextUtils.isEmpty(response.getClickUrl())) {
            text = response.getClickUrl();
            if (shouldLog) {
                LabelSourceLogger.logCtaSource(response, text, "AdManager");
            }
        } else {
            // The default string needs a current activity; with none the result is null and
            // nothing is logged.
            Context context = AdManager.getCurrentActivity();
            if (null == context) {
                text = null;
            } else {
                text = context.getString(StringIds.default_cta);
                if (shouldLog) {
                    LabelSourceLogger.logCtaSource(response, text, "MisaDex");
                }
            }
        }

        return text;
    }

    public static String getSponsoredLabel (AdDetails adDetails, AdResponse response) {
        String text;
        boolean shouldLog = shouldTrack(response);
        // Same order as the CTA, using the main media, then the response title, then the sponsored
        // label string.
        NativeAsset textResponse = adDetails.getMainMedia();
        if ((textResponse != null) &&  !TextUtils.isEmpty(textResponse.getValue())) {
            text = textResponse.getValue();
            if (shouldLog) {
                LabelSourceLogger.logSponsoredSource2(response, text, textResponse.getSource());
            }
        } else if (!TextUtils.isEmpty(response.getTitle())) {
            text = response.getTitle();
            if (shouldLog) {
                LabelSourceLogger.logSponsoredSource2(response, text, "AdManager");
            }
        } else {
            Context context = AdManager.getCurrentActivity();
            if (null == context) {
                text = null;
            } else {
                text = context.getString(StringIds.sponsored_label);
                if (shouldLog) {
                    LabelSourceLogger.logSponsoredSource2(response, text, "MisaDex");
                }
            }
        }

        return text;
    }

    public static String getSponsorText(AdResponse response) {
        // The response must not be null here: with no network value, its title is read before the
        // default from createSponsorInfo is considered.
        return resolveSponsor(response, null, createSponsorInfo(response).getValue());
    }

    public static String resolveSponsor(AdResponse response, String networkValue, String defaultValue) {
        return resolveSponsorName(response, networkValue, defaultValue, false);
    }

    /**
     * Resolves the sponsor name by prioritizing network or response values.
     *
     * This method follows these steps in order to determine the sponsor name:
     * 1. If there is a non-empty network value, it is used.
     * 2. If there is a non-empty title in the response, it is used.
     * 3. If none of the above are available, the provided default value is used.
     *
     * If `preferReponseValues` is true, step 1 and step 2 above are swapped.
     *
     * @param response The {@link AdResponse} containing the sponsor title, if available.
     * @param networkValue The sponsor name provided by the network, if any.
     * @param defaultValue The default sponsor name to use if no other values are available.
     * @param preferReponseValues Flag indicating if response value are more important than network values.
     * @return The resolved sponsor name.
     */
    public static String resolveSponsorName(
            AdResponse response,
            String networkValue,
            String defaultValue,
            boolean preferReponseValues
    ) {
        String name;
        // Mirrors resolveAdvertiserName, but reads the response title and logs through the
        // sponsored logger.
        if (preferReponseValues) {
            if (!TextUtils.isEmpty(response.getTitle())) {
                name = response.getTitle();
                LabelSourceLogger.logSponsoredSource2(response, name, "AdManager");
            } else if (!TextUtils.isEmpty(networkValue)) {
                name = networkValue;
                LabelSourceLogger.logSponsoredSource2(response, name, "AdNetwork");
            } else {
                name = networkValue;
            }
        } else {
            if (!TextUtils.isEmpty(networkValue)) {
                name = networkValue;
                LabelSourceLogger.logSponsoredSource2(response, name, "AdNetwork");
            } else {
                name = response.getTitle();
                if (!TextUtils.isEmpty(name)) {
                    LabelSourceLogger.logSponsoredSource2(response, name, "AdManager");
                }
            }
        }

        if (null != defaultValue &&  TextUtils.isEmpty(name)) {
            name = defaultValue;
            LabelSourceLogger.logSponsoredSource2(response, name, "MisaDex");
        }

        return name;
    }

    public static NativeAsset createSponsorInfo(AdResponse adResponse) {
        String adText;
        try {
            // Any failure reading the localized label, such as a missing config or context, falls
            // back to the literal "Ad".
            adText = AdManager.getConfig().getContext().getString(StringIds.sponsored_label);
        } catch (Exception exception) {
            adText = "Ad";
        }

        if (adResponse == null) {
            // Source is MisaDex
            return new NativeAsset(adText, "MisaDex");
        }

        // A non-empty title wins over the label string; the asset source records which one was
        // used.
        if (!TextUtils.isEmpty(adResponse.getTitle())) {
            return new NativeAsset(adResponse.getTitle(), "AdManager");
        }

        // Source is MisaDex
        return new NativeAsset(adText, "MisaDex");
    }

    /**
     * Returns true unless the ad request belongs to the INA SDK.
     */
    private static boolean shouldTrack(AdResponse response) {
        // A null response or request counts as trackable, so logging stays on unless the request
        // is marked INA SDK.
        return null == response || null == response.getRequest() || !response.getRequest().isInaSdk();
    }
}
