/*
 * Plays a stored video ad for a banner or rect ad in full screen and landscape, with a close
 * button on top. onCreate looks up the current ad response for the intent's ad type and builds a
 * VideoPlayerView, keeping it only when loadStoredVideo succeeds; otherwise the activity finishes
 * at once. onResume sizes the player to the landscape screen and plays it, or closes if playback
 * already finished. onPause pauses the player, and onDestroy calls its destroy and clears the
 * fullscreen flag in FullScreenAdManager. A click on the video or the close button, a player error
 * or any of three dispatcher codes closes the activity.
 */
package com.galvidex.misadex.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galvidex.misadex.ui.AdView;
import com.galvidex.misadex.ui.BannerAdView;
import com.galvidex.misadex.ui.RectAdView;
import com.galvidex.misadex.video.VideoPlayerView;
import com.galvidex.misadex.video.VideoView;

import util.ThreadAssert;
import util.ViewHelperPair;

import misadex.support.DeviceUtils2;

import common.AdError;

import com.iab.omid.library.pinger.adsession.FriendlyObstructionPurpose;

import ad.types.AdFormat;
import ads.AdResponse;
import app.misadex.log.AdLog;
import app.messaging3.MessageDispatcher;
import app.resources3.IdRes;
import app.resources3.LayoutIds;
import app.resources3.StyleIds;
import app.ads.fullscreen.FullScreenAdManager;
import app.messaging.MessageHandler;

public class VideoActivity extends Activity implements MessageHandler, View.OnClickListener {

    /**
     * Container from the ad_vast layout that holds the player and the close button.
     */
    private ViewGroup adContainer;
    /**
     * True between onResume and onPause, so a video that becomes ready while the activity is in
     * the background does not start.
     */
    private boolean resumed;
    /**
     * Set only after the stored video loads; it stays null when onCreate finished early.
     */
    private VideoPlayerView videoPlayer;

    /**
     * Every close path ends here; finish leads to onDestroy, which releases the player.
     */
    private void closeAd() {
        logInfo("close");
        finish();
    }

