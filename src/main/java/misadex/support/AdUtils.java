package misadex.support;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import ad.HorizontalPosition;
import ad.types.AdDimensions;
import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ads.AdResponse;
import app.misadex.log.AdLog;
import app.resources3.LayoutIds;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;

import java.util.Random;

public class AdUtils {

    /**
     * Whether the app's close button over the current full-screen ad was pressed since it was shown.
     */
    private static volatile boolean closeButtonPressed;

    /**
     * Shows the app's own close button on the given side of the full-screen ad on top, once the ad's
     * minimum display time has passed; pressing it closes the ad's activity.
     */
    public static void show(HorizontalPosition side, long minDisplayTimeMillis) {
        closeButtonPressed = false;
        ThreadUtils2.postToMainDelayed(() -> addCloseButton(side), Math.max(0L, minDisplayTimeMillis));
    }

    private static void addCloseButton(HorizontalPosition side) {
        Activity activity = AdManager.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup root = getRootView(activity);
        ImageButton closeButton = (ImageButton) View.inflate(activity, LayoutIds.custom_close_button, null);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setTag("FullScreenCloseButton");
        closeButton.setOnClickListener(v -> {
            closeButtonPressed = true;
            AdLog.debugLog(AdLog.LogArea.FULLSCREEN, "[AdUtils] Close button pressed, closing " + activity.getClass().getSimpleName());
            activity.finish();
        });
        int gravity = Gravity.TOP | (side == HorizontalPosition.LEFT ? Gravity.LEFT : Gravity.RIGHT);
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public static boolean isCloseButtonPressed() {
        return closeButtonPressed;
    }

    /**
     * The content view of the activity, which overlays are added to.
     */
    public static ViewGroup getRootView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static int randomId() {
        // Adds the low 32 bits of the current time to a fresh random int. The sum wraps on
        // overflow before the sign is dropped.
        return Math.abs(new Random().nextInt() + (int)System.currentTimeMillis());
    }

    /**
     * Returns a height from AdDimensions. RECT uses the lrec heights, and every other format uses
     * the banner heights.
     */
    public static int getBackgroundResource(boolean largeAd, AdFormat adFormat){
        if(adFormat == AdFormat.RECT) {
            return largeAd ? AdDimensions.lrecAdHeightHtml : AdDimensions.lrecAdHeight;
        } else {
            return largeAd ? AdDimensions.bannerAdHeight : AdDimensions.superBannerAdHeight;
        }
    }

    public static String getAdTrackingId(AdResponse response) {
        // For SDK and placeholder responses, the id is the request log line built without an SDK
        // version, not the preview URL.
        if (response.getRequest().isSdk() || isPlaceholderAd(response)) {
            return AdLogger.buildAdRequestLog(response.getRequest().getType(), response.getAdIndex(), response.getExtras(), null);
        }

        return response.getPreviewUrl();
    }

    public static String getAdTitle(AdResponse response) {
        if (response.getRequest().isSdk() || isPlaceholderAd(response)) {
            return response.getBody();
        }

        return response.getAdTag();
    }

    /**
     * The large size is a fixed width. Otherwise the width is the smaller screen side in dp, for
     * either format.
     */
    public static int getDimension(boolean largeDimension, AdFormat adFormat) {
        if(adFormat == AdFormat.RECT) {
            return largeDimension ? AdDimensions.lrecAdWidth : DeviceUtils2.pxToDp(DeviceUtils2.getSmallerScreenDimension());
        } else {
            return largeDimension ? AdDimensions.bannerAdWidth : DeviceUtils2.pxToDp(DeviceUtils2.getSmallerScreenDimension());
        }
    }
    /**
     * check if ad expired
     *
     * @param timeOut timeout in seconds, -1 disables the check
     * @param start   start time in milliseconds
     * @return true if is expired, false otherwise
     */
    public static boolean isTimedOut(long timeOut, long start) {
        // A timeout of -1 means the ad never expires.
        if (timeOut == -1) {
            return false;
        }
        // A start of zero or less means no start time was set, so the ad never expires.
        if (start <= 0)
            return false;
        // timeOut is in seconds and start in ms. With timeOut 30 and start 10000 ms ago, 10000 >
        // 30000 is false, so the ad is not expired.
        return (System.currentTimeMillis() - start) > timeOut * 1000;
    }


    /**
     * check if ad is expired
     *
     * @param adResponse the ad to check
     * @return true if ad is expired, false otherwise
     */
    public static boolean isAdExpired(AdResponse adResponse) {
        // Passes the response time as the timeout in seconds and the end time as the start. A null
        // response is never expired.
        return adResponse != null && isTimedOut(adResponse.getResponseTime(), adResponse.getEndTime());
    }

    public static boolean isDefaultAd(AdResponse adResponse) {
        // A default ad is a default request whose position starts with "DefaultAd_".
        return isDefaultRequest(adResponse) && adResponse.getAdPosition() != null && adResponse.getAdPosition().startsWith("DefaultAd_");
    }

    /** @return true if this response corresponds to default request (may be placeholder or real ad) */
    public static boolean isDefaultRequest(AdResponse response) {
        return response != null &&
                response.getRequest() == AdNetworkType.Pinger &&
                response.getAdSource().getWfType().getRequestType().equals("default");
    }

    /** @return true if this response is a default request but not a default ad (only placeholder displayed) */
    public static boolean isPlaceholderAd(AdResponse response) {
        return isDefaultRequest(response) && !isDefaultAd(response);
    }

    public static boolean isAdSettingEnabled() {
        // Any setting other than "none" in any case counts as enabled, including null.
        return !"none".equalsIgnoreCase(MisaDexStore.getInstance().getAdSetting());
    }

    public static boolean hasAdNetwork(AdResponse response) {
        return response != null && response.getRequest() != null;
    }
}
