/*
 * Shows one ad at a time inside a RelativeLayout. Ready ads are pulled from an in-memory
 * AdCacheManager, and when that cache is empty an ad generated by a MellaVia fetcher is shown
 * instead. Control reaches refreshAd() from show(), from a fired ExpiryTask, from a cache callback
 * or from a skip message. refreshAd() picks an ad and passes it to displayAd(), then starts a new
 * refresh timer and queues a fetch so the cache refills. Fetches and dispatched messages run on
 * one Handler, which calls handleAdMessage() and AdFetchRunnable. Subclasses supply the request
 * type, the listener message code and the container height, and the ad format and all
 * format-specific choices follow from these.
 */
package com.galvidex.misadex.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import app.anim.AdAnimationHelper;
import ads.AdResponse;
import ads.AdTrackingInfo;
import ad.api.AdHandle;
import ad.api.AdWaterfall;
import colors.ColorAwareAd;
import com.galvidex.misadex.managers.PrireTraChecker;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;
import com.galvidex.misadex.video.VideoPlayerView;
import ads2.MellaVia;
import ad.report2.DiscardedAd;
import app.messaging3.MessageDispatcher;
import ad.fetch.AdFetcher;
import app.misadex.gesture.AdViewTouchHandler;
import ad.history.AdHistoryRecorder;
import ad.inmemory.AdCacheManager;
import ad.inmemory.AdDisplay;
import ad.inmemory.AdReadyListener;
import ad.inmemory.CacheCapacityProvider;
import ad.inmemory.ExpiryTask;
import app.misadex.log.AdLog;
import app.misadex.log.LogFormatter;
import app.misadex.log.TimeLogger2;
import id.ResultMessages;
import app.messaging.MessageHandler;
import app.model.PlacementOptions;
import ads.lock.OpenMeasurementSession;
import ad.report.AdImpressionTracker;
import ad.report.CachedAdReporter;
import ad.fetch2.FetchRequest;
import app.resources3.ColorIds;
import app.resources3.StyleIds;
import misadex.support.AdUtils;
import misadex.support.DeviceUtils2;
import misadex.support.EventTracker;
import misadex.support.FirstImpressionTracker;
import misadex.support.NoAdsButton;
import misadex.support.ThreadUtils2;
import app.ui.ext.ThemeColorKt;
import tracing.FirebaseTrace;
import ad.types.AdDimensions;
import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ad.types.AdRequestType;
import ad.webview.SmartWebViewFactory;

import java.util.Locale;

public abstract class AdView extends RelativeLayout implements MessageHandler, CacheCapacityProvider, AdReadyListener, AdDisplay, ExpiryTask.ExpiryCallback {
    /**
     * When true, getPlacement reports "aboveKeyboard" instead of the stored placement, and
     * addAdViewToLayout gives focus back to the previously focused view after adding a
     * VideoPlayerView.
     */
    protected boolean aboveKeyboard;
    /**
     * A single runnable instance, so scheduleAdFetch can remove a pending post before posting
     * again and keep at most one fetch queued.
     */
    protected Runnable fetchRunnable;
    protected final AdViewTouchHandler touchHandler;
    /**
     * The ad on screen; only displayAd replaces it, and only after destroying the previous one.
     */
    private AdHandle currentAd;
    /**
     * Null when no timer exists; cancelRefreshTimer nulls it, and isRefreshTimerActive needs it
     * both non-null and pending.
     */
    protected ExpiryTask refreshTimer;
    /**
     * Passed into every FetchRequest built by AdFetchRunnable; RectAdView turns it off in its
     * constructor.
     */
    protected boolean refreshEnabled;
    /**
     * Shared by all AdView instances and incremented each time startRefreshTimer creates a timer;
     * the pre-increment value is handed to ExpiryTask.create.
     */
    protected static long refreshCounter;
    /**
     * Built with no Looper argument, so it uses the constructing thread's Looper; queued messages
     * and fetch runnables run there.
     */
    private final Handler handler;
    /**
     * Set from the low-memory check once per instance; hasExtendedCapacity reports its negation to
     * the cache.
     */
    private final boolean noAdsMode;
    /**
     * Set when a fetch found a waterfall for this request type already running; message 2127 then
     * retries the fetch. Each fetch run resets it first.
     */
    private boolean waitingForWaterfall;

    /**
     * Also serves as the waterfall passed to every fetch, and getInMemoryCache exposes it.
     */
    private final AdCacheManager adCache;
    /**
     * Backs isLoaded; setCustomVisibility keeps it in step with the view's visibility.
     */
    private boolean customVisible;
    private String placement;
    /**
     * Used only by refreshAd when the cache yields no ad.
     */
    private final MellaVia defaultAdFetcher;

    /**
     * This code is registered with MessageDispatcher; handleAdMessage treats 2105 and 2106 as a
     * failed waterfall.
     */
    protected abstract int getAdListenerWhat();

