/*
 * Plays a VAST video ad inside a RelativeLayout, with a MediaPlayer rendering into a SurfaceView.
 * loadMedia starts asynchronous preparation, and PlayerCallbacks then sets the prepared state,
 * volume and overlay visibility once the player is ready. Playback, resizing and mute changes
 * report tracking events through trackEvent, which fires URLs taken from the loaded VastContent.
 * dispatchEvent forwards start, quartile and completion events to the listener. A Timer-driven
 * ProgressTask polls the position every 250 ms to detect quartiles. The prepared, completed,
 * released and started flags guard the playback calls, so the expected order is: construct,
 * loadMedia, play once prepared, and release at the end.
 */
package com.galvidex.misadex.vast;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.misadex.activities.VASTActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import common.AdError;
import common.AdInfo;
import common.AdResourceIds;
import ad.types.AdFormat;
import misadex.support.AdUtils;
import common.ClickEvent;
import common.Logger;
import common.ProgressRepostTask;
import common.RestoreMuteTask;
import common.VastContent;
import common.VideoClicks;
import common.VolumeTask;

public class VASTView extends RelativeLayout {

    protected SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private TextView progressLabel;
    private int width;
    private int height;
    private int videoWidth;
    private int videoHeight;
    private int duration;
    private MediaPlayer mediaPlayer;
    private AdFormat adType;
    private AdInfo adInfo;
    private VASTViewListener listener;
    private ImageButton muteButton;
    private Timer progressTimer;
    private int quartile;
    private Activity activity;
    private VastContent mediaFile;
    private HashMap<ClickEvent, List<String>> trackingUrls;
    private ClickEvent lastEvent;
    private boolean started;
    private boolean prepared;
    private boolean expanded;
    private boolean completed;
    private boolean released;
    private boolean busy;
    private boolean muted;

    /**
     * Static accessors take the instance as an argument; the inner callback classes use them to
     * read private state.
     */
    public static TextView getProgressLabel(VASTView vASTView) {
        return vASTView.progressLabel;
    }

    public static boolean isBusy(VASTView vASTView) {
        return vASTView.busy;
    }

    public static boolean isReleased(VASTView vASTView) {
        return vASTView.released;
    }

    public static MediaPlayer getMediaPlayer(VASTView vASTView) {
        return vASTView.mediaPlayer;
    }

    public static AdFormat getAdType(VASTView vASTView) {
        return vASTView.adType;
    }

    /**
     * Inflates the layout from the overridable getLayoutId into this view, then finds the child
     * views and creates the player, so a subclass's layout is inflated before its own constructor
     * body runs.
     */
    public VASTView(Activity activity, int width, int height, AdFormat adType, VASTViewListener listener) {
        super(activity.getApplicationContext());
        inflate(activity.getApplicationContext(), getLayoutId(), this);
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.adType = adType;
        this.listener = listener;
        // Only full-screen ads start with sound; every other format starts muted. initViews reads
        // this flag to pick the mute icon, so it must be set before that call.
        muted = adType != AdFormat.FULL_SCREEN;
        initViews();
        initPlayer();
    }

    protected int getLayoutId() {
        return AdResourceIds.layout.vast_view;
    }

    protected void initViews() {
        surfaceView = (SurfaceView) findViewById(AdResourceIds.id.vast_surface_view);
        muteButton = (ImageButton) findViewById(AdResourceIds.id.vast_mute_button);
        progressLabel = (TextView) findViewById(AdResourceIds.id.vast_progress_label);
        surfaceView.setOnClickListener(new FullscreenClickListener());
        muteButton.setOnClickListener(new MuteClickListener());
        muteButton.setImageDrawable(getResources().getDrawable(muted ? AdResourceIds.drawable.mute : AdResourceIds.drawable.unmute));
        // 8 is View.GONE; both overlays stay hidden until onPrepared or expand shows them.
        muteButton.setVisibility(8);
        progressLabel.setVisibility(8);
    }

    /**
     * Subclasses override these to decide, from the expanded state, whether the overlays appear;
     * the base view shows them in both states.
     */
    protected boolean shouldShowMuteButton(boolean expanded) {
        return true;
    }

    protected boolean shouldShowProgressLabel(boolean expanded) {
        return true;
    }

