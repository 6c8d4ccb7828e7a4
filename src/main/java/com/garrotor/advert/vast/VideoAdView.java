/*
 * Hosts a video ad inside a FrameLayout. setupPlayer builds the view tree: an aspect-ratio layout
 * that holds either an ExoPlayer-based or a MediaPlayer-based player view, a controls overlay, and
 * a hidden progress bar. playAd then gives a VideoAd to a new ActivityCallbacks presenter,
 * attaches that presenter to the player and starts it. The player is held only weakly, while the
 * presenter belongs to this view and is destroyed when replaced or on release. Presenter callbacks
 * are forwarded to the listeners, and onPlaybackFinished decides whether to report an error or
 * close the ad.
 */
package com.garrotor.advert.vast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.d0_2;
import com.garrotor.advert.CustomOptions;
import com.garrotor.advert.OnLeaveApplicationListener;
import res.ViewIds;
import com.garrotor.advert.ServiceUtils;
import com.garrotor.advert.widget.AspectRatioLayout;
import com.garrotor.advert.internal.AdUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

final class VideoAdView extends FrameLayout implements CustomOptions, ActivityCallbacks.VideoAdActivityListener {

    private static boolean crashlyticsEnabled;

    /**
     * Gates startAd; showAd clears it after the presenter has started.
     */
    private boolean pending;
    private boolean testMode;

    private ProgressBar progressBar;
    private AspectRatioLayout aspectLayout;
    /**
     * Weak reference; the player view itself stays strongly held as a child of aspectLayout until
     * removeAllViews runs.
     */
    private WeakReference<VideoPlayer> playerRef;
    /**
     * Owned here: destroyed before a replacement is created, and again in release.
     */
    private ActivityCallbacks presenter;

    private ActivityCallbacks.VideoAdActivityListener adListener;
    private VideoAdListener videoListener;

    /**
     * Boxed so it can stay unset; onPlaybackFinished treats only TRUE as suppressing errors.
     */
    private Boolean suppressErrors;
    private String clickThroughUrl;

    OnLeaveApplicationListener leaveAppListener;

    public VideoAdView(Context context) {
        super(context);
        addEditModePlaceholder(context);
    }

