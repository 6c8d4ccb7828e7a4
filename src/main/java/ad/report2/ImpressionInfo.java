/*
 * Captures an ad impression, either from a live AdResponse or from stored JSON plus its cache
 * time, and serializes it through toJson. The impression time is taken at construction and is used
 * to derive how long the ad sat in cache. Placement and cache origin can still be changed through
 * the setters before toJson runs.
 */
package ad.report2;

import android.os.Build;

import ads.core.AdManagerUtils;

import misadex.support.DeviceUtils2;

import ads.AdResponse;

import com.galvidex.misadex.fetcher.reporting.ad.ScreenNameMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionInfo {
    private final long impressedTime; // ImpressionEvent group
    /**
     * Stays -1 unless a positive cache end time was supplied; it is held in milliseconds and
     * reported in seconds.
     */
    private long timeInCache = -1;
    private AdBaseInfo adInfo;
    private String storedJson;
    private String creativeId ;

    private boolean impressedFromCache;
    private String placement; // ImpressionEvent group
    private boolean  reportsMraid, isMraid ,isPartOfRealTimeAuction = false , showsRemoveAds;
    private float floorPrice = -1;
    private float floorPriceGoogleConverted = -1;

    public ImpressionInfo(AdResponse adInfo) {
        this.adInfo = new AdBaseInfo(adInfo);
        this.impressedTime = System.currentTimeMillis();
        // Must run after impressedTime is assigned, because computeTimeInCache subtracts from it.
        computeTimeInCache(adInfo.getEndTime());

        creativeId =  adInfo.getClickThroughUrl();

        this.impressedFromCache = adInfo.isLocked();
        this.showsRemoveAds = adInfo.isClosed();
        this.reportsMraid = adInfo.isVastLoaded();
        this.isMraid = adInfo.isVastAllowed();

        this.floorPrice = adInfo.getCurrentVolume();
        if(this.floorPrice>0 && adInfo.getRequest().isGoogleAdNetwork()){
            this.floorPriceGoogleConverted =AdManagerUtils.findPricePoint(this.floorPrice).getFloorPrice();
        }
        this.isPartOfRealTimeAuction = adInfo.isRewarded();

    }

    /**
     * On this path creativeId stays null and the flags stay false, so those keys come only from
     * the stored JSON, apart from impressedFromCache under full.
     */
    public ImpressionInfo(String storedAdInfo, long cachedTime) {
        this.storedJson = storedAdInfo;
        this.impressedTime = System.currentTimeMillis();
        computeTimeInCache(cachedTime);
    }

    /**
     * e.g. impressedTime 10000 with endTime 7500 gives 2500 ms, while a zero or negative endTime
     * leaves -1.
     */
    private void computeTimeInCache(long endTime) {
        if (endTime > 0) {
            timeInCache = impressedTime - endTime;
        }
    }

    public void setImpressedFromCache(boolean impressedFromCache) {
        this.impressedFromCache = impressedFromCache;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public JSONObject toJson(boolean full) throws JSONException {
        JSONObject json;
        if (adInfo != null) {
            json = new JSONObject();
            adInfo.fillJson(json, full);
        } else {
            json = new JSONObject(storedJson);
            if (!full) {
                json.remove("trackId");
            }
        }
        if(creativeId!=null) {
            json.put("creativeId", creativeId);
        }
        json.put("impressedTime", impressedTime);
        // Passed through on every call, whether or not setPlacement was ever called.
        json.put("placement" , ScreenNameMapper.toScreenName(placement) );
        // Only gaps over 100 ms are reported, converted to seconds, so 2500 ms becomes 2.5.
        if (full && timeInCache > 100) {
            json.put("timeInCache", timeInCache * 1.0f / 1000);
        }

        // isMraid is written as 1 or 0 only when reportsMraid is set; otherwise the key is absent.
        if(reportsMraid){
            json.put("isMraid" , isMraid?1:0 );
        }
        if(isPartOfRealTimeAuction){
            json.put("isPartOfRealTimeAuction" , 1);
        }
        if(floorPrice>0){
            json.put("floorPrice", floorPrice);
        }
        if(floorPriceGoogleConverted>0){
            json.put("floorPriceGoogleConverted", floorPriceGoogleConverted);
        }

        if (full) {
            json.put("impressedFromCache", impressedFromCache ? 1 : 0);
            if (showsRemoveAds) {

                // optString returns an empty string for a missing key, so this is a plain
                // comparison. For lrec, a smaller screen side of 375 dp or less gives 0 and
                // anything larger gives 1; every other screen gives 1.
                if(json.optString("screenName").equals("lrec")){
                    boolean show = DeviceUtils2.pxToDp(DeviceUtils2.getSmallerScreenDimension()) <=375 ?false: true;

                    json.put("isRemoveAdsButtonDisplayed", (show?1:0));
                }else{
                    json.put("isRemoveAdsButtonDisplayed", 1);
                }

            }

            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            json.put("deviceInfo", deviceInfo);
        }
        return json;
    }
}