    protected abstract int getAdViewContainerHeight();

    /**
     * getAdType derives the ad format from this, so the cache, the default fetcher and logging all
     * follow it.
     */
    protected abstract AdRequestType getWFType();

    /**
     * getWFType and getAdListenerWhat are called here, before the subclass constructor body runs,
     * so their overrides must not read subclass fields.
     */
    public AdView(Context context) {
        super(context);
        noAdsMode = DeviceUtils2.isLowMemoryDevice(context);
        refreshEnabled = true;
        handler = new Handler(this::handleAdMessage);
        fetchRunnable = new AdFetchRunnable();
        adCache = new AdCacheManager(getAdType(), this, this);
        touchHandler = new AdViewTouchHandler(this);
        setMinimumHeight(DeviceUtils2.dpToPx(AdDimensions.superBannerAdHeight));
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
        setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        // Subscribes to this format's listener code and to 2045, 2107 and 2127, the codes that
        // handleAdMessage acts on.
        MessageDispatcher.register(this,
                new int[]{getAdListenerWhat(), 2045,
                        2107, 2127});
        // Starts GONE, so isLoaded is false and refreshAd refuses to run until show() is called.
        setCustomVisibility(false);
        defaultAdFetcher = new MellaVia(context, getAdType());
    }

    /**
     * A non-forced refresh, so it is refused while the timer is pending and a non-default ad is
     * showing.
     */
    private void refreshAdFromTimer() {
        refreshAd(false);
    }

    private void adjustCurrentAdStyle() {
        adjustBackgroundAndColors(getCurrentAd());
    }

    /**
     * A forced refresh, which bypasses the pending-timer check but still needs the view attached
     * and visible.
     */
    private void skipCurrentAd() {
        logDebug("Skip current Ad.");
        refreshAd(true);
    }

    private void logDebug(String str) {
        AdLog.debugLogByAdType(getAdType(), "[AdView] " + str);
    }

    /**
     * Converts the millisecond values to whole seconds by rounding, for example 2600 ms becomes 3
     * s. Any exception is caught and logged, so logging cannot break the display flow.
     */
    private void logAdLifecycle(String str, AdResponse adResponse) {
        String str2;
        try {
            long round;
            String str3;
            if (adResponse != null) {
                round = Math.round(((double) adResponse.getPlayedTime()) / 1000.0d);
                long round2 = Math.round(((double) adResponse.getRenderTime()) / 1000.0d);
                long round3 = Math.round(((double) adResponse.getPausedDuration()) / 1000.0d);
                long j = round3;
                long j2 = round2;
                Object[] objArr = new Object[5];
                objArr[0] = adResponse.getCreativeId();
                objArr[1] = adResponse.getRequest();
                objArr[2] = Long.valueOf(j2);
                objArr[3] = Long.valueOf(j);
                objArr[4] = Long.valueOf(round);
                str2 = String.format(Locale.getDefault(), " [AdId=%s][AdNetwork=%s][MinDisplayTime=%ds][OnScreenDisplayedTime=%ds][RemainingOnScreenDisplayTime=%ds]", objArr);
            } else {
                str2 = "";
            }
            // A null adResponse leaves only this timer part plus the message; callers pass null
            // for timer events.
            if (this.refreshTimer != null) {
                round = Math.round(((double) this.refreshTimer.getRemainingTime()) / 1000.0d);
                str3 = String.format(Locale.getDefault(), "[RefreshTimer_%d timeRemaining=% 3ds]", new Object[]{Long.valueOf(this.refreshTimer.getStartTime()), Long.valueOf(round)});
            } else {
                str3 = "[RefreshTimer Inactive]";
            }
            AdLog.debugLogByAdType(getAdType(), "[AdView] [AdOnScreen] " + str3 + " " + str + str2);
        } catch (Exception e) {
            AdLog.errorLogByAdType(getAdType(), "Catching Exception in logAdLifecycle(): " + e);
        }
    }

    private void logError(String str) {
        AdLog.errorLogByAdType(getAdType(), "[AdView] " + str);
    }

    private void hideCurrentAd() {
        hideAd(getCurrentAd());
    }

    /**
     * Acts only on an ad that is playing; a null handle or a stopped ad is left as is. The work is
     * measured in a "pauseDisplayingAd" trace.
     */
    private void hideAd(AdHandle adHandle) {
        if (adHandle != null) {
            AdResponse adObject = adHandle.getAdObject();
            if (adObject.isPlaying()) {
                FirebaseTrace trace = new FirebaseTrace("pauseDisplayingAd");
                FirstImpressionTracker.trackImpression(trace, adObject);
                trace.start();
                adHandle.setPaused(false);
                if (adHandle instanceof MellaVia) {
                    ((MellaVia) adHandle).resumeAd();
                } else {
                    adObject.pause();
                }
                AdImpressionTracker.storePreviousAd(adObject);
                logAdLifecycle("Hide Ad from screen", adObject);
                trace.stop();
            }
        }
    }

