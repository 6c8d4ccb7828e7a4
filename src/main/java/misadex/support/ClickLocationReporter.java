package misadex.support;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.galvidex.misadex.ui.AdView;

import ad.types.AdDimensions;
import ad.types.AdFormat;
import app.misadex.log.AdLog;
import misadex.request.ClickLocationReportRequest;
import ads.AdResponse;

public class ClickLocationReporter {

    /**
     * Set by setPendingClickId between a touch and its report; a report counts as successful only
     * if this equals that ad's creative id.
     */
    private static String pendingClickId;

    private static void reportClickLocation(final ClickLocationReportRequest clickLocationReport) {
        boolean isSuccessful = TextUtils.equals(pendingClickId, clickLocationReport.getAdId());
        AdLog.debugLog(AdLog.LogArea.BASIC, "[ClickLocationReportRequest] clickSuccessful=" + isSuccessful);
        clickLocationReport.setSuccessfulClick(isSuccessful);

        // Cleared after each report so one id cannot mark a later touch as successful.
        pendingClickId = null;

        // Send the click location and success
        clickLocationReport.submit();
    }


    public static void setPendingClickId(String adIds) {
        pendingClickId = adIds;
    }

    /**
     * This method is triggered by the user touch interaction on the AdView.
     * It reports click location on the ad view after a fixed delay.
     */
    public static void onTouchDownAdView(AdView adView, MotionEvent event) {
        if (adView == null) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "[ClickLocationReportRequest] [onTouchDownAdView] adView is null.");
            return;
        }

        AdResponse adInfo = adView.getCurrentAdInfo();
        if (adInfo == null) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "[ClickLocationReportRequest] [onTouchDownAdView] current AdInfo is null.");
            return;
        }
        // Cleared at touch down so only an id set after this touch counts.
        pendingClickId = null;
        final ClickLocationReportRequest clickLocationReport = new ClickLocationReportRequest();
        clickLocationReport.setAdId(adInfo.getCreativeId());
        clickLocationReport.setAdNetwork(adInfo.getRequest().getType());
        clickLocationReport.setScreen(adInfo.getSourceConfig());
        clickLocationReport.setLayoutTemplateName(adInfo.getSourceConfig().getValue());

        // Measure AdContainer size
        float scaledDensity = DeviceUtils2.getScaledDensity();
        // Container size is converted from pixels to dp with the scaled density; every following
        // value is in dp.
        int adContainerWidth = Math.round(adView.getWidth() / scaledDensity);
        int adContainerHeight = Math.round(adView.getHeight() / scaledDensity);

        // Measure AdWidth and AdHeight
        int adWidth = AdUtils.getDimension(adView.isRectPinger(), adView.getAdType());
        int adHeight = AdUtils.getBackgroundResource(adView.isRectPinger(), adView.getAdType());

        // All calculations are in Density Independent Pixels
        // Calculate margins for centered AdView
        int adMarginHorizontal = Math.round((adContainerWidth - adWidth) / 2.0f);
        int adMarginVertical = Math.round((adContainerHeight - adHeight) / 2.0f);

        // Actual click in DIP and normalize click to centered AdView
        int clickX = Math.round(event.getX() / scaledDensity) - adMarginHorizontal;
        int clickY = Math.round(event.getY() / scaledDensity) - adMarginVertical;

        // Clamp click X and Y to the bounds of the AdView
        int clickBoundX = Math.min(Math.max(0, clickX), adWidth);
        int clickBoundY = Math.min(Math.max(0, clickY), adHeight);

        int defaultAdWidth = (adView.getAdType() == AdFormat.BANNER) ? AdDimensions.bannerAdWidth :
                AdDimensions.lrecAdWidth;

        // Scale click X to the default ad width
        int clickXNormalized = Math.min(defaultAdWidth, Math.round(clickBoundX * 1.0f * defaultAdWidth / adWidth));

        // Report ad container size, adWidth, AdHeight and click coordinates
        AdLog.LogArea area = AdLog.LogArea.BASIC;
        AdLog.debugLog(area, "[ClickLocationReportRequest] adContainerSize=[" + adContainerWidth + "," + adContainerHeight + "]");
        AdLog.debugLog(area, "[ClickLocationReportRequest]          adSize=[" + adWidth + "," + adHeight + "]");
        AdLog.debugLog(area, "[ClickLocationReportRequest]   defaultAdSize=[" + defaultAdWidth + "," + adHeight + "]");
        AdLog.debugLog(area, "[ClickLocationReportRequest]           click=[" + (clickX + adMarginHorizontal) + "," + (clickY + adMarginVertical) + "]"); // raw click
        AdLog.debugLog(area, "[ClickLocationReportRequest]      clickBound=[" + clickBoundX + "," + clickBoundY + "]"); // raw click - normalised to bounds of AdView
        AdLog.debugLog(area, "[ClickLocationReportRequest] clickNormalized=[" + clickXNormalized + "," + clickBoundY + "]");

        clickLocationReport.setClickLocation(clickXNormalized, clickBoundY);
        clickLocationReport.setAdDimension(defaultAdWidth, adHeight);
        // Sent 500 ms later so a setPendingClickId call within that window can mark the click
        // successful.
        ThreadUtils2.postToMainDelayed(() -> reportClickLocation(clickLocationReport), 500);
    }
}
