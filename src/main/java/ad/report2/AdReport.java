/*
 * Builds the nested ad request report from an AdResponse. fromAdInfo fills the three sections that
 * always exist (ad details, request, waterfall position) and attaches the latency, pricing and
 * parallel-bid sections only when their checks pass. toJson writes a shared header, each present
 * section and, under full, the OS version. The constructor is private, so instances come only from
 * fromAdInfo. The getters return the live sub-objects, so callers can change them after creation.
 */
package ad.report2;

import android.os.Build;

import app.misadex.log.AdLog;

import ads.AdResponse;

import com.galvidex.misadex.fetcher.reporting.ad.AdDetails;
import com.galvidex.misadex.fetcher.reporting.ad.AdRequestReport;
import com.galvidex.misadex.fetcher.reporting.ad.BatchReport;
import com.galvidex.misadex.fetcher.reporting.ad.LatencyReport;
import com.galvidex.misadex.fetcher.reporting.ad.PriceReport;
import com.galvidex.misadex.fetcher.reporting.ad.ScreenReport;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReport {

    private AdDetails adInfo = new AdDetails();
    private AdRequestReport requestInfo = new AdRequestReport();
    private ScreenReport waterfallInfo = new ScreenReport();
    /**
     * Optional sections start null and are left out of toJson until a setter assigns them.
     */
    private LatencyReport latencyInfo = null;
    private PriceReport pricingInfo = null;
    private BatchReport parallelBidInfo = null;

    private AdReport() {
    }

    public static AdReport fromAdInfo(AdResponse adInfo) {
        AdReport report = new AdReport();

        int adId;
        try {
            // A null or non-numeric creative ID becomes 0, and the log is filed under the ad's
            // source config.
            adId = Integer.parseInt(adInfo.getCreativeId());
        } catch (NumberFormatException e) {
            AdLog.errorLogByAdType(adInfo.getSourceConfig(), "AdId could not be parsed as Int: " + adInfo.getCreativeId());
            adId = 0;
        }
        // Fills the report's own sub-objects through the getters rather than creating new ones.
        AdDetails ad = report.getAdInfo();
        ad.setAdId(adId);
        ad.setAdNetwork(adInfo.getRequest().getType());
        ad.setTier(adInfo.getSlotId());
        ad.setTrackId(adInfo.getAdPosition());

        AdRequestReport requestReport = report.getRequestInfo();
        requestReport.setStatus(adInfo.getStatus().getId());
        requestReport.setReason(adInfo.describeError());
        requestReport.setWasRequested(adInfo.isCompleted());
        requestReport.setAdBuyer(adInfo.getMediaUrl());
        requestReport.setRequestTime(adInfo.getStartTime());
        requestReport.setCachedTime(adInfo.getEndTime());

        ScreenReport screen = report.getWaterfallInfo();
        screen.setWaterfallPosition(adInfo.getHeight());

        // Latency is attached only when isCompleted is true, the same flag stored as
        // wasRequested.
        if (adInfo.isCompleted()) {
            LatencyReport latencyReport = new LatencyReport();
            latencyReport.setLatency(adInfo.getProgress());
            report.setLatencyInfo(latencyReport);
        }

        // Pricing info collects data only if data are received (no default data)
        float rtp;
        // RTP uses getVideoDuration when it is positive, else getBitrate; e.g. a duration of 0 and
        // a bitrate of 1.5 give 1.5.
        if (adInfo.getVideoDuration() > 0.0f) {
            rtp = adInfo.getVideoDuration(); // pingerRTP
        } else {
            rtp = adInfo.getBitrate();
        }
        // Pricing is attached if any one check holds. The rtp check passes for every value except
        // NaN, so, for example, a bitrate of 0 still attaches the section.
        if (0 < adInfo.getDefaultDuration() // expected eCPM
                || !Float.isNaN(rtp) // pingerRTP
                || 0 < adInfo.getCurrentVolume()) {                // floorPrice
            PriceReport priceReport = new PriceReport();
            priceReport.setExpectedECPM(adInfo.getDefaultDuration());
            priceReport.setFloorPrice(adInfo.getCurrentVolume());
            priceReport.setRtp(rtp);
            report.setPricingInfo(priceReport);
        }

        // Parallel bid info collects data only if data are received (no default data)
        if (adInfo.isRewarded() || adInfo.getRetryCount() > 0) {
            BatchReport parallelSnipingInfo = new BatchReport();
            parallelSnipingInfo.setRealTimeAuction(adInfo.isRewarded());
            parallelSnipingInfo.setBatchId(adInfo.getRetryCount());
            parallelSnipingInfo.setPosition(adInfo.getWidth());
            parallelSnipingInfo.setFilledPosition(adInfo.getPriority());
            report.setParallelBidInfo(parallelSnipingInfo);
        }

        return report;
    }

    // DIRECT ACCESS TO AdReport's SUBOBJECTS
    public AdDetails getAdInfo() {
        return adInfo;
    }

    public AdRequestReport getRequestInfo() {
        return requestInfo;
    }

    public ScreenReport getWaterfallInfo() {
        return waterfallInfo;
    }

    // SETTERS FOR OPTIONAL AdReport's SUBOBJECTS
    public void setLatencyInfo(LatencyReport latencyReport) {
        latencyInfo = latencyReport;
    }

    public void setParallelBidInfo(BatchReport parallelSnipingInfo) {
        parallelBidInfo = parallelSnipingInfo;
    }

    public void setPricingInfo(PriceReport priceReport) {
        pricingInfo = priceReport;
    }

    /**
     * latencyInfo.toJson takes no full flag, so latency output is the same in both modes.
     */
    public JSONObject toJson(boolean full) throws JSONException {
        JSONObject json = new JSONObject();
        ReportHeader.addTo(json);
        json.put("adInfo", adInfo.toJson(full));
        json.put("requestInfo", requestInfo.toJson(full));
        json.put("waterfallInfo", waterfallInfo.toJson(full));
        if (latencyInfo != null) {
            json.put("latencyInfo", latencyInfo.toJson());
        }
        if (pricingInfo != null) {
            json.put("pricingInfo", pricingInfo.toJson(full));
        }
        if (parallelBidInfo != null) {
            json.put("parallelBidInfo", parallelBidInfo.toJson(full));
        }
        if (full) {
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            json.put("deviceInfo", deviceInfo);
        }
        return json;
    }

}
