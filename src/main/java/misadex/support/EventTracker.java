/*
 * Sends tracking pixels as GETs on one daemon thread and opens ad landing pages. List and
 * comma-string entry points end in fire, which trims each URL, skips blank ones and queues one
 * send per URL, while trackUrl queues one send and reports its outcome to a callback. Click entry
 * points go to openUrl, which calls AdEventHelper.trackAdDisplay, tries a non-web app through
 * DeviceInfo, then a VIEW intent.
 */
package misadex.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ad.types.AdFormat;
import ads.AdResponse;
import app.misadex.log.AdLog;
import video.tracking.ResponseCallback;

/**
 * Fires an ad's tracking pixels (a GET of each tracking URL, off the main thread) and handles ad
 * clicks: the click is recorded and its landing page opened.
 */
public final class EventTracker {

    /**
     * Used for both connect and read, so one stalled pixel can hold the single worker for up to 20
     * seconds (10000 + 10000 ms) and delay every send queued behind it.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * A single worker runs all sends in submission order, one at a time, never on the caller's
     * thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AdEventTracker");
        thread.setDaemon(true);
        return thread;
    });

    private EventTracker() {
    }

    // ---- tracking pixels ----

    public static void trackEvent(AdFormat adType, String event, List<String> urls, AdResponse ad) {
        fireUrls(adType, event, urls, ad);
    }

    /**
     * Fires the comma-separated tracking URLs of an ad of the given network.
     */
    public static void trackEvent(AdFormat adType, String event, String urls, String adNetwork) {
        if (!TextUtils.isEmpty(urls)) {
            // Pieces are not trimmed here; fire trims them, so "a, b" sends "a" and "b", and empty
            // pieces from ",," are skipped.
            fire(adType, event, java.util.Arrays.asList(urls.split(",")), adNetwork);
        }
    }

    public static void sendTrackers(AdFormat adType, String event, List<String> urls, AdResponse ad) {
        fireUrls(adType, event, urls, ad);
    }

    public static void trackUrls(AdFormat adType, String event, List<String> urls, AdResponse ad) {
        fireUrls(adType, event, urls, ad);
    }

    public static void fireUrls(AdFormat adType, String event, List<String> urls, AdResponse ad) {
        fire(adType, event, urls, networkOf(ad));
    }

    /**
     * Fires one tracking URL and tells the callback whether the server took it.
     */
    public static void trackUrl(AdFormat adType, String event, String url, AdResponse ad, ResponseCallback callback) {
        // A null or empty URL completes with false at once on the caller's thread, without
        // queueing anything.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onComplete(false);
            }
            return;
        }
        // The callback runs on the worker after the send, with true only for a status from 200 to
        // 399.
        executor.execute(() -> {
            boolean success = send(adType, event, url, networkOf(ad));
            if (callback != null) {
                callback.onComplete(success);
            }
        });
    }

    private static void fire(AdFormat adType, String event, List<String> urls, String adNetwork) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        for (String url : urls) {
            // A URL of only spaces is skipped; the trimmed copy is the one sent, one task per URL,
            // so a failing URL does not stop the rest.
            if (!TextUtils.isEmpty(url) && !url.trim().isEmpty()) {
                String target = url.trim();
                executor.execute(() -> send(adType, event, target, adNetwork));
            }
        }
    }

    private static boolean send(AdFormat adType, String event, String url, String adNetwork) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            String userAgent = MisaDexStore.getInstance().getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int code = connection.getResponseCode();
            // Below 400 the body comes from the input stream, otherwise from the error stream,
            // which may be null; either is read to the end and closed by try-with-resources.
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in != null) {
                    MisaDexFiles.readAllBytes(in);
                }
            }
            // Success spans 200 to 399: 204 and 304 pass, 404 and 500 fail; the status is logged
            // either way.
            boolean success = code >= 200 && code < 400;
            log(adType, "[EventTracker] [" + adNetwork + "] " + event + " -> " + code + " " + url);
            return success;
        } catch (IOException | RuntimeException e) {
            // Malformed URLs, timeouts and runtime errors end here and give false instead of
            // escaping the worker task.
            AdLog.errorLog(logArea(adType), "[EventTracker] [" + adNetwork + "] " + event + " failed: " + e.getMessage() + " " + url);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // ---- labels ----

    /**
     * Records an event of the ad under the label its placement gave it.
     */
    public static void trackEvent(AdResponse ad, String label) {
        log(ad == null ? null : ad.getSourceConfig(), "[EventTracker] [" + networkOf(ad) + "] label: " + label);
    }

    public static void track(Context context, String label) {
        log(null, "[EventTracker] [" + (context == null ? "" : context.getClass().getSimpleName()) + "] label: " + label);
    }

    // ---- clicks ----

    public static void handleAdClick(AdResponse ad, String url) {
        openUrl(ad, url);
    }

    public static void trackClick(AdResponse ad, String url) {
        openUrl(ad, url);
    }

    /**
     * Records the click of the ad and opens its landing page: in the app that handles the link, or
     * else in the browser.
     */
    public static void openUrl(AdResponse ad, String url) {
        // Runs before the URL check, so a click without a landing page is still passed to
        // AdEventHelper.
        if (ad != null) {
            AdEventHelper.trackAdDisplay(ad, null);
        }
        if (TextUtils.isEmpty(url)) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "[EventTracker] Click without a landing page.");
            return;
        }
        Activity activity = AdManager.getCurrentActivity();
        // Without a current activity, or for web links and schemes nothing handles, control falls
        // through to the VIEW intent below.
        if (activity != null && DeviceInfo.openInExternalApp(activity, AdManager.getConfig(), url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Context context = activity;
        if (context == null) {
            context = AdManager.getConfig().getContext();
            // A context outside an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity; the
            // flag is added only on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "[EventTracker] No app opens " + url);
        }
    }

    // ---- helpers ----

    private static String networkOf(AdResponse ad) {
        // The ad's request type, or empty when the ad or its request is null.
        return ad == null || ad.getRequest() == null ? "" : ad.getRequest().getType();
    }

    private static AdLog.LogArea logArea(AdFormat adType) {
        return adType == null ? AdLog.LogArea.BASIC : AdLog.toLogArea(adType);
    }

    private static void log(AdFormat adType, String message) {
        AdLog.debugLog(logArea(adType), message);
    }
}
