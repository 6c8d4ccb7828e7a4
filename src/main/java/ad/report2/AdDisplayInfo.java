/*
 * Records an ad's display details for reporting: the AdResponse constructor copies base info,
 * display duration, optional video stats, pricing and request-type-specific fields, while the
 * String constructor wraps JSON stored earlier. toJson rebuilds JSON from the captured fields, or
 * parses the stored JSON and strips verbose keys when full is false. In both cases full then adds
 * removedTime and any set impressionReported and adErrorMessage. Optional values use sentinels
 * (-1, null, false) and are written only when set.
 */
package ad.report2;

import android.text.TextUtils;

import misadex.support.VideoSettings;

import ads.core.AdManagerUtils;

import ad.report.AdImpressionTracker;

import ad.types.AdFormat;

import ads.AdResponse;

import com.galvidex.misadex.fetcher.reporting.ad.ScreenNameMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDisplayInfo {
    private AdBaseInfo adInfo;
    /**
     * Read only when adInfo is null, which happens only through the String constructor.
     */
    private String storedJson; // if populated, stored version will be used
    /**
     * Assigned in both constructors from the clock, so it marks when this object was built.
     */
    private final long removedTime;
    private float displayTime = 0.0f;
    private VideoStats videoStats = null;
    private boolean impressionReported;// real impression
    private boolean partOfRealTimeAuction = false ;

    private boolean mraidCallbackReported , hiddenAboveKeyboard;
    private String adErrorMessage = null;
    /**
     * -1 means unset, and only the Pinger branch assigns it, so only then can the key appear.
     */
    private int impressionCount = -1;
    private int bannerAboveKeyboardHeight = -1;
    private String placement;//screen name
    private float floorPrice = -1 , floorPriceGoogleConverted = -1;
    private float rtp=-1;
    private String adValuePrecision = null;
    private String creativeId = null;
    private Boolean isAdaptiveSize = null;



    public AdDisplayInfo(AdResponse adInfo) {
        this.adInfo = new AdBaseInfo(adInfo);
        this.removedTime = System.currentTimeMillis();
        // Treated as milliseconds and converted to seconds, e.g. 2500 becomes 2.5.
        this.displayTime = adInfo.getPausedDuration() * 1.0F / 1000;

        VideoSettings eventBus = adInfo.getEventBus();
        // Because && binds tighter than ||, a VAST request qualifies with a stream URL, or with
        // both a positive timestamp and a config.
        if (adInfo.isVastRequest() && (eventBus.getStreamUrl() != null || eventBus.getTimestampMillis() > 0 && eventBus.getConfig() != null)) {
            videoStats = new VideoStats(eventBus.getTimestampMillis(), eventBus.getConfig(), eventBus.getState(), eventBus.getLabel(), eventBus.getStreamUrl());
        }

        this.impressionReported = adInfo.isSkipped();
        this.mraidCallbackReported = adInfo.isSkipAllowed();
        this.hiddenAboveKeyboard = adInfo.isAutoplay();

        rtp = adInfo.getVideoDuration();

        this.floorPrice = adInfo.getCurrentVolume();
        // Looked up only for positive floors on Google networks; otherwise it stays -1 and is
        // omitted.
        if(this.floorPrice>0 && adInfo.getRequest().isGoogleAdNetwork()){
            this.floorPriceGoogleConverted =  AdManagerUtils.findPricePoint(this.floorPrice).getFloorPrice();
        }
        this.partOfRealTimeAuction = adInfo.isRewarded();


        // Only banners record this value, and other formats keep -1 so the key is left out.
        if(adInfo.getSourceConfig() == AdFormat.BANNER){
            bannerAboveKeyboardHeight =AdImpressionTracker.getLastNetworkId();
        }

        placement =adInfo.getMediaType();

        isAdaptiveSize =adInfo.getVerified();

        // Pinger fills adErrorMessage and impressionCount, the Fyber and Vungle cases fall through
        // to fill creativeId, and any other request type fills adValuePrecision.
        switch(adInfo.getRequest()){
            case Pinger :

                adErrorMessage =adInfo.getVastXml();
                impressionCount =adInfo.getRedirectCount();
                break;

            case FyberSdkStatic:
            case FyberSdkVideo:

            case VungleSdkVideo:
            case Vungle:
            case VungleSdkNative:

                creativeId =adInfo.getClickThroughUrl();

                break;

            default:
                adValuePrecision = adInfo.getFallbackUrl();
        }

    }

    /**
     * All other fields keep their defaults, so under full only removedTime is added to the stored
     * JSON.
     */
    public AdDisplayInfo(String storedAdDisplayInfo) {
        this.storedJson = storedAdDisplayInfo;
        this.removedTime = System.currentTimeMillis();
    }

    public JSONObject toJson(boolean full) throws JSONException {
        JSONObject json;

        if (adInfo != null) {
            json = new JSONObject();
            adInfo.fillJson(json, full);
            json.put("displayTime", displayTime);
            if(videoStats!=null) {
                json.put("videoStats", videoStats.toJson(full));
            }
            if(partOfRealTimeAuction){
                json.put("isPartOfRealTimeAuction" , 1);
            }



            if(floorPrice>0){
                json.put("floorPrice" , floorPrice);
            }

            if(floorPriceGoogleConverted >0){
                json.put("floorPriceGoogleConverted" , floorPriceGoogleConverted);
            }

            // When adValuePrecision is set, RTP is always written, even at -1; otherwise RTP
            // appears only when it is positive.
            if(adValuePrecision!=null){
                json.put("RTP" , rtp);
                json.put("adValuePrecision" , adValuePrecision);
            }else if(rtp>0){
                json.put("RTP" , rtp);
            }

            if(creativeId!=null){
                json.put("creativeId" , creativeId);
            }


            if(impressionCount>=0){
                json.put("impressionCount" , impressionCount);
            }
            if(mraidCallbackReported){
                json.put("mraidCallbackReported" ,  1);
            }
            if(hiddenAboveKeyboard){
                json.put("hiddenAboveKeyboard" , 1);
            }

            if(bannerAboveKeyboardHeight>=0){
                json.put("bannerAboveKeyboardConversationHeight" , bannerAboveKeyboardHeight);
            }

            if(placement!=null){
                json.put("placement" , ScreenNameMapper.toScreenName(placement) );
            }

            // A null Boolean means no value, so nothing is written. The key is full-only, matching
            // its removal from stored JSON below.
            if(isAdaptiveSize!=null && full){
                json.put("isAdaptiveSize" , isAdaptiveSize?1:0);
            }

        } else {
            // For non-full output this drops the keys that the fresh path writes only under full,
            // including the nested videoStats fields that VideoStats.toJson also limits to full.
            json = new JSONObject(storedJson);
            if (!full) {
                json.remove("trackId");
                json.remove("removedTime");
                json.remove("impressionReported");
                json.remove("isAdaptiveSize");

                // Remove verbose values from videoStats JSONObject
                JSONObject videoStats = json.optJSONObject("videoStats");
                if (videoStats != null) {
                    videoStats.remove("adsInVastXml");
                    videoStats.remove("vastVersion");
                    videoStats.remove("videoPlaybackError");
                }
            }
        }

        // Runs after both branches, so the removedTime taken at construction replaces any
        // removedTime already in stored JSON.
        if (full) { // AdDisplayInfo group

            json.put("removedTime", removedTime);
            if(impressionReported){
                json.put("impressionReported", 1);
            }

            if(!TextUtils.isEmpty(adErrorMessage)){
                json.put("adErrorMessage", adErrorMessage);
            }

        }
        return json;
    }
}
