/*
 * Sends waterfall event reports and decides whether lite report mode is on, resampling that choice
 * when more than a day has passed since the stored sampling time. sendReport builds event lists
 * from the given metrics and passes them to ReportLogger. shouldUseV2LiteMode keeps its result and
 * its last sampling time in MisaDexStore, so later calls within the day reuse the same answer.
 */
package ad.report;

import misadex.request.ReportLogger;
import misadex.support.AdEventHelper;
import ad.api.SkuType;
import app.misadex.log.LogFormatter.AdEventType;
import app.misadex.log.AdLog;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.managers.MisadexFeatureFlags;
import com.galvidex.misadex.store.MisaDexStore;

import java.util.Random;

import org.json.JSONException;

public class WaterfallReport {

    /**
     * The debug build of the events (buildEvents(true)) is sent whenever debug reports are
     * enabled, and the regular build only when finished is true, so a finished call with debug
     * reports on sends two reports; a JSONException is logged and not rethrown.
     */
    public static void sendReport(WaterfallMetrics metrics, boolean finished) {
        try {
            if (AdEventHelper.shouldSendDebugReports()) {
                ReportLogger.sendEventReport(metrics.getScreenName(), AdEventType.WATERFALL, metrics.buildEvents(true));
            }
            if (finished) {
                ReportLogger.sendEventReport(metrics.getScreenName(), AdEventType.WATERFALL, metrics.buildEvents(false));
                AdLog.debugLog(AdLog.LogArea.BASIC, "[WaterfallReport] Waterfall report sent.");
            }
        } catch (JSONException e1) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "[WaterfallReport] Failed to send EventJsonList Request due to " + e1);
        }
    }

    public static boolean shouldUseV2LiteMode() {
        // TFVA apps always get lite mode, without sampling or touching the store.
        if (AdManager.getAppType() == SkuType.TFVA) {
            return true;
        }
        long lastSamplingTime = MisaDexStore.getInstance().getLastSamplingTime();
        if (System.currentTimeMillis() - lastSamplingTime > 24l * 60l * 60l * 1000l) { //more than a day since the last sampling
            //re-sampling
            boolean newLiteMode;
            lastSamplingTime = System.currentTimeMillis();
            MisaDexStore.getInstance().setLastSamplingTime(lastSamplingTime);
            double newSamplingRate = MisadexFeatureFlags.getLiteReportsSamplingRate();
            // The flag value is made non-negative and capped at 1: -0.3 becomes 0.3, 2.5 becomes 1
            // so lite mode is always drawn, and 0 never draws it, since nextDouble returns values
            // in [0, 1).
            newSamplingRate = Math.min(1,Math.abs(newSamplingRate));

            double randomValue = new Random().nextDouble();
            newLiteMode = randomValue < newSamplingRate;
            AdLog.debugLog(AdLog.LogArea.BASIC, "[WaterfallReport] regenerate shouldUseWaterfallReportV2LiteMode = " + newLiteMode + " samplingRate = " + newSamplingRate + " randomValue = " + randomValue);
            MisaDexStore.getInstance().setLiteMode(newLiteMode);
        }
        //return the stored value
        return MisaDexStore.getInstance().isLiteMode();

    }

}
