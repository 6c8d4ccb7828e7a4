/*
 * Mutable per-ad state that travels from the fetch through playback and tracking: request
 * identity, URLs, VAST and measurement objects, fill status, timing and player state. Most members
 * are plain accessors. The few with logic are the status guard that keeps TIMEOUT, the VAST gate
 * on skipping, the play/pause clock that feeds getPlayedTime, and the fallbacks in getBody,
 * getEffectiveDuration and describeError. Two calls depend on order: setVastAllowed must come
 * before setSkipAllowed, and play before pause, for the later call to have any effect.
 */
package ads;

import android.os.SystemClock;

import ad.fetch2.WaterfallInfo;

import ad.nativeparse.OpenRtbMacroExtension;

import ad.types.AdFillStatus;

import ad.types.AdFormat;

import ad.types.AdNetworkType;

import misadex.support.VideoSettings;

import java.util.Map;

import org.json.JSONObject;

import ads.lock.OpenMeasurementSession;

import video.tracking.TrackingSession;

public class AdResponse {
    private String mediaType;
    private Map<String, String> extras;
    private String slotId;
    private String requestId;
    private String videoUrl;
    private String impressionUrl;
    private String trackingUrl;
    private String clickUrl;
    private String previewUrl;
    private String clickThroughUrl;
    private String mediaUrl;
    private String fallbackUrl;
    private String adTag;
    private String creativeId;
    private String adId;
    private String vastXml;
    private String adSlot;
    private String adPosition;
    private String creativeType;
    private String title;

    private AdDetails adDetails;
    private float videoDuration;
    /**
     * NaN marks a bitrate that was never set; check it with Float.isNaN, because NaN compares
     * unequal to everything, itself included.
     */
    private float bitrate = Float.NaN;
    private boolean autoplay;
    private AdNetworkType request;
    private int retryCount;
    private int redirectCount;
    /**
     * Nullable, unlike redirectCount: describeError appends the redirect tag only when this is
     * non-null, so null means there is no redirect information.
     */
    private Integer redirects;
    private OpenMeasurementSession adEvents = null;
    private OpenRtbMacroExtension omidSession;
    private VideoSettings eventBus;
    private boolean interstitial;
    private boolean rewarded;
    private TrackingSession vastModel;
    private WaterfallInfo adSource;
    private AdFillStatus status;
    /**
     * Becomes true only as a side effect of setVastAllowed; together with vastAllowed it gates
     * setSkipAllowed.
     */
    private boolean vastLoaded;
    private boolean vastAllowed;
    private int attempts;
    private long startTime;
    private boolean locked = false;
    private int adIndex;
    private String errorMessage;
    private long requestTime;
    private long responseTime;
    private int width;
    private int height;
    private boolean playing;
    /**
     * pause() adds to this the milliseconds between each play() and the pause() that follows it,
     * and getPlayedTime subtracts the total from renderTime.
     */
    private long pausedDuration;
    /**
     * The elapsedRealtime of the last play() call, or 0 when no play interval is open; pause()
     * treats 0 as its not-playing sentinel.
     */
    private long playStartedAt;
    private boolean cached;
    private long endTime;
    private boolean closed;
    private boolean clickable;
    private float defaultDuration;
    private boolean ended;
    private boolean skipped;
    private boolean prefetched;
    private boolean completed;
    private float currentVolume;
    private long renderTime;
    private float previousVolume;
    private float progress = 0f;
    private boolean viewable;
    private boolean muted;
    /**
     * -1 means no timeout has been set; priority below uses the same sentinel.
     */
    private float fetchTimeout = -1;
    private boolean finished;
    /**
     * Boxed so that null can mean verification was never reported; setVerified always stores a
     * non-null value.
     */
    private Boolean verified = null;
    /**
     * Starts at full volume and is separate from currentVolume and previousVolume, which
     * setVolumeLevels moves together.
     */
    private float volume = 1f;
    private int priority = -1;
    private boolean skipAllowed;
    private JSONObject rawJson;
    private boolean ready;

    /**
     * Starts with status NOT_SET and creates this ad's own VideoSettings, which getEventBus
     * returns and no setter replaces.
     */
    public AdResponse(AdNetworkType request) {
        this.request = request;
        status = AdFillStatus.NOT_SET;
        eventBus  = new VideoSettings();
    }

