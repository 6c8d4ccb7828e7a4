/*
 * Full-screen activity that plays a VideoAd delivered through its launch intent. On a fresh
 * launch, onCreate reads the intent extras and wires the listeners held by AdActivityHelper into
 * the VideoAdView, then starts playback. When it is recreated from saved state, it reports a video
 * error and finishes instead. onPause, onResume and the saved-state methods track the playhead
 * position and whether the video was paused before it was ready. finish and onBackPressed share
 * the backPressed flag so the view is told once that playback finished.
 */
package com.garrotor.advert.vast;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garrotor.advert.AdActivityHelper;
import com.garrotor.advert.InterstitialVideoAd;
import com.garrotor.advert.OnLeaveApplicationListener;
import com.garrotor.advert.R;

/**
 * The {@link InterstitialVideoAdActivity} class serves as the activity to show the video.
 */
public final class InterstitialVideoAdActivity extends AppCompatActivity implements VideoAdController.VideoAdActivityListener {

    /**
     * Bundle and intent keys. The first group stores state across recreation, and the last three
     * carry the launch arguments set by createIntent.
     */
    private static final String VIDEOAD = "VastInterstitialActivity.videoAd";
    private static final String VIDEOPOSITION = "VastInterstitialActivity.videoPosition";
    private static final String VIDEOSTARTED = "VastInterstitialActivity.videoStarted";
    private static final String WAS_PAUSED = "VastInterstitialActivity.wasPaused";
    private static final String TEST_KEYWORD = "VastInterstitialActivity.testKeyword";
    private static final String ACTIVITY_IS_FIRTS_START = "VastInterstitialActivity.FirstStart";

    private static final String USE_EXOPLAYER = "VastInterstitialActivity.UseExoPlayer";

    private VideoAdView videoAdView;
    private VideoAd videoAd;
    private long videoPosition;
    private boolean wasPaused;
    private boolean testKeyword;
    private boolean backPressed;
    private boolean videoStarted;
    /**
     * True until the first onResume, so the initial resume does not seek.
     */
    private boolean firstStart = true;
    private boolean useExoPlayer = false;

    /**
     * Creates an intent that starts this activity
     * @param context {@link Context}
     * @param videoAd {@link VideoAd}
     * @param keyword boolean is test keyword.
     * @param useEplayer boolean will use ExoPlayer.
     * @return {@link Intent}
     */
    public static Intent createIntent(final Context context, final VideoAd videoAd, final boolean keyword, boolean useEplayer) {
        // The VideoAd travels as a parcelable extra, and onCreate reads these same three keys
        // back.
        final Intent intent = new Intent(context, InterstitialVideoAdActivity.class);
        intent.putExtra(VIDEOAD, videoAd);
        intent.putExtra(TEST_KEYWORD, keyword);
        intent.putExtra(USE_EXOPLAYER, useEplayer);
        return intent;
    }

    private void releaseResources() {
        if (videoAdView != null) {
            videoAdView.release();
        }

        AdActivityHelper.release(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(VastContextWrapper.wrap(newBase));
    }

    @Override
    public void onVideoStarted() {
        // The view is null only on the recreated path, so a start reported there closes the
        // activity.
        videoStarted = true;
        if (videoAdView == null) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 suppresses the exit animation. The same call in the other lifecycle
        // methods keeps transitions invisible.
        overridePendingTransition(0, 0);
        // onBackPressed already notified the view
        if (videoAdView != null && !backPressed) {
            videoAdView.onPlaybackFinished();
        }
    }


    @Override
    public void onBackPressed() {
        if (videoAdView != null) {
            videoAdView.onPlaybackFinished();
        }
        // Set before super.onBackPressed, which ends in finish. Without it, finish would call
        // onPlaybackFinished a second time.
        backPressed = true;
        // If the platform check or the transition throws, the activity falls back to normal back
        // handling.
        try {
            // On Android 10 a task root with an empty back stack is finished via finishAfterTransition
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                    && isTaskRoot()
                    && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finishAfterTransition();
            } else {
                super.onBackPressed();
            }
        } catch (Throwable e) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verve_interstitial_video_ad_activity);

        final Intent intent = getIntent();
        if (intent != null) {
            videoAd = intent.getParcelableExtra(VIDEOAD);
            testKeyword = intent.getBooleanExtra(TEST_KEYWORD, false);
            useExoPlayer = intent.getBooleanExtra(USE_EXOPLAYER, false);
        }

        // Slot 1 is cast to the leave-app listener, the video listener and the interstitial
        // listener. Slot 2, the player listener, is optional.
        final Object listener = AdActivityHelper.getListener(this, 1);
        if (savedInstanceState == null) {
            videoAdView = findViewById(R.id.videoAdView);
            videoAdView.setLeaveAppListener((OnLeaveApplicationListener) listener);
            videoAdView.setVideoListener((VideoAdListener) listener);
            // Errors are suppressed for playable ads, and controls are shown only when the ad is
            // skippable.
            videoAdView.setSuppressErrors(videoAd.isPlayable());
            videoAdView.setShowControls(videoAd.isSkippable());

            final Object playerListener = AdActivityHelper.getListener(this, 2);
            // Tells playAd whether a player listener was supplied.
            final boolean isPlayerListener = playerListener != null;

            videoAdView.setupPlayer(this, playerListener, useExoPlayer);
            videoAdView.playAd(videoAd, isPlayerListener, testKeyword, this);

        } else {
            // A recreated activity never rebuilds playback. videoAdView stays null on this path,
            // which the null guards in later callbacks rely on.
            if (listener != null) {
                ((InterstitialVideoAd.InterstitialVideoAdListener) listener).onVideoError();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view and the helper listeners are released after the superclass teardown.
        releaseResources();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped while finishing, so a closing ad does not record a position.
        if (videoAdView != null && !isFinishing()) {
            if (videoAdView.isReady()) {
                videoAdView.pause();
            } else {
                wasPaused = true;
            }
            // For example, pausing at 12000 ms stores 12000, and the next onResume calls
            // seekTo(12000, wasPaused).
            videoPosition = videoAdView.getPosition();
        }
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        videoPosition = savedInstanceState.getLong(VIDEOPOSITION);
        wasPaused = savedInstanceState.getBoolean(WAS_PAUSED, false);
        firstStart = savedInstanceState.getBoolean(ACTIVITY_IS_FIRTS_START, true);
        // Defaults to true when the key is absent.
        videoStarted = savedInstanceState.getBoolean(VIDEOSTARTED, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after creation plays from the start. Later resumes seek back to the
        // position saved in onPause.
        if (!firstStart && videoAdView != null) {
            videoAdView.seekTo(videoPosition, wasPaused);
        }
        // Both flags reset after every resume, so a stale paused flag never carries into a later
        // seek.
        wasPaused = false;
        firstStart = false;
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(VIDEOPOSITION, videoPosition);
        outState.putBoolean(WAS_PAUSED, wasPaused);
        outState.putBoolean(ACTIVITY_IS_FIRTS_START, firstStart);
        outState.putBoolean(VIDEOSTARTED, videoStarted);
    }

    @Override
    public void onCloseRequested() {
        finish();
    }
}
