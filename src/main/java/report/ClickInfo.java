/*
 * Holds one ad click and turns it into a JSON report. The base fields come either from an
 * AdBaseInfo, built from an ad response or from ids, or from a raw JSON string that is parsed on
 * each toJson call, and the setters add click details. toJson(false) builds the regular report,
 * and toJson(true) builds a fuller one with the click URL, the leave-app flag and the leave-app
 * details.
 */
package report;

import android.text.TextUtils;

import ad.report2.AdBaseInfo;
import ad.report2.WaterfallId;

import ads.AdResponse;

import misadex.support.DeviceInfo;

import com.galvidex.misadex.fetcher.reporting.ad.ScreenNameMapper;
import com.galvidex.misadex.managers.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickInfo {

    /**
     * Null only when the object was built from raw JSON, and toJson uses this to choose its
     * source.
     */
    private AdBaseInfo reportBuilder;

    private String clickUrl;
    private String placement;
    private long timestamp;
    private Boolean leaveApp;
    private String destination;
    private LeaveAppInfo leaveAppInfo;
    private String errorMessage;

    /**
     * Parsed again on each toJson call, so removing trackId for a short report does not change a
     * later full one.
     */
    private String rawJson;

    public ClickInfo(AdResponse adInfo) {
        reportBuilder = new AdBaseInfo(adInfo);
    }

    public ClickInfo(WaterfallId waterfallId, String network, String adId,  String tierId, String campaignId, String zoneId ) {
        reportBuilder = new AdBaseInfo(waterfallId, network, adId, tierId, campaignId, zoneId);
    }

    public ClickInfo(String rawJson) {
        this.rawJson = rawJson;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setTimestamp(long clickTimestamp) {
        this.timestamp = clickTimestamp;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setErrorMessage( String error ){
        errorMessage = error;
    }

    public void setLeaveApp(Boolean leaveApp) {
        this.leaveApp = leaveApp;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setLeaveAppInfo(LeaveAppInfo leaveAppInfo) {
        this.leaveAppInfo = leaveAppInfo;
    }

    public JSONObject toJson(boolean full) throws JSONException {

        JSONObject json;

        if (reportBuilder != null) {
            json = new JSONObject();
            reportBuilder.fillJson(json, full);
        } else {
            json = new JSONObject(rawJson);
            if (!full) {
                json.remove("trackId");
            }
        }

        // Always written, and it is 0 when setTimestamp was never called.
        json.put("clickedTime", timestamp);

        String placementAd = this.placement;

        // With no placement set, the screen name of the current activity is used instead, and if
        // that is empty too the key is left out.
        if (TextUtils.isEmpty( placementAd )) {
            placementAd = ScreenNameMapper.toScreenName(DeviceInfo.getActivityName(AdManager.getCurrentActivity()));
        }

        if (!TextUtils.isEmpty( placementAd )) {
            json.put( "placement", placementAd );
        }

        if (full) { // add debug specific data
            if (!TextUtils.isEmpty(clickUrl)) {
                json.put( "clickUrl", clickUrl );
            }

            if (leaveApp != null) {
                json.put( "leaveApp", leaveApp ? 1 : 0 );
            }

            boolean hasLeaveAppData = false;

            // With no LeaveAppInfo set, one is built from destination and errorMessage. For
            // example, destination "x" with no error gives {"destination":"x"}, an error alone
            // gives only an errorReason, and neither leaves the field null so the key is omitted.
            // The built object stays in the field, and later full calls reuse it.
            if (leaveAppInfo == null) {
                LeaveAppInfo newInfo = new LeaveAppInfo();

                if (destination != null) {
                    hasLeaveAppData = true;
                    newInfo.setDestination( destination );
                }

                if (errorMessage != null) {
                    ErrorInfo info = new ErrorInfo();
                    info.setErrorString( errorMessage );
                    newInfo.setErrorReason( info );
                    leaveAppInfo = newInfo;
                } else if (hasLeaveAppData) {
                    leaveAppInfo = newInfo;
                }
            }
            if (leaveAppInfo != null) {
                JSONObject infoJson = leaveAppInfo.toJson();
                // An empty destination string still creates the object, but its JSON is empty and
                // is skipped here.
                if (infoJson.length() > 0) {
                    json.put( "leaveAppInfo", infoJson );
                }
            }
        }

        return json;
    }
}