    public long getRenderTime()
    {
        return renderTime;
    }
    /**
     * Sets the previous and current volume to the same level; they stay equal until
     * setCurrentVolume changes only the current one.
     */
    public void setVolumeLevels(float level)
    {
        this.previousVolume = level;
        currentVolume=level;
    }

    public void setTitle(String subtitle) 
    {
        this.title=subtitle;
    }

    public float getVolume()
    {
        return volume;
    }
    /**
     * Replaces the request type passed to the constructor; isVastRequest and the AdTrackingInfo
     * constructor read whatever value is current.
     */
    public void setRequest(AdNetworkType request)
    {
        this.request=request;
    }

    public void setCreativeType(String creativeType)
    {
        this.creativeType=creativeType;
    }

    /**
     * The creative type set through setCreativeType.
     */
    public String getAdType()
    {
        return creativeType;
    }

    public AdDetails getAdDetails()
    {
        return adDetails;
    }

    public void setTrackingUrl(String url)
    {
        this.trackingUrl = url;
    }

    public void setSlotId(String slotId)
    {
        this.slotId=slotId;
    }
    public float getFetchTimeout()
    {
        return fetchTimeout;
    }
    public void setAdTag(String adTag)
    {
        this.adTag=adTag;
    }

    public void setEndTime(long endTime)
    {
        this.endTime=endTime;
    }
    public Integer getRedirects()
    {
        return this.redirects;
    }

    // A timed-out status is final and is never overwritten here.
    public void setStatusIfNotTimedOut(AdFillStatus status)
    {
        if(AdFillStatus.TIMEOUT!=this.status) this.status = status;
    }

    public void setStartTime(long startTime)
    {
        this.startTime=startTime;
    }
    public OpenMeasurementSession getAdEvents()
    {
        return adEvents;
    }

    /**
     * Unconditional, unlike setStatusIfNotTimedOut, so this can overwrite a TIMEOUT status.
     */
    public void setStatus(AdFillStatus status)
    {
        this.status=status;
    }

    public void setResponseTime(long responseTime)
    {
        this.responseTime=responseTime;
    }

    public OpenRtbMacroExtension getOmidSession()
    {
        return omidSession;
    }
    public void setAdIndex(int adIndex)
    {
        this.adIndex=adIndex;
    }
    public void setRequestTime(long requestTime)
    {
        this.requestTime=requestTime;
    }
    public int getRetryCount()
    {
        return retryCount;
    }

    public void setFallbackUrl(String fallbackUrl)
    {
        this.fallbackUrl=fallbackUrl;
    }
    public void setAdSlot(String slot)
    {
        this.adSlot=slot;
    }

    public String getMediaType()
    {
        return mediaType;
    }
    public void setMediaUrl(String url)
    {
        this.mediaUrl=url;
    }

    public void setRequestId(String requestId)
    {
        this.requestId=requestId;
    }
    public int getWidth()
    {
        return width;
    }
    public void setVideoDuration(float duration)
    {
        this.videoDuration=duration;
    }
    public void setAdId(String adId)
    {
        this.adId=adId;
    }
    public int getHeight()
    {
        return height;
    }
    public void setBitrate(float bitrate)
    {
        this.bitrate=bitrate;
    }

    public void setPreviewUrl(String previewUrl)
    {
        this.previewUrl=previewUrl;
    }
    public JSONObject getRawJson()
    {
        return rawJson;
    }
    public void setClickUrl(String clickUrl)
    {
        this.clickUrl=clickUrl;
    }

    public void setVastModel(TrackingSession vastModel)
    {
        this.vastModel = vastModel;
    }

    /**
     * Prefers the raw JSON serialized to a string, then the ad tag, and returns an empty string
     * rather than null when neither is set; for example, no JSON and a null ad tag give "".
     */
    public String getBody() {
        JSONObject rawJson = getRawJson();
        if (rawJson != null) return rawJson.toString();
        String adTag = getAdTag();
        return adTag != null ? adTag : "";
    }
    public void setImpressionUrl(String url)
    {
        this.impressionUrl = url;
    }

    public void setAdSource(WaterfallInfo source) {
        this.adSource = source;
    }

    // Falls back to the default duration when the video duration is not positive.
    public float getEffectiveDuration()
    {
        // NaN > 0 is false, so a NaN duration also falls back. For example, videoDuration 0 with
        // defaultDuration 30 returns 30, while 12.5 returns 12.5.
        return videoDuration > 0 ? videoDuration : defaultDuration;
    }

