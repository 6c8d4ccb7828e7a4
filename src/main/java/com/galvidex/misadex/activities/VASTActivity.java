/*
 * Plays a full-screen video ad in one of two modes, chosen by whether the intent carries a
 * "vast_content" extra. With it, a VASTView is built directly and loaded with that content;
 * without it, a banner or rectangle AdView is created and its inner VASTView is used. Lifecycle
 * callbacks drive playback: onResume sizes and starts the video, onPause pauses it, and a finished
 * video closes the screen on stop or resume. Dispatcher messages, the close button, errors and
 * clicks all end in closeAd. Only in the direct mode does onDestroy report play time and last
 * event, end the session and release the player.
 */
package com.galvidex.misadex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galvidex.misadex.ui.AdView;
import com.galvidex.misadex.ui.BannerAdView;
import com.galvidex.misadex.ui.RectAdView;
import com.galvidex.misadex.vast.VASTView;

import misadex.AdResourceIds;
import misadex.AdCache;
import common.AdError;
import misadex.AdInfo;
import misadex.AdRequest;
import misadex.AdSessionManager;
import misadex.AdTracker;
import ad.types.AdFormat;
import misadex.support.AdUtils;
import misadex.AdData;
import misadex.ClickEvent;
import misadex.ConfigManager;
import misadex.CloseVastRunnable;
import misadex.DelayedTaskScheduler;
import misadex.FullScreenAdState;
import app.messaging3.MessageDispatcher;
import app.messaging.MessageHandler;
import misadex.MessageSource;
import misadex.TimerKey;
import misadex.VastContent;

public class VASTActivity extends Activity implements MessageHandler, View.OnClickListener {
    private AdView adView;
    private VASTView vastView;
    /**
     * Any value other than BANNER, including a missing extra, selects RectAdView.
     */
    private AdFormat adType;
    private ViewGroup adContainer;
    private ProgressBar progressBar;
    /**
     * True between onResume and onPause; onPrepared reads it so a video that finishes loading in
     * the background does not start playing.
     */
    private boolean resumed;
    /**
     * Set only in onCreate when the extra is present; it picks the cleanup path in onDestroy.
     */
    private boolean hasVastContent;

    // Lets the UI-thread runnables close this screen
    public static void close(VASTActivity activity) {
        activity.closeAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(AdResourceIds.layout.ad_vast);

        adContainer = (RelativeLayout) findViewById(AdResourceIds.id.ad_container);
        progressBar = (ProgressBar) findViewById(AdResourceIds.id.progressbar);
        final VastContent vastContent = (VastContent) getIntent().getSerializableExtra("vast_content");
        adType = (AdFormat) getIntent().getSerializableExtra("ad_type");

        if (vastContent != null) {
            hasVastContent = true;
            AdData adData = AdCache.getInstance().getAdData();
            vastView = new VASTView(this, AdUtils.getScreenWidth(), AdUtils.getScreenHeight(), AdFormat.FULL_SCREEN,
                    new VastViewListener());
            vastView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The AdInfo is null when AdCache holds no AdData.
            vastView.setAdInfo(adData != null ? adData.getAdInfo() : null);
            vastView.loadMedia(vastContent);
            adContainer.addView(vastView);
            // The progress bar stays visible until the listener's onPrepared hides it.
            progressBar.setVisibility(View.VISIBLE);
        } else {
            adView = adType == AdFormat.BANNER ? BannerAdView.create(this) : RectAdView.create(this);
            adView.attachTo(adContainer);
            adView.load();
            // onPause, onStop and onResume call vastView without null checks, so the AdView must
            // supply one here.
            vastView = (VASTView) adView.getVastView();
            progressBar.setVisibility(View.GONE);
        }

        // The button is added after the video, so in the RelativeLayout it is drawn on top of it.
        addCloseButton();
        subscribeToMessages();
    }

    private void addCloseButton() {
        // Inflated without a parent, so the layout params are set by hand below.
        final ImageButton closeButton = (ImageButton) LayoutInflater.from(this).inflate(AdResourceIds.layout.custom_close_button, null);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 10 dp top and right margins, converted to pixels, keep the button off the top-right
        // corner.
        params.setMargins(0, AdUtils.dpToPx(10), AdUtils.dpToPx(10), 0);
        closeButton.setLayoutParams(params);
        closeButton.setOnClickListener(this);
        adContainer.addView(closeButton);
    }

