/*
 * Records ad events and turns them into stored values or reports. A Google paid event is copied
 * onto the ad response, and an ad display is passed on as a click report. A debug-report flag is
 * re-sampled at most once a day. trackAdDisplay marks the creative as pending, logs analytics and
 * then fills in and sends the report. shouldSendDebugReports reads and writes a timestamp and a
 * flag in the shared MisaDexStore singleton.
 */
package misadex.support;

import ads.AdResponse;
import ad.report.AdImpressionTracker;
import report.ClickInfo;
import report.ClickReportHelper;
import ad.types.AdFormat;
import ad.types.RemoteConfig;
import androidx.annotation.Nullable;
import app.misadex.log.AdLog;
import ads2.AdPrecision;
import com.google.android.gms.ads.AdValue;
import com.galvidex.misadex.analytics.AdAnalytics;
import com.galvidex.misadex.managers.MisadexFeatureFlags;
import com.galvidex.misadex.store.MisaDexStore;

import java.util.Random;

public class AdEventHelper {

    public static void reportPaidEvent(@Nullable AdResponse adInfo, @Nullable AdValue googleAdValue) {
        // If either argument is null, the call logs an error and returns, and adInfo is left
        // unchanged.
        if (adInfo == null || googleAdValue == null) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "onPaidEventReceivedForGoogle(): adInfo or googleAdValue is null");
            return;
        }
        AdLog.debugLogByAdType(adInfo.getSourceConfig(), "onPaidEventReceivedForGoogle() is called");
        long adValueInMicros = googleAdValue.getValueMicros();
        int precision = googleAdValue.getPrecisionType();

        // The micros value divided by 1000 is stored through setVideoDuration, so 2,500,000 micros
        // becomes 2500.0.
        adInfo.setVideoDuration(adValueInMicros / 1000F);
        // AdPrecision turns the precision type into a camel-case string, which is stored through
        // setFallbackUrl; the log below reads both stored values back.
        adInfo.setFallbackUrl(AdPrecision.Companion.toCamelCaseValue(precision));

        AdLog.debugLogByAdType(
                adInfo.getSourceConfig(),
                "onPaidEventReceivedForGoogle(): " +
                        "adId=" + adInfo.getCreativeId() +
                        ", adValue=" + adValueInMicros + "[" + adInfo.getVideoDuration() + "]" +
                        ", precision=" + precision + "[" + adInfo.getFallbackUrl() + "]"
        );
    }

    public static void trackAdDisplay(AdResponse adResponse, ClickInfo clickInfo) {
        ClickLocationReporter.setPendingClickId(adResponse.getCreativeId());
        AdAnalytics.logAdTypeClick(adResponse.getSourceConfig());
        updateAdRecord(adResponse, clickInfo);
    }

    private static void updateAdRecord(AdResponse adResponse, ClickInfo clickInfo) {
        // When clickInfo is null, a new one is built from the ad response, so a report is still
        // sent.
        if (clickInfo == null) {
            clickInfo = ClickReportHelper.createFromAdInfo(adResponse);
        }
        clickInfo.setTimestamp(System.currentTimeMillis());
        // Only banner ads replace the placement, using the tracker's previous ad placement.
        if (adResponse != null && adResponse.getSourceConfig() == AdFormat.BANNER) {
            clickInfo.setPlacement(AdImpressionTracker.getPreviousAdPlacement());
        }
        ClickReportHelper.sendReport(clickInfo);
    }

    /**
     *  Remote config is available.
     *  Is a day (at least) since previous generation of shouldSendV2DebugReports.
     */
    public static boolean shouldSendDebugReports() {
        // A negative stored timestamp is reset to 0 and sampling is skipped for this call. The
        // next call with remote config present then re-samples, because time 0 is more than a day
        // in the past.
        if (MisaDexStore.getInstance().getDebugReportsTimestamp() < 0) { // servers switched
            MisaDexStore.getInstance().setDebugReportsTimestamp(0);
            AdLog.debugLog(AdLog.LogArea.BASIC, "[DebugReportV2] regenerate shouldSendV2DebugReports - do nothing - we are after server switch.");
        } else if (RemoteConfig.hasConfig() && System.currentTimeMillis() - MisaDexStore.getInstance().getDebugReportsTimestamp() > 86400000L) {
            MisaDexStore.getInstance().setDebugReportsTimestamp(System.currentTimeMillis());

            // The feature-flag rate is made non-negative and capped at 1, so -0.3 becomes 0.3 and
            // 2.5 becomes 1.
            double samplingRate = Math.min(1, Math.abs(MisadexFeatureFlags.getDebugReportsSamplingRate()));
            double randomValue = new Random().nextDouble();
            // nextDouble lies in [0, 1), so a rate of 1 always sends and a rate of 0 never does.
            boolean shouldSend = randomValue < samplingRate;

            AdLog.debugLog(AdLog.LogArea.BASIC, "[DebugReportV2] regenerate shouldSendV2DebugReports = " + shouldSend + " samplingRate = " + samplingRate + " randomValue = " + randomValue);
            MisaDexStore.getInstance().setShouldSendDebugReports(shouldSend);
        }
        return MisaDexStore.getInstance().shouldSendDebugReports();
    }
}
