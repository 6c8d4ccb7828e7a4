/*
 * Keeps one fallback ad for a single banner or rectangle size, requests it over the network and
 * caches it in the store so it can be reused until it expires. loadOrRequestAd is the entry point:
 * it uses the ad already in memory, then the stored copy, and only requests a new one when both
 * have expired or are missing. Request results arrive through sendAdEvent, which runs
 * onAdDataReceived on the main thread. That method publishes the data into the shared AdResponse
 * and saves it to storage. attachToImageView then shows the ad's image and click handling in a
 * host ImageView. The requestInProgress and retryCount fields are shared by the request and retry
 * path and are guarded by synchronized methods.
 */
package ads2;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;

import ad.api.BitmapListener;
import ad.fetch2.WaterfallInfo;

import misadex.request.DefaultAdRequest;

import misadex.support.AdUtils;
import misadex.support.BitmapHelper;
import misadex.support.DeviceUtils2;
import misadex.support.EventTracker;
import misadex.support.ThreadUtils2;

import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ad.types.AdRequestType;
import ad.types.BannerAdLayout;

import ads.AdResponse;

import app.misadex.log.AdLog;

import net.listener.ResponseListener;

import net.rentarex.Request2;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultAd implements ResponseListener, AdEventSink {
    /**
     * One hour in milliseconds (1 × 60 × 60 × 1000 = 3,600,000), measured from loadTime.
     */
    private static final long AD_TIMEOUT = 1L * 60 * 60 * 1000;

    private final AdResponse ad;
    private final BannerAdLayout adSize;

    /**
     * Set to -1 when there is no ad data. Any positive value is the wall-clock time at which the
     * data was received or stored, and isLoaded and isExpired both depend on it.
     */
    private long loadTime = -1;
    private int retryCount = 0;
    /**
     * Set when loadOrRequestAd starts. It is cleared when a request completes, when the retry
     * limit is reached, or when a valid ad is found, so overlapping calls do nothing.
     */
    private boolean requestInProgress = false;
    /**
     * Guards against loading the same image twice. It is reset whenever new data arrives or the ad
     * is cleared, so the next attach loads the new image.
     */
    private boolean imageLoaded = false;
    private String imageUrl;

    public DefaultAd(BannerAdLayout adSize) {
        this.adSize = adSize;
        this.ad = new AdResponse(AdNetworkType.Pinger);
        this.ad.setAdSource(new WaterfallInfo(adSize == BannerAdLayout.BANNER ? AdRequestType.BANNER_DEFAULT : AdRequestType.RECT_DEFAULT));
        this.ad.setAdIndex(AdUtils.randomId());
        this.ad.setAdPosition("DefaultAd_" + adSize.getValue());
        this.ad.setRedirectCount(-1);
    }

    /**
     * Serializes adId, imageUrl and clickUrl (the impression URL) into the ad tag. If
     * serialization fails, the tag is set to null rather than left stale.
     */
    private void publishAdJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("adId", ad.getCreativeId());
            json.put("imageUrl", getImageUrl());
            json.put("clickUrl", ad.getImpressionUrl());
            ad.setAdTag(json.toString());
        } catch (JSONException e) {
            ad.setAdTag(null);
        }
    }

    private String getImageUrl() {
        return imageUrl;
    }
    private long getLoadTime() {return loadTime;}
    private boolean isLoaded() {return getLoadTime() > 0L;}

    /**
     * Missing data (loadTime of -1 or 0) counts as expired. For example, data loaded at 1,000 ms
     * stays valid until the clock passes 3,601,000 ms.
     */
    private boolean isExpired() {
        long loadTime = getLoadTime();
        if (loadTime <= 0)
            return true;
        else
            return System.currentTimeMillis() > loadTime + AD_TIMEOUT;
    }

    private void onAdClick(View view) {
        log("Default ad clicked");
        EventTracker.handleAdClick(ad,ad.getImpressionUrl());
    }

    /**
     * Passes this object both as the request's constructor argument and as its completion
     * listener, so results come back through sendAdEvent and onRequestCompleted.
     */
    private void requestAd() {
        log("Requesting DefaultAd.");
        new DefaultAdRequest(this).submitAsync(this);
    }

    /**
     * The order of the arguments differs from sendAdEvent's, which maps each value by name. The
     * load time is taken at arrival, so the one-hour validity starts here. The publish and save
     * steps keep the ad tag and the stored copy in line with the new fields.
     */
    private void onAdDataReceived(String adId, String clickUrl, String adLocation, long renderTime, String provider, String imageUrl) {
        log("Set DefaultAd data after request.");
        imageLoaded = false;
        ad.setCreativeId(adId);
        ad.setImpressionUrl(clickUrl);
        ad.setSlotId(adLocation);
        ad.setRenderTime(renderTime);
        ad.setTitle(provider);
        this.imageUrl = imageUrl;
        this.loadTime = System.currentTimeMillis();
        publishAdJson();
        saveToStorage();
    }

    /**
     * Reads the JSON written by saveToStorage; the keys adId, clickUrl, imageUrl and timestamp
     * must match. A missing key or malformed JSON returns false, but any fields assigned before
     * the failure keep their new values. The restored timestamp keeps its original age, so a
     * stored ad can come back already expired.
     */
    private boolean loadFromStorage() {
        String json = MisaDexStore.getInstance().getDefaultAdData(adSize);
        if (json == null)
            return false;

        try {
            JSONObject jo = new JSONObject(json);
            ad.setCreativeId(jo.getString("adId"));
            ad.setImpressionUrl(jo.getString("clickUrl"));
            imageUrl = jo.getString("imageUrl");
            loadTime = jo.getLong("timestamp");
            publishAdJson();
            log( "Data loaded from storage.");
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private void log(String message) {
        AdLog.debugLogByAdType(getAdSize().getAdType(), "[DefaultAd] " + message);
    }

    /**
     * Allows three retries: retryCount goes 0→1→2→3, and the fourth call stops and clears
     * requestInProgress. The flag chooses the delay: true waits 2000 ms, false waits 1 ms.
     */
    private synchronized void scheduleRetry(boolean success) {
        if (retryCount < 3){
            retryCount++;
            ThreadUtils2.postToMainDelayed(this::requestAd, (success ? 2000 : 1));
        } else {
            log("DefaultAd Not requested. Max retry count reached.");
            requestInProgress = false;
        }
    }

    /**
     * Writes under the same keys that loadFromStorage reads. Failures are swallowed, so the
     * in-memory ad still works without a stored copy.
     */
    private void saveToStorage() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("adId", ad.getCreativeId());
            obj.put("clickUrl", ad.getImpressionUrl());
            obj.put("imageUrl", imageUrl);
            obj.put("timestamp", loadTime);
            MisaDexStore.getInstance().setDefaultAdData(adSize, obj.toString());
            log("Data saved to settings.");
        } catch (Exception e) {}
    }

    @Override
    public AdFormat getConfig() {
        return adSize.getAdType();
    }

    /**
     * May be called off the main thread; the data is applied on the main thread.
     */
    @Override
    public void sendAdEvent(String requestId, String imgUrl, String clickUrl, String adLocation, String provider, long renderTime) {
        ThreadUtils2.postToMain(() -> onAdDataReceived(requestId, clickUrl, adLocation, renderTime, provider, imgUrl));
    }

    /**
     * Clears the in-progress flag once the network request finishes, so a later loadOrRequestAd
     * can start another cycle.
     */
    @Override
    public synchronized void onRequestCompleted(Request2 request, Message message) {
        log("onRequestCompleted");
        requestInProgress = false;
    }

    /**
     * Does nothing unless data is present and its image has not yet been shown. The ad index is
     * refreshed on every call, including calls that skip the load.
     */
    public void attachToImageView(ImageView imageView) {
        ad.setAdIndex(AdUtils.randomId());
        if (isLoaded() && !imageLoaded) {
            log("attachToImageView");
            int width  = DeviceUtils2.dpToPx(AdUtils.getDimension(false, adSize.getAdType()));
            int height = DeviceUtils2.dpToPx(AdUtils.getBackgroundResource(false, adSize.getAdType()));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(lp);

            imageView.setOnClickListener(this::onAdClick);

            log("Load image w,h= " + width + "," + height);
            // When the image fails, a new ad request is scheduled with the longer delay, counted
            // against the same retry limit.
            BitmapHelper.loadImageClamped(AdManager.getConfig().getContext(), getImageUrl(), width, height, new BitmapListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    log("Image loaded!");
                    imageView.setImageBitmap(bitmap);
                    imageLoaded = true;
                }

                @Override
                public void onError(String s) {
                    log("Image failed to load!");
                    scheduleRetry(true);
                }
            });
        }
    }

    /**
     * Resets every piece of in-memory state and also removes the stored copy, so the next
     * loadOrRequestAd must make a network request.
     */
    public void clearAd() {
        imageLoaded = false;
        ad.setCreativeId(null);
        ad.setImpressionUrl(null);
        imageUrl = null;
        loadTime = -1;
        retryCount = 0;
        MisaDexStore.getInstance().setDefaultAdData(getAdSize(), null);
        log("DefaultAd data cleared. Data cleared from storage also.");
    }

    public AdResponse getAd() {
        return ad;
    }

    public BannerAdLayout getAdSize() {return adSize;}

    /**
     * Three outcomes follow. The current ad is still fresh: nothing is done. The stored ad is
     * fresh: it is used. Otherwise a request is scheduled, after 2000 ms when a stale copy was
     * found in storage, or after 1 ms when storage had nothing usable.
     */
    public synchronized void loadOrRequestAd() {
        if (requestInProgress) {
            log("loadOrRequestDefaultAd - RequestInProgress - do nothing.");
            return;
        }

        log("LoadOrRequest DefaultAd.");
        requestInProgress = true;
        retryCount = 0;

        if (isExpired()) {// no valid ad
            log("Ad is invalid - loading from storage.");
            if (loadFromStorage()) { // try load from storage
                log("Ad loaded from storage - checking if is valid.");
                if (isExpired()) {  // ad is stale - request another one
                    log("Loaded Ad is invalid. Requesting another Ad.");
                    scheduleRetry(true);
                } else { // ad is valid - use it
                    log("Loaded Ad is valid - do nothing");
                    requestInProgress = false;
                }
            } else {
                log("Unable to load Ad from storage. Requesting another Ad.");
                scheduleRetry(false);
            }
        } else {   // valid ad
            log("Current Ad is valid - do nothing.");
            requestInProgress = false;
        }
    }
}