    public VideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEditModePlaceholder(context);
        readKeyword(attrs);
    }

    public VideoAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addEditModePlaceholder(context);
        readKeyword(attrs);
    }

    /**
     * Looks the attribute up in the res-auto namespace first, then the library's namespace URI,
     * then the bare package name. The first non-null value wins, and null means it is absent
     * everywhere.
     */
    private String getAttribute(AttributeSet attrs, String attribute) {
        String namespace = "http://schemas.android.com/apk/res-auto";
        String value = attrs.getAttributeValue(namespace, attribute);
        if (value == null) {
            value = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.garrotor.advert", attribute);
            if (value == null) {
                value = attrs.getAttributeValue("com.garrotor.advert", attribute);
            }
        }
        return value;
    }

    /**
     * Runs only in the layout editor: adds a full-width child 50 dp tall on a white background so
     * the preview has a size, and draw adds the caption.
     */
    private void addEditModePlaceholder(Context context) {
        if (isInEditMode()) {
            View view = new View(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, AdUtils.dpToPx(getContext(), 50));
            setBackgroundColor(Color.WHITE);
            addView(view, params);
        }
    }

    private void readKeyword(AttributeSet attrs) {
        String adKeyword = getAttribute(attrs, "ad_keyword");
        TextUtils.isEmpty(adKeyword);
    }

    /**
     * Requires setupPlayer to have run first, because playerRef is dereferenced here without a
     * null check.
     */
    private void showAd(VideoAd data, boolean playWhenReady) {
        if (crashlyticsEnabled) {
            try {
                // The class is looked up by reflection, so if it is missing the exception is
                // swallowed by the catch below.
                Class<?> crashlytics = Class.forName("com.crashlytics.android.Crashlytics");
                Method method = crashlytics.getMethod("setString", String.class, String.class);
                method.invoke(null, "ACTIVE_VAST_AD_IDS", data.joinAdIds());
            } catch (Exception e) {
                // ignore
            }
        }

        // The old presenter is destroyed first, so only one presenter drives the player.
        releasePresenter();
        presenter = new ActivityCallbacks(this, data);

        VideoPlayer videoPlayer = playerRef.get();
        if (videoPlayer != null) {
            // The player gets the new presenter before start, so the first playback events reach
            // it.
            videoPlayer.setPresenter(presenter);
            if (videoPlayer instanceof ExtraUrlsPlayer) {
                ExtraUrlsPlayer extraPlayer = (ExtraUrlsPlayer) videoPlayer;
                extraPlayer.addExtraUrls(data.getExtraUrls());
            }
        }

        if (testMode) {
            showTestView();
        } else {
            hideTestView();
        }

        MediaFile mediaFile = data.getMediaFile();
        if (mediaFile != null) {
            // This is important for proper aspect ratio of the player
            float aspectRatio = (float) mediaFile.getWidth() / mediaFile.getHeight();
            aspectLayout.setAspectRatio(aspectRatio);
        }

        presenter.start(playWhenReady);
        pending = false;
    }

    private void showTestView() {
        // This check stops repeated ads in test mode from stacking a second test view.
        if (findViewById(ViewIds.verve_test_keyword_view) == null) {
            View view = AdUtils.createTestView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            addView(view, params);
        }
    }

    private void hideTestView() {
        View testView = findViewById(ViewIds.verve_test_keyword_view);
        if (testView != null && testView.getParent() != null) {
            removeView(testView);
        }
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    /**
     * Width and height are in dp and converted to pixels. setupPlayer must have run first, or
     * findViewById returns null.
     */
    void setPlayerSize(int width, int height) {
        View playerView = findViewById(ViewIds.verve_video_player);
        LayoutParams params = new LayoutParams(
                AdUtils.dpToPx(getContext(), width),
                AdUtils.dpToPx(getContext(), height),
                Gravity.CENTER);
        playerView.setLayoutParams(params);
        playerView.requestLayout();
    }

    <PLAYER> void setupPlayer(Context context, PLAYER player, boolean useExoPlayer) {
        String adKeyword = ServiceUtils.getPartnerKeyword(context);
        TextUtils.isEmpty(adKeyword);

        // aspectLayout fills this view and holds the player view. The controls sit above it, and
        // the progress bar is added last so it draws on top.
        aspectLayout = new AspectRatioLayout(context);
        addView(aspectLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LayoutParams matchParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        ControlsView controls = new ControlsView(getContext());

        VideoPlayer videoPlayer;
        View playerView;
        // The player must match the flag: an ExoPlayerView needs a d0_2 and a MediaPlayerView
        // needs a MediaPlayer, otherwise the cast throws ClassCastException.
        if (useExoPlayer) {
            ExoPlayerView exoPlayerView = new ExoPlayerView(context);
            playerView = exoPlayerView;
            videoPlayer = exoPlayerView;
            exoPlayerView.setPlayer((d0_2) player);
        } else {
            MediaPlayerView mediaPlayerView = new MediaPlayerView(context);
            playerView = mediaPlayerView;
            videoPlayer = mediaPlayerView;
            mediaPlayerView.setPlayer((MediaPlayer) player);
        }

        // This id lets setPlayerSize find the player view again.
        playerView.setId(ViewIds.verve_video_player);
        videoPlayer.setControls(controls);

        aspectLayout.addView(playerView, 0, matchParams);

        // Index 1 puts the controls right after aspectLayout when it is the first child, so they
        // draw over the video.
        addView(controls, 1, matchParams);

        playerRef = new WeakReference<>(videoPlayer);

        setBackgroundColor(Color.BLACK);

        // Stays hidden until setProgressVisible(true) is called; it is a centred 50 dp square.
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        int size = AdUtils.dpToPx(context, 50);
        LayoutParams params = new LayoutParams(size, size, Gravity.CENTER);
        addView(progressBar, params);
    }

    void playAd(VideoAd data, boolean playWhenReady, boolean testMode, ActivityCallbacks.VideoAdActivityListener listener) {
        startAd(data, playWhenReady, testMode, listener, false);
    }

    /**
     * When pending is false, stores the listener and test mode first, because showAd reads
     * testMode.
     */
    void startAd(VideoAd data, boolean playWhenReady, boolean testMode, ActivityCallbacks.VideoAdActivityListener listener, boolean fromPresenter) {
        if (!pending) {
            this.adListener = listener;
            this.testMode = testMode;
            showAd(data, playWhenReady);
        }
    }

    @Override
    public void setScheme(String schema) {
        // not supported
    }

    @Override
    public void setCustomQuery(String customQuery) {
        // not supported
    }

    @Override
    public void onFinished() {
        if (adListener != null) {
            adListener.onFinished();
        }
    }

    /**
     * If a click-through URL is set, the player opens it, the test view is removed, the player
     * prepares again and its controls are disabled. Otherwise the click goes to adListener.
     */
    @Override
    public void onClicked() {
        if (!TextUtils.isEmpty(clickThroughUrl)) {
            VideoPlayer videoPlayer = playerRef.get();
            if (videoPlayer != null) {
                videoPlayer.openUrl(clickThroughUrl, false);
                hideTestView();
                videoPlayer.prepare();
                videoPlayer.setControlsEnabled(false);
            }
        } else if (adListener != null) {
            adListener.onClicked();
        }
    }

    public void setLeaveAppListener(OnLeaveApplicationListener listener) {
        leaveAppListener = listener;
    }

    /**
     * Returns 0 when no player is attached, including after release has cleared the reference.
     */
    public long getPosition() {
        VideoPlayer videoPlayer = getPlayer();
        return videoPlayer != null ? videoPlayer.getPosition() : 0;
    }

    public void seekTo(long position, boolean playWhenReady) {
        VideoPlayer videoPlayer = getPlayer();
        if (videoPlayer != null) {
            videoPlayer.seekTo(position);
            if (!playWhenReady) {
                videoPlayer.play();
            }
        }
    }

    public void setVideoListener(VideoAdListener listener) {
        videoListener = listener;
    }

    public void setSuppressErrors(boolean suppressErrors) {
        this.suppressErrors = suppressErrors;
    }

    void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (isInEditMode()) {
            String text = "Video will appear here";

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setTextSize(40);

            // Centres the text: x splits the spare width evenly, and y drops the baseline by half
            // of the ascent-to-descent span. For example, a height of 100 with ascent plus descent
            // of -20 gives y = 60.
            float x = (getMeasuredWidth() - paint.measureText(text)) / 2;
            float y = getMeasuredHeight() / 2f + Math.abs(paint.descent() + paint.ascent()) / 2;

            // draw placeholder text
            canvas.drawText(text, x, y, paint);
        }
    }

    public void pause() {
        VideoPlayer videoPlayer = getPlayer();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    public void setShowControls(boolean show) {
        // not supported
    }

    /**
     * Returns true when no player is attached.
     */
    public boolean isReady() {
        VideoPlayer player = getPlayer();
        return player != null ? player.isPrepared() : true;
    }

    VideoPlayer getPlayer() {
        return playerRef != null ? playerRef.get() : null;
    }

    /**
     * The presenter is detached from the player before the player is released, and destroyed only
     * after that. Afterwards getPlayer returns null, so pause does nothing and getPosition returns
     * 0.
     */
    public void release() {
        leaveAppListener = null;
        videoListener = null;
        VideoPlayer videoPlayer = getPlayer();
        if (videoPlayer != null) {
            videoPlayer.removePresenter(presenter);
            videoPlayer.release();
            playerRef.clear();
        }
        releasePresenter();
        removeAllViews();
    }

    /**
     * If the presenter has not completed and either errors are suppressed or the player itself
     * finished, only a presenter error is reported, through onVideoError. Otherwise the ad counts
     * as closed: onAdClosed fires, and the presenter closes unless the host Activity is finishing.
     */
    public void onPlaybackFinished() {
        boolean completed = false;
        boolean playerFinished = false;
        if (presenter != null) {
            completed = presenter.isCompleted();
            VideoPlayer videoPlayer = playerRef.get();
            // playerFinished stays false when there is no presenter, so with suppressErrors unset
            // the close branch runs.
            playerFinished = videoPlayer != null && videoPlayer.isFinished();
        }

        if (!completed && (Boolean.TRUE.equals(suppressErrors) || playerFinished)) {
            if (presenter != null && presenter.hasError() && videoListener != null) {
                videoListener.onVideoError();
            }
        } else {
            if (videoListener != null) {
                videoListener.onAdClosed();
            }

            Context context = getContext();
            if (presenter != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                presenter.close();
            }
        }
    }
}
