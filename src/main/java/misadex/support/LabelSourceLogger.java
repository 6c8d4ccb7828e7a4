/*
 * Logs where an ad's CTA and sponsored label texts came from, for debugging by ad format. Each
 * public method first checks its inputs and the source value; on failure it logs an error and
 * returns early. Otherwise it writes one debug line that tells an empty label apart from a set
 * one. logCtaSource unpacks an AdResponse into logCtaSourceDetails, while logSponsoredSource2
 * unpacks its own.
 */
package misadex.support;

import android.text.TextUtils;

import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ads.AdResponse;
import app.misadex.log.AdLog;

public class LabelSourceLogger {

    private static boolean isValidSource(AdFormat adType, String source) {
        // Only "AdNetwork", "AdManager" and "MisaDex" are accepted. Null or any other value is
        // logged as an error and rejected.
        if (source == null || (!source.equals("AdNetwork") && !source.equals("AdManager") && !source.equals("MisaDex"))) {
            AdLog.errorLogByAdType(adType, "[LabelSourceLogger] Invalid source value: " + source);
            return false;
        }
        return true;
    }

    public static void logCtaSource(AdResponse adInfo, String ctaLabel, String source) {
        if (adInfo == null) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "[LabelSourceLogger] logCTASource(): null adInfo");
            return;
        }
        // Passes the format, network and creative id on; the null checks for format and network
        // happen in the details method.
        logCtaSourceDetails(adInfo.getSourceConfig(), adInfo.getRequest(), adInfo.getCreativeId(), ctaLabel, source);
    }

    public static void logCtaSourceDetails(AdFormat adFormat, AdNetworkType network, String adId, String ctaLabel, String source) {
        if (adFormat == null || network == null) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "[LabelSourceLogger] logCTASource(): invalid adType/adNetwork");
            return;
        }

        if (!isValidSource(adFormat, source)) {
            return;
        }

        // Example: label "Install", network type "x", id "42" and source "MisaDex" give: Setting
        // value for CTA Label "Install" [adNetwork=x] [adId=42] from: MisaDex.
        if (TextUtils.isEmpty(ctaLabel)) {
            AdLog.debugLogByAdType(adFormat, "[LabelSourceLogger] Empty CTA Label for [adNetwork=" + network.getType() + "] [adId=" + adId + "] from: " + source);
        } else {
            AdLog.debugLogByAdType(adFormat, "[LabelSourceLogger] Setting value for CTA Label \"" + ctaLabel +
                "\" [adNetwork=" + network.getType() + "] [adId=" + adId + "] from: " + source);
        }
    }

    public static void logSponsoredSource2(AdResponse adInfo, String sponsoredLabel, String source) {
        // The request is checked here because its type is read below; an invalid source then
        // returns before anything is logged.
        if (adInfo == null || adInfo.getRequest() == null) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "[LabelSourceLogger] logSponsoredSource(): invalid adInfo");
            return;
        } if (!isValidSource(adInfo.getSourceConfig(), source)) {
            return;
        }

        if (TextUtils.isEmpty(sponsoredLabel)) {
            AdLog.debugLogByAdType(adInfo.getSourceConfig(), "[LabelSourceLogger] Empty Sponsored Label for [adNetwork=" + adInfo.getRequest().getType() +
                "] [adId=" + adInfo.getCreativeId() + "] from: " + source);
        } else {
            AdLog.debugLogByAdType(adInfo.getSourceConfig(), "[LabelSourceLogger] Setting value for Sponsored Label \"" + sponsoredLabel +
                "\" [adNetwork=" + adInfo.getRequest().getType() + "] [adId=" + adInfo.getCreativeId() +"] from: " + source);
        }
    }
}
