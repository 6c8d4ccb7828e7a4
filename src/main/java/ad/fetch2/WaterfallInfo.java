/*
 * Per-fetch record of a waterfall run: request type, enabled flag, waterfall, timing, extras,
 * attempt count and a WaterfallId. The constructor takes the ID from four static fields shared by
 * all instances, so banner and rect requests and their default variants reuse one another's IDs,
 * and each retry gets a derived ID.
 */
package ad.fetch2;

import ad.api.AdWaterfall;
import ad.report2.WaterfallId;
import ad.types.AdFormat;
import ad.types.AdRequestType;
import app.misadex.log.AdLog;
import org.json.JSONArray;

public class WaterfallInfo {

    private WaterfallId waterfallId = null;

    private JSONArray extras;

    private long startTime;
    private long endTime;
    private int attempt;
    private final AdRequestType adType;
    private boolean enabled;

    private final static String TAG = "[WFInfo] ";
    /**
     * Shared by every instance and read and written by the constructor; nothing shown resets them.
     */
    private static WaterfallId bannerDefaultWaterfallId;
    private static WaterfallId rectDefaultWaterfallId;

    private static WaterfallId bannerWaterfallId;
    private static WaterfallId rectWaterfallId;

    private AdWaterfall waterfall;

    public WaterfallInfo(AdRequestType adType) {
        if (adType == null)
            throw new IllegalArgumentException("WFType cannot be null");
        this.adType = adType;
        this.enabled = true;
        // A default type reuses the ID last recorded by its plain type; if none is recorded it
        // creates one and also parks it in bannerWaterfallId or rectWaterfallId.
        if (adType == AdRequestType.BANNER_DEFAULT) {
            if (bannerDefaultWaterfallId == null) {
                this.waterfallId = bannerWaterfallId = new WaterfallId();
                log("Create Banner_Default WaterfallID = " + waterfallId);
            } else {
                this.waterfallId = bannerDefaultWaterfallId;
                log("Set Banner_Default WaterfallID = " + waterfallId);
            }
        } else if (adType == AdRequestType.RECT_DEFAULT) {
            if (rectDefaultWaterfallId == null) {
                this.waterfallId = rectWaterfallId = new WaterfallId();
                log("Create LRec_Default WaterfallID = " + waterfallId);
            } else {
                this.waterfallId = rectDefaultWaterfallId;
                log("Set LRec_Default WaterfallID = " + waterfallId);
            }
        } else {
            // A plain BANNER or RECT with nothing recorded adopts the parked ID; if none was
            // parked it stays null and gets a fresh ID below, as do all other types.
            if (adType == AdRequestType.BANNER && bannerDefaultWaterfallId == null) {
                this.waterfallId = bannerWaterfallId;
                log("Set Banner WaterfallID (as BannerDefaultWaterfallID) = " + waterfallId);
            } else if (adType == AdRequestType.RECT && rectDefaultWaterfallId == null) {
                this.waterfallId = rectWaterfallId;
                log("Set LRec WaterfallID (as LRecDefaultWaterfallID) = " + waterfallId);
            }
            if (this.waterfallId == null) {
                this.waterfallId = new WaterfallId();
                log("[" + adType + "] New waterfallId = " + waterfallId);
            }
        }
        // Each BANNER or RECT records its ID. Trace: BANNER_DEFAULT creates X, BANNER adopts X,
        // the next BANNER_DEFAULT reuses X, but a later BANNER finds X recorded and creates Y,
        // which later defaults use.
        if (adType == AdRequestType.BANNER) {
            bannerDefaultWaterfallId = waterfallId;
        } else if (adType == AdRequestType.RECT) {
            rectDefaultWaterfallId = waterfallId;
        }
    }

    private void log(String text) {
        AdLog.debugLog(AdLog.LogArea.BASIC, TAG + text);
    }

    public AdFormat getAdType() {
        if (this.adType == null) return null;
        return this.adType.getAdType();
    }

    public AdRequestType getWfType() {
        return adType;
    }

    public int getAttempt() {
        return attempt;
    }

    public long getStartTime() {
        return startTime;
    }

    public JSONArray getExtras() {
        return extras;
    }

    public AdWaterfall getWaterfall() {
        return waterfall;
    }

    /**
     * Attempt 0 returns the stored ID itself; later attempts build a new one with the same
     * opportunity ID and attempt plus 1, so attempt 1 passes 2.
     */
    public WaterfallId getCurrentWaterfallId() {
        if (getAttempt() == 0) {
            return waterfallId;
        }
        return new WaterfallId(waterfallId.getOpportunityID(), getAttempt() + 1);
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns this for chaining; the derived ID changes only after this call.
     */
    public WaterfallInfo nextAttempt() {
        attempt++;
        return this;
    }

    /**
     * Replaces the ID for this instance only; the shared static IDs stay as they are.
     */
    public void setWaterfallId(WaterfallId waterfallId) {
        this.waterfallId = waterfallId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setExtras(JSONArray extras) {
        this.extras = extras;
    }

    public void setWaterfall(AdWaterfall waterfall) {
        this.waterfall = waterfall;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