    public void setClickThroughUrl(String url) {
        this.clickThroughUrl=url;
    }

    /**
     * Subtracts the time pause() has accumulated from renderTime and clamps the result at zero;
     * for example, renderTime 5000 and pausedDuration 7000 give 0, not -2000. Time from an
     * interval still open after play() is not yet in pausedDuration.
     */
    public long getPlayedTime()
    {
        return Math.max(getRenderTime()-pausedDuration,0);
    }
    public void setDefaultDuration(float duration)
    {
        this.defaultDuration=duration;
    }
    public Map<String,String> getExtras()
    {
        return extras;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTitle()
    {
        return title;
    }

    public void setCurrentVolume(float currentVolume)
    {
        this.currentVolume=currentVolume;
    }
    public String getSlotId() {return slotId;}
    public void setAdPosition(String adPosition)
    {
        this.adPosition=adPosition;
    }
    public long getEndTime() {
        return endTime;
    }

    public void setVerified(boolean verified) {
        this.verified=verified;
    }
    public long getStartTime()
    {
        return startTime;
    }

    public void setVideoUrl(String videoUrl)
    {
        this.videoUrl=videoUrl;
    }
    public long getResponseTime()
    {
        return responseTime;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount=redirectCount;
    }
    public long getRequestTime()
    {
        return requestTime;
    }

    public void setErrorMessage(String error)
    {
        errorMessage=error;
    }
    public String getRequestId()
    {
        return requestId;
    }

    public void setClickable(boolean clickable)
    {
        this.clickable=clickable;
    }
    public String getAdId()
    {
        return adId;
    }
    public void setVastAllowed(boolean vastAllowed)
    {
        // Marks VAST as loaded whatever the argument is, so even setVastAllowed(false) records
        // that the decision was made; setSkipAllowed then stays blocked because vastAllowed is
        // false.
        this.vastLoaded=true;
        this.vastAllowed=vastAllowed;
    }
    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setViewable(boolean isViewable)
    {
        viewable = isViewable;
    }

    public TrackingSession getVastModel() {
        return vastModel;
    }

    public void setMuted(boolean isMuted)
    {
        muted = isMuted;
    }

    public String getVastXml() {
        return vastXml;
    }

    public VideoSettings getEventBus() {
        return eventBus;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getCreativeId()
    {
        return creativeId;
    }
    public WaterfallInfo getAdSource()
    {
        return adSource;
    }
    public void setProgress(float progress)
    {
        this.progress=progress;
    }
    public float getPreviousVolume()
    {
        return previousVolume;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public AdNetworkType getRequest() {
        return request;
    }

    public boolean isReady() {
        return ready;
    }
    public void setRenderTime(long renderTime)
    {
        this.renderTime=renderTime;
    }
    public long getPausedDuration()
    {
        return pausedDuration;
    }

    public Boolean getVerified()
    {
        return verified;
    }

    public void setVolume(float volume)
    {
        this.volume=volume;
    }
    public String getTrackingUrl()
    {
        return trackingUrl;
    }
    public boolean isVastAllowed() {
        return vastAllowed;
    }
    // Only takes effect once VAST has been loaded and allowed.
    public void setSkipAllowed(boolean skip)
    {
        // A call made before setVastAllowed(true) is dropped, not deferred, and skipAllowed keeps
        // its previous value, which is false by default.
        if(vastLoaded&&vastAllowed) skipAllowed=skip;
    }
    public String getAdTag()
    {
        return adTag;
    }
    public boolean isAutoplay()
    {
        return autoplay;
    }

    public void setAdDetails(AdDetails adDetails) {
        this.adDetails=adDetails;
    }

    public AdFillStatus getStatus()
    {
        return status;
    }
    public boolean isSkipAllowed()
    {
        return skipAllowed;
    }
    public void setFetchTimeout(float t)
    {
        fetchTimeout=t;
    }
    public AdFormat getSourceConfig() {
        // Returns null when no ad source has been set, so callers that dereference the result,
        // such as the AdTrackingInfo constructor, need setAdSource to have run first.
        return adSource != null ?adSource.getAdType():null;
    }

    public boolean isViewable() {
        return viewable;
    }

    public void setAttempts(int attempts)
    {
        this.attempts=attempts;
    }

    public int getAdIndex() {

        return adIndex;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setRedirects(Integer redirects)
    {
        this.redirects=redirects;
    }
    public String getFallbackUrl()
    {
        return fallbackUrl;
    }
    public boolean isCached()
    {
        return cached;
    }

    public void setLocked(boolean locked) {
        this.locked=locked;
    }

    public String getMediaUrl()
    {
        return mediaUrl;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setAdEvents(OpenMeasurementSession adService) {
        adEvents=adService;
    }
    public float getVideoDuration()
    {
        return videoDuration;
    }
    public boolean isPrefetched() {
        return prefetched;
    }

    public void setOmidSession(OpenRtbMacroExtension omidSession)
    {
        this.omidSession=omidSession;
    }
    public float getBitrate()
    {
        return bitrate;
    }

    public boolean isInterstitial()
    {
        return interstitial;
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount=retryCount;
    }
    public String getClickUrl()
    {
        return clickUrl;
    }
    public boolean isEnded() {
        return ended;
    }
    public void setCached(boolean cached)
    {
        this.cached=cached;
    }
    public String getImpressionUrl()
    {
        return impressionUrl;
    }
    public boolean isClosed() {
        return closed;
    }
    public void setRewarded(boolean rewarded)
    {
        this.rewarded=rewarded;
    }
    public String getClickThroughUrl()
    {
        return clickThroughUrl;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setMediaType(String adType)
    {
        this.mediaType=adType;
    }

    public float getDefaultDuration()
    {
        return defaultDuration;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setWidth(int width)
    {
        this.width=width;
    }
    public int getPriority() {
        return priority;
    }

    public boolean isVastLoaded() {
        return vastLoaded;
    }

    public void setHeight(int height)
    {
        this.height=height;
    }
    public float getCurrentVolume() {
        return currentVolume;
    }

    public boolean isVastRequest() {
        // Returns false when no request type is set; otherwise it returns the request type's own
        // isVast answer.
        return (request != null) && request.isVast() ;
    }

    public void setRawJson(JSONObject rawJson) {
        this.rawJson = rawJson;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setInterstitial(boolean interstitial)
    {
        this.interstitial=interstitial;
    }
    public String getVideoUrl()
    {
        return videoUrl;
    }

    // Accumulates the time elapsed since play() into pausedDuration.
    public void pause()
    {
        playing = false;
        // A pause with no open play interval only clears playing, so repeated pause calls never
        // count the same time twice.
        if(0!=playStartedAt) {
            long elapsed = SystemClock.elapsedRealtime() - playStartedAt;
            // Cleared before the elapsed time is added, so each interval is closed exactly once.
            playStartedAt=0;
            pausedDuration += elapsed;
        }
    }
    public void setEnded(boolean ended)
    {
        this.ended = ended;
    }
    public int getRedirectCount() {
        return redirectCount;
    }
    public void play()
    {
        playing = true;
        // Each call restarts the interval, so a second play() before pause() drops the time since
        // the first play() from pausedDuration.
        playStartedAt = SystemClock.elapsedRealtime();
    }
    public void setClosed(boolean closed) {
        this.closed = closed;
    }
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setVastXml(String xml) {
        this.vastXml=xml;
    }
    /**
     * One-way: this sets completed, and no method clears it.
     */
    public void markCompleted()
    {
        completed=true;
    }

    /**
     * Checks three cases in order. A TIMEOUT status wins with fixed text and ignores errorMessage.
     * Otherwise non-null redirects are appended, so errorMessage "no fill" with redirects 2 gives
     * "no fill[redirects=2]", or "[redirects=2]" with no message. Otherwise errorMessage is
     * returned as it is and may be null.
     */
    public String describeError() {
        String text;
        if(AdFillStatus.TIMEOUT==status) {
            text = "Ad fetch Timed out";
        }
        else if (getRedirects() != null) {
            if (errorMessage != null) text = errorMessage + "[redirects=" + getRedirects() + "]";
            else text = "[redirects=" + getRedirects() + "]";
        } else {
            text = errorMessage;
        }
        return text;
    }

    public void setCreativeId(String creativeId)
    {
        this.creativeId=creativeId;
    }

    public void setSkipped(boolean skipped) {
       this.skipped=skipped;
    }

    public float getProgress() {
        return progress;
    }

    public void setReady(boolean ready) {
        this.ready=ready;
    }

    public void setExtras(Map<String,String> extras) {
        this.extras=extras;
    }
}