    /**
     * Posted rather than run inline, so the refresh happens after the current call, such as show()
     * or the timer callback, has returned.
     */
    private void postAdViewRefresh() {
        final AdView adView = this;
        ThreadUtils2.postToMain(new Runnable() {
            public void run() {
                adView.refreshAdFromTimer();
            }
        });
    }

    /**
     * Returns true only when an ad was put on screen. The view must have a parent and be visible.
     * It then proceeds when the timer is not pending, when forced by z, or when the current ad is
     * missing or a default one. Example: with the timer pending, a cached network ad showing and z
     * false, it returns false, and onAdReady then just schedules a fetch.
     */
    private boolean refreshAd(boolean z) {
        TimeLogger2 start = TimeLogger2.start("AdView.refreshAd");
        logDebug("[RefreshAd] Started.");
        if (getParent() == null) {
            logDebug("[RefreshAd] Cant Refresh Ad. AdView is not shown!");
            return false;
        } else if (!isLoaded()) {
            logDebug("[RefreshAd] Cant Refresh Ad. AdView is not visible!");
            return false;
        } else if (!isRefreshTimerActive() || z || isCurrentAdExpired()) {
            FirebaseTrace trace = new FirebaseTrace("adShow");
            trace.start();
            LogFormatter.logConditionalStateByAdType(getAdType(), LogFormatter.AdFlowEvent.haveSomethingInCache, this.adCache.hasAds());
            if (this.adCache.hasAds()) {
                LogFormatter.logConditionalStateByAdType(getAdType(), LogFormatter.AdFlowEvent.cacheFull, this.adCache.isFull());
                LogFormatter.logConditionalStateByAdType(getAdType(), LogFormatter.AdFlowEvent.isRefresh, true);
            }
            // Takes the next cached ad; null means the cache has none and the default fetcher is
            // used below.
            AdHandle pollAd = this.adCache.pollAd();
            if (pollAd != null) {
                AdResponse adObject = pollAd.getAdObject();
                logDebug("[RefreshAd] Cached NON-Default Ad view found: adNetwork = [" + adObject.getRequest().getType() + "]");
                boolean isExpired = pollAd.isExpired();
                if (pollAd.isInvalid() || isExpired) {
                    // Discard the stale cached ad and try the next one.
                    logDebug("[RefreshAd] Ad Expired! Destroying Ad and requesting another one.");
                    // An expired ad is reported with REASON_NETWORK_EXPIRED; an ad that is only
                    // invalid is reported with REASON_TTL.
                    CachedAdReporter.onCachedAdDiscarded(adObject, isExpired ? DiscardedAd.REASON_NETWORK_EXPIRED : DiscardedAd.REASON_TTL);
                    destroyAd(pollAd);
                    return refreshAd(z);
                }
                logDebug("[RefreshAd] Show ad.");
                displayAd(pollAd);
                adObject.setEndTime(0);
            } else {
                // The default ad is displayed first and its autoplay is switched off only
                // afterwards.
                AdHandle generateAd = defaultAdFetcher.generateAd();
                logDebug("[RefreshAd]: No Ad in cache. Setting DefaultAd.");
                displayAd(generateAd);
                generateAd.getAdObject().setAutoplay(false);
            }
            logDebug("[RefreshAd] Schedule Ad Refresh timer.");
            AdResponse currentAdInfo = getCurrentAdInfo();
            // The timer length is the larger of the global last refresh time and the new ad's
            // render time; for example 30000 and 45000 give 45000 ms. A missing ad counts as 0.
            long renderTime = currentAdInfo == null ? 0 : currentAdInfo.getRenderTime();
            startRefreshTimer(Math.max(AdManager.getLastRefreshTime(), renderTime));
            logDebug("[RefreshAd] Requesting new Ad.");
            // A fetch is queued right after every successful refresh so the cache refills while
            // this ad is shown.
            scheduleAdRequest();
            // TimeLogger2.start may return null, hence the check.
            if (start != null) {
                start.stop();
            }
            FirstImpressionTracker.trackImpression(trace, currentAdInfo);
            trace.stop();
            return true;
        } else {
            logDebug("[RefreshAd] Cant Refresh Ad. Refresh timer is still active!");
            return false;
        }
    }

    private void showCurrentAd() {
        resumeAdOnScreen(getCurrentAd());
        setLastBannerPlacement(true);
    }