    /**
     * Does nothing before onPrepared, after completion or release, or when AdUtils disallows
     * playback. The first successful call fires start tracking and the impression URLs, starts the
     * progress timer and notifies the listener; later calls only report resume.
     */
    public void play() {
        if (prepared && !completed && !released && AdUtils.isPlaybackAllowed()) {
            mediaPlayer.start();
            if (!started) {
                trackEvent(ClickEvent.start);
                AdUtils.fireTrackingUrls(adType, "impression", mediaFile.getImpressions());
                startProgressTimer();
                dispatchEvent(ClickEvent.start);
                started = true;
            } else {
                trackEvent(ClickEvent.resume);
            }
        }
    }

    public void pause() {
        // Mutes without a mute event before pausing, so the muted flag is true afterwards even if
        // the user had sound on.
        if (prepared && !completed && !released && mediaPlayer.isPlaying()) {
            setMuted(true, false);
            mediaPlayer.pause();
            trackEvent(ClickEvent.pause);
        }
    }

    public void resume() {
        // Unlike play, this also runs after completion. It sets busy, which makes later surface
        // taps go to click-through instead of opening full screen.
        if (prepared && !released) {
            busy = true;
            // A finished video restarts five seconds before its end
            if (completed) {
                // For a 12000 ms video the seek goes to 7000 ms; a video shorter than five seconds
                // gives a negative position and restarts from 0.
                int position = (int) (mediaPlayer.getDuration() - 5000L);
                mediaPlayer.seekTo(position > 0 ? position : 0);
            }
            mediaPlayer.start();
            // Start muted and restore the previous mute state shortly after
            boolean wasMuted = muted;
            setMuted(true, false);
            // wasMuted is captured before setMuted(true) overwrites the flag, so the task run
            // after 250 ms receives the earlier state.
            postDelayed(new RestoreMuteTask(this, wasMuted), 250L);
        }
    }

    public void expand(int width, int height) {
        // Ignored for full-screen ads and when already expanded. The mute button appears only
        // while the video is prepared and unfinished, but the progress label shows after
        // completion too.
        if (adType != AdFormat.FULL_SCREEN && !expanded) {
            resize(width, height);
            trackEvent(ClickEvent.expand);
            if (shouldShowMuteButton(true) && prepared && !completed) {
                muteButton.setVisibility(0);
            }
            if (shouldShowProgressLabel(true) && prepared) {
                progressLabel.setVisibility(0);
            }
            expanded = true;
        }
    }

    public void collapse(int width, int height) {
        // Ignored for full-screen ads and when not expanded; overlays are hidden only if the
        // subclass hook rejects them in the collapsed state.
        if (adType != AdFormat.FULL_SCREEN && expanded) {
            resize(width, height);
            trackEvent(ClickEvent.collapse);
            if (!shouldShowMuteButton(false)) {
                muteButton.setVisibility(8);
            }
            if (!shouldShowProgressLabel(false)) {
                progressLabel.setVisibility(8);
            }
            expanded = false;
        }
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // 13 is RelativeLayout.CENTER_IN_PARENT, which keeps the resized view centred; the stored
        // width and height let updateVideoSize refit the video to the new box.
        params.addRule(13);
        setLayoutParams(params);
        updateVideoSize();
    }