    private void subscribeToMessages() {
        MessageDispatcher.register(this, 2037);
        MessageDispatcher.register(this, 2059);
        MessageDispatcher.register(this, 2060);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (adView != null) {
            // Only the AdView mode has something to dismiss; the direct mode just finishes through
            // super.
            adView.dismiss(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        vastView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A video that has finished closes the screen once it leaves the foreground.
        if (vastView.isCompleted()) {
            closeAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        int width = AdUtils.getScreenWidth();
        int height = AdUtils.getScreenHeight();
        // Larger screen side first, smaller second
        int longSide = width > height ? width : height;
        int shortSide = width > height ? height : width;
        // The long side always comes first: a portrait 1080x1920 screen gives resize(1920, 1080),
        // the same as landscape.
        vastView.resize(longSide, shortSide);
        if (!vastView.isCompleted()) {
            vastView.play();
        } else {
            // Coming back to a finished video closes the screen instead of replaying it.
            closeAd();
        }
    }

    @Override
    protected void onDestroy() {
        if (hasVastContent) {
            AdTracker.endTracking(AdFormat.FULL_SCREEN);
            final AdData adData = AdCache.getInstance().getAdData();

            if (adData != null) {
                // The cache is read again here; with no AdData, no request is tracked but the
                // session is still ended below.
                final AdRequest session = buildSession(adData.getAdInfo(), vastView.getDuration(), vastView.getLastEvent());
                AdTracker.trackRequest(AdFormat.FULL_SCREEN, session);
            }

            AdSessionManager.getInstance().endSession(AdFormat.FULL_SCREEN);

            vastView.release();

            // The flag reset, state clear and the FULL_SCREEN_VAST_CACHE timer, due 1000 ms later,
            // apply only when the cached ad carried VAST content.
            if (adData != null && adData.getAdInfo().getVastContent() != null) {
                FullScreenAdState.setActive(AdFormat.FULL_SCREEN, false);
                FullScreenAdState.clear(AdFormat.FULL_SCREEN);
                DelayedTaskScheduler.schedule(TimerKey.FULL_SCREEN_VAST_CACHE, 1000L);
            }

            // The shared AdData is dropped only after every step above that reads it.
            AdCache.getInstance().setAdData(null);
        } else {
            if (adView != null && adView.isShowing()) {
                adView.destroy();
            }
        }
        MessageDispatcher.unregister(this);
        // The parent's onDestroy runs last here, after all cleanup and unregistering.
        super.onDestroy();
    }

    private AdRequest buildSession(AdInfo adInfo, int playTime, ClickEvent clickEvent) {
        // Gathers the AdInfo's source type, placement, unit size, channel, network, IDs, extras
        // and metadata with the configured timeout into one FULL_SCREEN request; a null adInfo, ad
        // source or ad unit throws NullPointerException.
        return AdTracker.buildRequest(AdFormat.FULL_SCREEN, adInfo.getAdSource().getType(), adInfo.getPlacementId(), adInfo.getAdUnit().getWidth(),
                adInfo.getAdUnit().getHeight(), ConfigManager.getInstance().getTimeout(), 0, adInfo.getSessionId(),
                adInfo.getCreativeId(), adInfo.getAdUnit().getChannel(), adInfo.getAdUnit().getNetwork(), playTime, clickEvent, adInfo.getExtras(), adInfo
                        .getMetadata());
    }

    private void closeAd() {
        // In the direct mode adView is null, so closing only finishes the activity.
        if (adView != null && adView.isShowing()) {
            adView.destroy();
        }
        finish();
    }

    @Override
    public void onMessage(MessageSource messageSource, Message message) {
        switch (message.what) {
            case 2037:
            case 2059:
            case 2060: {
                // Posted to the UI thread because the message may arrive on another thread; the
                // runnable reaches closeAd through the static close method.
                runOnUiThread(new CloseVastRunnable(this));
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        closeAd();
    }

    /**
     * Only the direct mode passes this listener, so these callbacks do not fire for the AdView
     * mode.
     */
    private class VastViewListener implements VASTView.VASTViewListener {

        @Override
        public void onError(VASTView view, AdError error) {
            // Any playback error closes the screen.
            closeAd();
        }

        @Override
        public void onPrepared(VASTView view) {
            progressBar.setVisibility(View.GONE);
            if (resumed) {
                // If the activity is paused when loading ends, playback waits for onResume, which
                // calls play.
                view.play();
            }
        }

        @Override
        public void onClicked(VASTView view) {
            closeAd();
        }

        /**
         * Completion is handled by the isCompleted checks in onStop and onResume.
         */
        @Override
        public void onComplete(VASTView view) {

        }

        @Override
        public void onEvent(VASTView view, ClickEvent event) {
            final AdData adData = AdCache.getInstance().getAdData();
            if (adData != null) {
                // The request is built only for its URL, which is then reported as a click;
                // duration and last event are read from the view.
                String url = buildSession(adData.getAdInfo(), vastView.getDuration(), vastView.getLastEvent()).getUrl();
                AdSessionManager.getInstance().trackClick(url, AdFormat.FULL_SCREEN);
            }
        }
    }
}