    /**
     * Acts only when the ad is not already playing, so repeated calls do not restart it or its
     * timer.
     */
    private void resumeAdOnScreen(AdHandle adHandle) {
        long j;
        if (adHandle != null) {
            AdResponse adObject = adHandle.getAdObject();
            if (!adObject.isPlaying()) {
                FirebaseTrace trace = new FirebaseTrace("resumeDisplayingAd");
                FirstImpressionTracker.trackImpression(trace, adObject);
                trace.start();
                adHandle.setPaused(true);
                logAdLifecycle("Ad Show on screen", adObject);
                if (adHandle instanceof MellaVia) {
                    ((MellaVia) adHandle).pauseAd();
                } else {
                    adObject.play();
                }
                View view = adHandle.getView();
                // Extends the timer so it does not fire before the ad's played time. Example: with
                // 5000 ms remaining and 12000 ms played, the timer restarts at 12000. With no
                // pending timer the remaining time counts as 0, so any positive played time starts
                // one.
                if (isCurrentAdShowable()) {
                    if (isRefreshTimerActive()) {
                        j = this.refreshTimer.getRemainingTime();
                    } else {
                        j = 0;
                    }
                    long playedTime = adObject.getPlayedTime();
                    if (playedTime > j) {
                        startRefreshTimer(playedTime);
                    }
                }
                // Only viewable ads are animated in.
                if (adObject.isViewable()) {
                    AdAnimationHelper.animateAd(adObject, view);
                }
                trace.stop();
            }
        }
    }

    /**
     * Cancels any existing timer first, so each view has at most one. The duration j is in
     * milliseconds, and this view receives onExpired when the timer fires.
     */
    private void startRefreshTimer(long j) {
        cancelRefreshTimer();
        ExpiryTask create = ExpiryTask.create(this, refreshCounter++, j, true);
        this.refreshTimer = create;
        logAdLifecycle("AdRefreshTimer Created and Scheduled", null);
    }