    private void addCloseButton() {
        ImageButton closeButton = (ImageButton) View.inflate(
                new ContextThemeWrapper(this, StyleIds.MisaDexTheme),
                LayoutIds.custom_close_button,
                null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Margins of 10 dp, converted to pixels, put the button in the top-right corner.
        layoutParams.setMargins(0, DeviceUtils2.dpToPx(10), DeviceUtils2.dpToPx(10), 0);
        closeButton.setLayoutParams(layoutParams);
        closeButton.setOnClickListener(this);

        adContainer.addView(closeButton);

        // The button is registered with the player's open measurement handler as a close-ad
        // friendly obstruction, so it is not counted as hiding the video.
        if (videoPlayer != null) {
            videoPlayer.getOpenMeasurementHandler().sendEvent(
                    new ViewHelperPair(closeButton, FriendlyObstructionPurpose.CLOSE_AD));
        }
    }

    /**
     * Returns the current ad info of the banner or rect ad view, determined by the ad type.
     *
     * @param type the ad format
     * @return the current ad info, or null if there is none.
     */
    private AdResponse getAdInfo(AdFormat type) {
        // Only looks up existing view instances. A missing view gives null, and any other format
        // also triggers ThreadAssert.fail and gives null.
        AdResponse adResponse = null;

        switch (type) {

            case BANNER:
                AdView bannerAdView = BannerAdView.getInstance();
                if (bannerAdView != null) {
                    adResponse = bannerAdView.getCurrentAdInfo();
                }
                break;

            case RECT:
                AdView rectAdView = RectAdView.getInstance();
                if (rectAdView != null) {
                    adResponse = rectAdView.getCurrentAdInfo();
                }
                break;

            default:
                ThreadAssert.fail("Invalid ad type");
                break;

        }
        return adResponse;
    }

    private void logInfo(String msg) {
        AdLog.debugLog(AdLog.LogArea.BASIC, "[VideoActivity] " + msg);
    }

    private void logDebug(String msg) {
        AdLog.errorLog(AdLog.LogArea.BASIC, "[VideoActivity] " + msg);
    }

    private void registerMessages() {
        // Only the three close codes are registered here.
        MessageDispatcher.register(this, 2037, 2059, 2060);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2037:
            case 2059:
            case 2060:
                // The dispatcher may call from another thread, so closing is posted to the UI
                // thread.
                runOnUiThread(this::closeAd);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        closeAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to landscape and full screen before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
             WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(LayoutIds.ad_vast);

        adContainer = findViewById(IdRes.ad_container);

        AdFormat adFormat = (AdFormat) getIntent().getSerializableExtra("ad_type");
        AdResponse adInfo = getAdInfo(adFormat);

        if (adInfo != null) {

            VideoPlayerView player = new VideoPlayerView(this, adInfo, new VideoEventListener(), true);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            player.setLayoutParams(lp);

            // The player is kept, shown and given a close button only when the stored video loads;
            // messages are registered last, so a failed load never receives them.
            if (player.loadStoredVideo()) {
                videoPlayer = player;
                adContainer.addView(player);
                addCloseButton();
                registerMessages();
            } else {
                logDebug("Unable to loadVideo. VASTModel is null.");
                finish();
            }
        } else {
            logDebug("AdInfo is null!");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        logInfo("onDestroy");
        // Cleared first, so the flag set in onResume does not outlive the activity even when no
        // player was created.
        FullScreenAdManager.setVastExpanded(false);

        if (videoPlayer != null) {
            videoPlayer.destroy();
        }

        MessageDispatcher.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        logInfo("onActivityPause");
        super.onPause();
        resumed = false;
        videoPlayer.pause();
    }

    @Override
    protected void onResume() {
        logInfo("onActivityResume");
        super.onResume();
        resumed = true;
        // The size is put in landscape order whatever the current rotation; for example, a
        // 1080x1920 screen gives a 1920x1080 player.
        int screenWidth = DeviceUtils2.getSmallerScreenDimension();
        int screenHeight = DeviceUtils2.getLargerScreenDimension();

        int videoWidth = Math.max(screenWidth, screenHeight);
        int videoHeight = Math.min(screenWidth, screenHeight);

        videoPlayer.setSize(videoWidth, videoHeight);

        // A video that finished while the activity was away closes the activity on return instead
        // of replaying.
        if (videoPlayer.isPlaybackFinished()) {
            closeAd();
        } else {
            videoPlayer.play();
            FullScreenAdManager.setVastExpanded(true);
        }
    }

    @Override
    protected void onStop() {
        logInfo("onActivityStop");
        super.onStop();

        // Finished playback closes the ad as soon as the activity is no longer visible.
        if (videoPlayer.isPlaybackFinished()) {
            closeAd();
        }
    }

    private class VideoEventListener implements VideoView.VideoListener {

        @Override
        public void onVideoReady(VideoView videoView) {
            // Playback starts here only if the activity is resumed; otherwise onResume starts it.
            if (resumed) {
                videoView.play();
            }
        }

        @Override
        public void onVideoClicked(VideoView videoView) {
            logInfo("onVideoClick()");
            closeAd();
        }

        @Override
        public void onVideoError2(VideoView videoView, AdError vastError, String msg, String url) {
            String errorMessage = "VAST error: ";
            // A null error gives a fixed text; details and the url are added only when a message
            // is present.
            errorMessage += vastError == null
                    ? "No known error cause: videoError object is null"
                    : vastError.toString() +
                    (TextUtils.isEmpty(msg) ? "" : " Details: " + msg + "URL: " + url);

            logDebug("onVideoError(): closing screen, " + errorMessage);
            closeAd();
        }

        @Override
        public void onVideoEnded(VideoView videoView) {
            // Reaching the end only logs; the activity stays open until it is closed, or until
            // onStop or onResume sees that playback has finished.
            logInfo("onVideoComplete()");
        }
    }
}