    public void release() {
        try {
            // The listener is dropped first so nothing reaches it afterwards. released is set only
            // if reset and release both succeed; an exception is just logged.
            listener = null;
            stopProgressTimer();
            mediaPlayer.reset();
            mediaPlayer.release();
            released = true;
        } catch (Exception e) {
            Logger.getInstance().logException(adType, e);
        }
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setMuted(boolean muted) {
        setMuted(muted, true);
    }

    public void setMuted(boolean muted, boolean fireEvent) {
        // Acts only once prepared, before release, and when the state really changes, so repeated
        // calls do nothing. The volume change is posted to the view's queue instead of being
        // applied directly; fireEvent false, as pause and resume pass, suppresses the mute or
        // unmute tracking event.
        if (prepared && !released && this.muted != muted) {
            this.muted = muted;
            float volume = muted ? 0.0f : 1.0f;
            post(new VolumeTask(this, volume));
            muteButton.setImageDrawable(getResources().getDrawable(muted ? AdResourceIds.drawable.mute : AdResourceIds.drawable.unmute));
            if (fireEvent) {
                trackEvent(muted ? ClickEvent.mute : ClickEvent.unmute);
            }
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getDuration() {
        return duration;
    }

    public ClickEvent getLastEvent() {
        return lastEvent;
    }

    private void initPlayer() {
        PlayerCallbacks playerCallbacks = new PlayerCallbacks();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(playerCallbacks);
        mediaPlayer.setOnErrorListener(playerCallbacks);
        mediaPlayer.setOnPreparedListener(playerCallbacks);
        mediaPlayer.setOnVideoSizeChangedListener(playerCallbacks);
        // 3 is AudioManager.STREAM_MUSIC.
        mediaPlayer.setAudioStreamType(3);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(playerCallbacks);
        if (Build.VERSION.SDK_INT < 11) {
            // 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS, needed for video surfaces below API
            // level 11.
            surfaceHolder.setType(3);
        }
    }

    public void loadMedia(VastContent mediaFile) {
        Logger.getInstance().log(adType, "VAST media file url: " + mediaFile.getPickedMediaFileURL());
        // Stored before the try block, so play and onClickThrough see the content even if
        // preparation fails. prepareAsync returns at once, and onPrepared or onError reports the
        // outcome later.
        this.mediaFile = mediaFile;
        try {
            trackingUrls = mediaFile.getTrackingUrls();
            mediaPlayer.setDataSource(mediaFile.getPickedMediaFileURL());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError2(this, AdError.ERROR_VIDEO_PLAYBACK);
            }
        }
    }

    private void updateVideoSize() {
        if (videoWidth != 0 && videoHeight != 0) {
            // Fits the video inside the current box and keeps its aspect ratio: a 640x360 video in
            // a 320x320 box gets min(0.5, 0.889) = 0.5, which gives 320x180. Skipped until
            // onVideoSizeChanged reports a non-zero size.
            double scaleFactor = Math.min((width * 1.0d) / videoWidth, (height * 1.0d) / videoHeight);
            int adjustedWidth = (int) (videoWidth * scaleFactor);
            int adjustedHeight = (int) (videoHeight * scaleFactor);
            surfaceHolder.setFixedSize(adjustedWidth, adjustedHeight);
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    private void startProgressTimer() {
        // Cancelling first means only one ProgressTask runs at a time; the new task gets the
        // duration read now and runs immediately, then every 250 ms.
        stopProgressTimer();
        if (completed) {
            return;
        }
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new ProgressTask(mediaPlayer.getDuration()), 0L, 250L);
    }

    public void onClickThrough() {
        // Acts only when the loaded content has a non-empty click-through URL. Click tracking,
        // pause and the listener call happen even without adInfo, but the URL opens only after
        // setAdInfo has supplied one.
        if (mediaFile != null) {
            VideoClicks videoClicks = mediaFile.getVideoClicks();
            if (videoClicks != null && !TextUtils.isEmpty(videoClicks.getClickThroughUrl())) {
                AdUtils.fireTrackingUrls(adType, "click", videoClicks.getClickTrackingUrls());
                if (adInfo != null) {
                    AdUtils.openClickThrough(activity, adInfo, videoClicks.getClickThroughUrl());
                }
                pause();
                if (listener != null) {
                    listener.onClick2(this);
                }
            }
        }
    }

    private void dispatchEvent(ClickEvent clickEvent) {
        // Recorded as lastEvent even when no listener is attached.
        lastEvent = clickEvent;
        if (listener != null) {
            listener.onEvent(this, clickEvent);
        }
    }

    private void trackEvent(ClickEvent clickEvent) {
        Logger.getInstance().log(adType, "VAST event: " + clickEvent.toString());
        // The event is always logged; URLs are fired only after loadMedia has set trackingUrls,
        // with the enum name as the label.
        if (trackingUrls != null) {
            AdUtils.fireTrackingUrls(adType, clickEvent.name(), trackingUrls.get(clickEvent));
        }
    }

    public interface VASTViewListener {
        void onClick2(VASTView vASTView);

        void onComplete(VASTView vASTView);

        void onError2(VASTView vASTView, AdError adError);

        void onEvent(VASTView vASTView, ClickEvent clickEvent);

        void onPrepared2(VASTView vASTView);
    }

    private class MuteClickListener implements View.OnClickListener {
        private MuteClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Toggles the current state through the public setter, so a mute or unmute tracking
            // event is reported.
            setMuted(!muted);
        }
    }

    private class PlayerCallbacks implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
        private PlayerCallbacks() {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Attaches the player only while it is unreleased and the surface exists and is valid;
            // surfaceDestroyed detaches it again.
            if (!isReleased(VASTView.this)) {
                if (holder.getSurface() == null) {
                    return;
                }
                if (!holder.getSurface().isValid()) {
                    return;
                }
                getMediaPlayer(VASTView.this).setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!isReleased(VASTView.this)) {
                getMediaPlayer(VASTView.this).setDisplay(null);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // The completed flag makes the complete event and tracking fire once, but onComplete
            // and the timer stop run on every completion, for example again after resume replays
            // the end.
            if (!completed) {
                completed = true;
                dispatchEvent(ClickEvent.complete);
                muteButton.setVisibility(8);
                trackEvent(ClickEvent.complete);
            }
            if (listener != null) {
                listener.onComplete(VASTView.this);
            }
            stopProgressTimer();
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // The listener hears about errors only before preparation. Returning false makes
            // MediaPlayer call onCompletion as well.
            if (listener != null && !prepared) {
                listener.onError2(VASTView.this, AdError.ERROR_VIDEO_PLAYBACK);
                return false;
            }
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            duration = mediaPlayer.getDuration();
            prepared = true;
            // Applies the mute state chosen in the constructor here, because setMuted ignores
            // calls until prepared is set.
            float volume = muted ? 0.0f : 1.0f;
            getMediaPlayer(VASTView.this).setVolume(volume, volume);
            getMediaPlayer(VASTView.this).setLooping(false);
            if (shouldShowMuteButton(expanded)) {
                muteButton.setVisibility(0);
            }
            if (shouldShowProgressLabel(expanded)) {
                getProgressLabel(VASTView.this).setVisibility(0);
            }
            updateVideoSize();
            if (listener != null) {
                listener.onPrepared2(VASTView.this);
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            // Only stored; the surface is refitted on the next updateVideoSize call, from
            // onPrepared or resize.
            videoWidth = width;
            videoHeight = height;
        }
    }

    protected class FullscreenClickListener implements View.OnClickListener {
        protected FullscreenClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Full-screen ads, expanded views, finished videos and views after resume go to
            // click-through. Otherwise the tap opens VASTActivity with the ad type as an extra and
            // reports a fullscreen event.
            if (getAdType(VASTView.this) == AdFormat.FULL_SCREEN || expanded || completed || isBusy(VASTView.this)) {
                onClickThrough();
                return;
            }
            Intent intent = new Intent(activity, VASTActivity.class);
            intent.putExtra("ad_type", getAdType(VASTView.this));
            intent.setFlags(0);
            activity.startActivity(intent);
            trackEvent(ClickEvent.fullscreen);
        }
    }

    // Reports the quartile events as playback passes 25%, 50% and 75%
    private class ProgressTask extends TimerTask {
        private int duration;
        private int position;

        public static int getDuration(ProgressTask progressTask) {
            return progressTask.duration;
        }

        public static int getPosition(ProgressTask progressTask) {
            return progressTask.position;
        }

        public ProgressTask(int duration) {
            this.duration = duration;
        }

        @Override
        public void run() {
            // quartile starts at 0, so the first tick with a non-zero position passes the 0% check
            // and only advances it to 1, with no event. After that, 25%, 50% and 75% fire the
            // three quartile events. Only one threshold advances per tick, so a jump past several
            // is reported over successive ticks.
            if (!isReleased(VASTView.this) && !completed) {
                int percent;
                try {
                    if (!getMediaPlayer(VASTView.this).isPlaying()) {
                        return;
                    }
                    position = getMediaPlayer(VASTView.this).getCurrentPosition();
                    // Skipping a zero position keeps the counter from advancing before playback
                    // really starts.
                    if (position == 0) {
                        return;
                    }
                    // Integer division: position 7499 of 30000 gives 24, which is below the first
                    // quartile. A zero duration throws here, and like any player exception it
                    // cancels the task.
                    percent = (position * 100) / duration;
                } catch (Exception e) {
                    cancel();
                    return;
                }
                if (percent >= quartile * 25) {
                    if (quartile == 1) {
                        dispatchEvent(ClickEvent.firstQuartile);
                        trackEvent(ClickEvent.firstQuartile);
                    } else if (quartile == 2) {
                        dispatchEvent(ClickEvent.midpoint);
                        trackEvent(ClickEvent.midpoint);
                    } else if (quartile == 3) {
                        dispatchEvent(ClickEvent.thirdQuartile);
                        trackEvent(ClickEvent.thirdQuartile);
                    }
                    quartile++;
                }
                // This runs on the Timer thread, so the task is handed to the view's post through
                // ProgressRepostTask, and that work runs on the UI thread.
                post(new ProgressRepostTask(this));
            }
        }
    }
}