    /**
     * Takes a handle from the cache or the default fetcher and puts it on screen. A null view is
     * logged and the method returns, leaving the current ad untouched. Otherwise the order is:
     * hide the old ad, record the impression, swap views, destroy the old handle, install the new
     * one, then style it, track it and resume it.
     */
    private void displayAd(AdHandle adHandle) {
        View view = adHandle.getView();
        AdResponse adObject = adHandle.getAdObject();
        boolean isDefaultRequest = AdUtils.isDefaultRequest(adObject);
        if (view == null) {
            String str = "AdNetwork=" + (adObject == null ? "None" : adObject.getRequest().getType());
            AdManager.getConfig().logError(new Exception("AdView.showAd ad.getView() is Null."), str);
            AdLog.errorLogByAdType(getAdType(), "[AdView] AdView.showAd ad.getView() is Null." + str);
            return;
        }
        hideCurrentAd();
        AdNetworkType request = adObject.getRequest();
        long currentTimeMillis = System.currentTimeMillis();
        AdLog.debugLogByAdType(getAdType(), "[AdView] Display ad view: adId = " + adObject.getCreativeId() + ", adNetwork = [" + request.getType() + "], adUdid = [" + adObject.getAdIndex() + "], isPooled = [" + adObject.isPrefetched() + "], timeOfDisplay = " + currentTimeMillis);
        if (!isDefaultRequest) {
            PrireTraChecker.insertImpression(new AdTrackingInfo(adObject, System.currentTimeMillis()));
        }
        // Re-displaying the view already shown skips removing and re-adding it, along with its
        // layout and content description.
        boolean z = getCurrentAdView() == view;
        if (!z) {
            removeAllViews();
            // A View can have only one parent, and addView would throw IllegalStateException if
            // the ad view were still inside another group.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        AdHandle currentAd2 = getCurrentAd();
        destroyAd(currentAd2);
        this.currentAd = adHandle;
        int adWidth = getAdWidth();
        int adHeight = getAdHeight();
        adjustBackgroundAndColors(adHandle);
        if (!z) {
            view.setLayoutParams(createCenteredLayoutParams(adWidth, adHeight));
            // isRectPinger reads currentAd, which was set above, so the check applies to the new
            // ad.
            if (isRectPinger()) {
                adObject.setClosed(true);
                view.setLayoutParams(NoAdsButton.createAdLayoutParams(adHandle.getAdObject().getSourceConfig(), adWidth, adHeight));
                NoAdsButton.addNoAdsButton(adHandle.getAdObject().getSourceConfig(), this);
            }
            addAdViewToLayout(view);
            setContentDescription(adObject.getRequest().getType() + "_" + adObject.getSourceConfig().getValue());
        }
        setLastBannerPlacement(true);
        // The previous ad object, or null, is sent along with the new one.
        AdImpressionTracker.sendImpression(currentAd2 != null ? currentAd2.getAdObject() : null, adObject, getPlacement());
        if (!isDefaultRequest) {
            FirstImpressionTracker.trackBannerLrecImpression(adObject);
        }
        LogFormatter.logStateByAdType(getAdType(), isDefaultRequest ? LogFormatter.AdFlowEvent.showDefaultAd : LogFormatter.AdFlowEvent.showFirstCached);
        long max = Math.max(AdManager.getLastRefreshTime(), adObject.getRenderTime());
        // The last argument is half of max when max is under 1500 ms and 1500 otherwise. For
        // example, max 1000 gives 500 and max 30000 gives 1500.
        AdHistoryRecorder.saveAdFromAd(adHandle, "[AdView] ", max < 1500 ? max / 2 : 1500);
        LogFormatter.logStateByAdType(getAdType(), LogFormatter.AdFlowEvent.waitForRefresh);
        resumeAdOnScreen(adHandle);
    }

    /**
     * The result of cancel only changes the log text; the field is nulled either way, so
     * isRefreshTimerActive becomes false.
     */
    private void cancelRefreshTimer() {
        ExpiryTask expiryTask = this.refreshTimer;
        if (expiryTask != null) {
            boolean cancel = expiryTask.cancel();
            StringBuilder sb = new StringBuilder();
            sb.append("AdRefreshTimer");
            sb.append(cancel ? " Cancelled and" : "");
            sb.append(" Stopped");
            logAdLifecycle(sb.toString(), null);
            this.refreshTimer = null;
        }
    }

    /**
     * Can return null when setPlacement was never called and the view is not above the keyboard;
     * setLastBannerPlacement skips null.
     */
    private String getPlacement() {
        return this.aboveKeyboard ? "aboveKeyboard" : this.placement;
    }

    /**
     * Adding a video view can move focus. When the view is above the keyboard, the view that had
     * focus before the add requests it back.
     */
    private void addAdViewToLayout(View view) {
        Activity activity;
        View view2;
        if (this.aboveKeyboard && view instanceof VideoPlayerView && (activity = AdManager.getConfig().getActivity()) != null) {
            view2 = activity.getCurrentFocus();
        } else {
            view2 = null;
        }
        addView(view);
        if (view2 != null) {
            view2.requestFocus();
        }
    }

    /**
     * The ad view and this layout get the same theme colour. VAST and Melsadex ads use the video
     * background colour and all others use the normal one. ColorAwareAd handles are then told to
     * refresh their colours.
     */
    private void adjustBackgroundAndColors(AdHandle adHandle) {
        if (adHandle != null) {
            AdResponse adObject = adHandle.getAdObject();
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), StyleIds.MisaDexTheme);
            int i;
            if (adObject != null) {
                // VAST and Melsadex ads use the video background colour, and all others use the
                // normal ad background.
                i = ThemeColorKt.resolveColorWithTheme(contextThemeWrapper, ((adObject.isVastRequest() || adObject.getRequest() == AdNetworkType.Melsadex) ? ColorIds.colorVideoAdBackground : ColorIds.colorAdBackground), StyleIds.MisaDexTheme);
            } else {
                i = ThemeColorKt.resolveColorWithTheme(contextThemeWrapper, ColorIds.colorAdBackground, StyleIds.MisaDexTheme);
            }
            View view = adHandle.getView();
            if (view != null) {
                view.setBackgroundColor(i);
            } else if (adObject != null) {
                logError("adView is null in adjustBackgroundAndColors() for adId=" + adObject.getCreativeId());
            } else {
                logError("adView is null in adjustBackgroundAndColors()");
            }
            // The layout background is set even when the ad view is null.
            setBackgroundColor(i);
            if (adHandle instanceof ColorAwareAd) {
                ((ColorAwareAd) adHandle).refreshColors();
            }
        } else {
            logError("ad is null in adjustBackgroundAndColors()");
        }
    }

    /**
     * GONE, unlike INVISIBLE, takes no layout space, so the hidden ad leaves no gap.
     */
    private void setCustomVisibility(boolean z) {
        this.customVisible = z;
        setVisibility(z ? VISIBLE : GONE);
    }

    /**
     * Only banner views record the placement. z marks whether the record comes with an impression,
     * and only then is the extra log line written.
     */
    private void setLastBannerPlacement(boolean z) {
        if (getAdType() == AdFormat.BANNER) {
            String placement2 = getPlacement();
            if (placement2 != null) {
                AdImpressionTracker.setPreviousAdPlacement(placement2, z);
                logDebug("LastBannerPlacement = " + placement2);
                if (z) {
                    logDebug("LastBannerPlacement_ON_IMPRESSION = " + placement2);
                }
            }
        }
    }

    /**
     * The Open Measurement session is finished before the handle is destroyed, while the ad object
     * is still usable. A null handle is ignored.
     */
    private void destroyAd(AdHandle adHandle) {
        if (adHandle != null) {
            AdResponse adObject = adHandle.getAdObject();
            OpenMeasurementSession adEvents = adObject.getAdEvents();
            if (adEvents != null) {
                adEvents.finishAdSession();
                AdLog.debugLogByAdType(getAdType(), "[AdView] [OMID] ad session finished for " + adObject.getRequest().getType() + " [" + adObject.getAdIndex() + "]");
            }
            if (adHandle instanceof MellaVia) {
                ((MellaVia) adHandle).resumeAd();
            } else {
                adObject.pause();
            }
            logAdLifecycle("Destroy Ad", adObject);
            adHandle.destroy();
        }
    }

    private boolean isRefreshTimerActive() {
        ExpiryTask expiryTask = this.refreshTimer;
        if (expiryTask == null) {
            return false;
        }
        return expiryTask.isPending();
    }

    /**
     * With no current ad this returns false. A render time of 0 defers to whether the timer is
     * pending. Otherwise the ad is showable while its paused duration does not exceed its render
     * time: 10000 paused against 30000 render gives true, and 40000 paused gives false.
     */
    private boolean isCurrentAdShowable() {
        AdResponse currentAdInfo = getCurrentAdInfo();
        boolean z = false;
        if (currentAdInfo == null) {
            return false;
        }
        if (currentAdInfo.getRenderTime() == 0) {
            return isRefreshTimerActive();
        }
        if (currentAdInfo.getPausedDuration() <= currentAdInfo.getRenderTime()) {
            z = true;
        }
        return z;
    }

    /** True when there is no current ad or the current ad is a default ad. */
    public boolean isCurrentAdExpired() {
        AdHandle currentAd2 = getCurrentAd();
        if (currentAd2 == null) {
            return true;
        }
        return AdUtils.isDefaultRequest(currentAd2.getAdObject());
    }

    /**
     * Removing the pending post first makes repeated calls collapse into one run, timed by the
     * latest delay.
     */
    protected synchronized void scheduleAdFetch(long j) {
        logDebug("[AdFetcher] Scheduled ad request runnable.");
        this.handler.removeCallbacks(this.fetchRunnable);
        this.handler.postDelayed(this.fetchRunnable, j);
    }

    /**
     * Hides this view: stops the current ad if it is playing and sets visibility to GONE. It does
     * nothing when the view is already hidden.
     */
    @Override
    public void resume() {
        logDebug("[AdOnScreen] [HideAdView] Started");
        if (!isLoaded()) {
            logDebug("[AdOnScreen] [HideAdView] View is already hidden - do nothing!");
            return;
        }
        hideCurrentAd();
        setCustomVisibility(false);
        logDebug("[AdOnScreen] [HideAdView] End");
    }

    @Override
    public boolean isLoaded() {
        return this.customVisible;
    }

    /**
     * If this view is already in a parent, destroy() removes it first. The second getParent check
     * catches a parent that is not a ViewGroup, which destroy() cannot remove. The container
     * height is reset to WRAP_CONTENT (-2) so it sizes to the ad.
     */
    @Override
    public void attachTo(ViewGroup viewGroup) {
        if (viewGroup == null) {
            logError("[AdController] AttachToContainer FAILED! Container is null.");
            return;
        }
        if (getParent() != null) {
            logError("[AdController] AttachToContainer getParent NOT null. Removing from parent.");
            destroy();
        }
        if (getParent() == null) {
            logDebug("[AdController] AttachToContainer.");
            viewGroup.setVisibility(VISIBLE);
            viewGroup.addView(this);
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            if (layoutParams != null) {
                logDebug("[AdController] AttachToContainer currentParentHeight = " + layoutParams.height);
                layoutParams.height = -2;
            }
        } else {
            logError("[AdController] AttachToContainer FAILED! Parent NOT NULL!");
        }
    }

    /**
     * Needs the view attached and hidden. Style adjustment and the refresh are both posted, so
     * they run after this method returns, in that order.
     */
    @Override
    public void show() {
        logDebug("[AdOnScreen] [ShowAdView] Started");
        if (getParent() == null) {
            logError("[AdOnScreen] [ShowAdView] Unable to show adView - adView not attached to container!");
        } else if (isLoaded()) {
            logDebug("[AdOnScreen] [ShowAdView] View is already visible - do nothing!");
        } else {
            setCustomVisibility(true);
            showCurrentAd();
            final AdView adView = this;
            ThreadUtils2.postToMain(new Runnable() {
                public void run() {
                    adView.adjustCurrentAdStyle();
                }
            });
            postAdViewRefresh();
            logDebug("[AdOnScreen] [ShowAdView] End");
        }
    }

    /**
     * Called when the cache gains an ad. A non-forced refresh is tried, and if it is refused
     * (timer pending, view hidden or detached), a fetch is scheduled so caching continues.
     */
    @Override
    public void onAdReady(AdHandle adHandle) {
        AdResponse adObject = adHandle.getAdObject();
        AdLog.debugLogByAdType(getAdType(), "[AdView] Caching ad view: adId = " + adObject.getCreativeId() + ", adNetwork = [" + adObject.getRequest().getType() + "], adUdid = [" + adObject.getAdIndex() + "], cacheSize = [" + this.adCache.size() + "], isPooled = [" + adObject.isPrefetched() + "], timeOfCaching = " + adObject.getEndTime());
        LogFormatter.logStateByAdType(getAdType(), LogFormatter.AdFlowEvent.cacheAd);
        if (!refreshAd(false)) {
            scheduleAdRequest();
        }
    }

    /**
     * Both size methods convert a dp value from AdUtils to pixels, and both depend on whether the
     * current ad counts as a rect Pinger.
     */
    public int getAdHeight() {
        return DeviceUtils2.dpToPx(AdUtils.getBackgroundResource(isRectPinger(), getAdType()));
    }

    public int getAdWidth() {
        return DeviceUtils2.dpToPx(AdUtils.getDimension(isRectPinger(), getAdType()));
    }

    public AdHandle getCurrentAd() {
        return this.currentAd;
    }

    public AdResponse getCurrentAdInfo() {
        AdHandle currentAd2 = getCurrentAd();
        if (currentAd2 != null) {
            return currentAd2.getAdObject();
        }
        return null;
    }

    public View getCurrentAdView() {
        AdHandle adHandle = this.currentAd;
        if (adHandle != null) {
            return adHandle.getView();
        }
        return null;
    }

    /**
     * Puts the current ad's view back into this view after the expanded ad screen took it out.
     */
    public void collapse() {
        View view = getCurrentAdView();
        // Only a detached view is re-added, since addView on a view that still has a parent would
        // throw.
        if (view != null && view.getParent() == null) {
            addAdViewToLayout(view);
        }
    }

    public AdWaterfall getInMemoryCache() {
        return this.adCache;
    }

    public AdFormat getAdType() {
        return getWFType().getAdType();
    }

    /**
     * Before removing itself, this view pins the parent's height to its own measured height so the
     * container keeps its space; attachTo later sets that height back to WRAP_CONTENT.
     */
    @Override
    public void destroy() {
        ViewParent parent = getParent();
        if (parent == null) {
            logDebug("[AdController] RemoveFromParent do nothing. Parent is null.");
        } else if (parent instanceof ViewGroup) {
            logDebug("[AdController] RemoveFromParent.");
            ViewGroup viewGroup = (ViewGroup) parent;
            if (getParent() == parent) {
                ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                if (layoutParams != null) {
                    logDebug("[AdController] RemoveFromParent currentParentHeight = " + layoutParams.height);
                    layoutParams.height = getMeasuredHeight();
                }
            }
            viewGroup.removeView(this);
        } else {
            // A parent that is not a ViewGroup cannot be removed from here, so it is reported as
            // an error and the view stays attached.
            String concat = "[AdController] ".concat("AdView.RemoveFromParent FAILED ! Parent is NOT a ViewGroup.");
            AdManager.getConfig().logError(new Exception("AdView.RemoveFromParent FAILED ! Parent is NOT a ViewGroup."), "");
            logError(concat);
        }
    }

    /**
     * Dispatched messages are not handled inline; they are queued on the handler and reach
     * handleAdMessage later.
     */
    @Override
    public void handleMessage(Message message) {
        post(message);
    }

    /**
     * Returns false for error messages and unknown codes. For 2045, obj is a Pair whose second
     * item is PlacementOptions, and its label is tracked only when non-empty and the view is
     * shown. For 2107, obj is an AdFormat. For 2127, obj is an AdRequestType, and a fetch is
     * retried after 100 ms only when it matches this format and a fetch was deferred.
     */
    private boolean handleAdMessage(Message message) {
        if (ResultMessages.isErrorMessage(message)) {
            return false;
        }
        int i2 = message.what;
        if (i2 == 2045) {
            Pair pair = (Pair) message.obj;
            PlacementOptions placementOptions = (PlacementOptions) pair.second;
            if (!TextUtils.isEmpty(placementOptions.getLabel()) && isShown()) {
                AdLog.debugLogByAdType(getAdType(), placementOptions.getLabel());
                AdHandle adHandle = this.currentAd;
                if (adHandle != null) {
                    EventTracker.trackEvent(adHandle.getAdObject(), placementOptions.getLabel());
                }
            }
            return true;
        } else if (i2 != 2127) {
            switch (i2) {
                case 2105:
                case 2106:
                    logDebug("[AdFetcher] Waterfall failed!!!");
                    break;
                case 2107:
                    if (((AdFormat) message.obj) == getAdType()) {
                        skipCurrentAdOnMainThread();
                    }
                    break;
                default:
                    return false;
            }
            return true;
        } else if (((AdRequestType) message.obj).getAdType() != getAdType() || !this.waitingForWaterfall) {
            return true;
        } else {
            logDebug("[AdFetcher] Waterfall finished. Request Ad.");
            scheduleAdFetch(100);
            return true;
        }
    }

    /**
     * The cache receives this view as its CacheCapacityProvider; low-memory devices report no
     * extended capacity.
     */
    @Override
    public boolean hasExtendedCapacity() {
        return !this.noAdsMode;
    }

    /**
     * Queues a copy made by Message.obtain, leaving the caller's message free.
     */
    @Override
    public void post(Message message) {
        this.handler.sendMessage(Message.obtain(message));
    }

    /**
     * Whatever the touch handler returns decides whether this layout takes the gesture away from
     * the ad view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        AdViewTouchHandler adViewTouchHandler = this.touchHandler;
        if (adViewTouchHandler != null) {
            return adViewTouchHandler.handleTouch(motionEvent);
        }
        return false;
    }

    /**
     * After this the view receives no dispatched messages; the subclasses also clear their shared
     * instance.
     */
    public void releaseView() {
        MessageDispatcher.unregister(this);
    }

    /**
     * The placement is recorded before the flag changes, so it uses the old value. Going from
     * false to true records the stored placement, not "aboveKeyboard".
     */
    @Override
    public void setAboveKeyboard(boolean z) {
        setLastBannerPlacement(z);
        this.aboveKeyboard = z;
    }

    @Override
    public void setPlacement(String str) {
        this.placement = str;
    }

    /**
     * Works only in test mode; otherwise the cache is kept and false is returned.
     */
    public boolean clearCachedAds() {
        if (MisaDexStore.getInstance().isTestMode()) {
            this.adCache.clear();
            AdLog.debugLog(AdLog.LogArea.BASIC, "[AdView] Cleared cached ads. adCache size: " + this.adCache.size());
            return true;
        }
        AdLog.errorLog(AdLog.LogArea.BASIC, "[AdView] Clear cache not working if not in testMode!");
        return false;
    }

    protected RelativeLayout.LayoutParams createCenteredLayoutParams(int i, int i2) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(i, i2);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, which centres the ad in both directions.
        layoutParams.addRule(13);
        return layoutParams;
    }

    public boolean isAdReadyForNativeDisplay() {
        AdResponse currentAdInfo = getCurrentAdInfo();
        return isCurrentAdShowable() && currentAdInfo != null && currentAdInfo.isMuted() && currentAdInfo.getEventBus().isEnabled();
    }

    /**
     * True for a SmartWebViewFactory handle, or for a Pinger ad whose source config is RECT; false
     * with no current ad.
     */
    public boolean isRectPinger() {
        if (getCurrentAd() instanceof SmartWebViewFactory) {
            return true;
        }
        boolean z = false;
        AdResponse currentAdInfo = getCurrentAdInfo();
        if (!(currentAdInfo == null || currentAdInfo.getRequest() != AdNetworkType.Pinger)) {
            if (currentAdInfo.getSourceConfig() == AdFormat.RECT) {
                z = true;
            }
        }
        return z;
    }

    private class AdFetchRunnable implements Runnable {
        private AdFetchRunnable() {
        }

        @Override
        public void run() {
            AdView.this.waitingForWaterfall = false;
            if (!AdManager.isHideAds()) {
                if (!AdView.this.adCache.isFull()) {
                    if (!AdFetcher.isFetching(AdView.this.getWFType())) {
                        AdView.this.logDebug("[AdFetcher] FetchAdStarted");
                        AdFetcher.fetch(new FetchRequest.Builder(AdView.this.getWFType()).setWaterfall(AdView.this.adCache).setEnabled(AdView.this.refreshEnabled).build());
                        return;
                    }
                    AdView.this.waitingForWaterfall = true;
                    AdView.this.logDebug("[AdFetcher] Waterfall in progress. Retry AdFetch when waterfall finished.");
                    return;
                }
                AdView.this.logDebug("[AdFetcher] Cache is full.Do not start AdFetcher.");
            }
        }
    }

    /**
     * Runs the forced refresh through ThreadUtils2.runOnMainBlocking; handleAdMessage calls this
     * for message 2107 when the format matches.
     */
    public void skipCurrentAdOnMainThread() {
        final AdView adView = this;
        ThreadUtils2.runOnMainBlocking(new Runnable() {
            public void run() {
                adView.skipCurrentAd();
            }
        });
    }

    @Override
    public void onExpired() {
        logAdLifecycle("AdRefreshTimer Fired", null);
        cancelRefreshTimer();
        postAdViewRefresh();
    }

    @Override
    public void pause() {
        AdResponse currentAdInfo = getCurrentAdInfo();
        if (currentAdInfo != null) {
            currentAdInfo.setAutoplay(true);
        }
    }

    /**
     * A zero-delay fetch that also replaces any pending delayed one, such as the 100 ms retry.
     */
    public void scheduleAdRequest() {
        scheduleAdFetch(0);
    }
}
