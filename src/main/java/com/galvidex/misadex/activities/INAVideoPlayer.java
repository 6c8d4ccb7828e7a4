package com.galvidex.misadex.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import video.VideoEvent;

import logging.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import util.DimensionUtil;
import util.TrackerUrlParser;
import util.TrackingSender;

import resources.DrawableRes;
import resources.LayoutRes;

import org.json.JSONException;
import org.json.JSONObject;

import ad.types.AdFormat;

/**
 * Activity that plays a video ad and fires the trackers for the various events of that ad.
 */
public class INAVideoPlayer extends Activity implements View.OnClickListener,
        SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Simple Timer task runnable that is fired every 250 milliseconds and fires the necessary
     * video trackers when a quarter of the video has been passed.
     */
    private class ProgressTimerTask extends TimerTask {
        /**
         * The duration of the video, in milliseconds.
         */
        private int duration;

        /**
         * Creates a new instance of the {@link ProgressTimerTask} runnable.
         *
         * @param duration The duration of the video, in milliseconds
         */
        public ProgressTimerTask(int duration) {
            this.duration = duration;
        }

        /**
         * Runs on the Timer's background thread, not the UI thread, so it reads the playback flags
         * and the player from outside the main thread.
         */
        @Override
        public void run() {
            // Make sure to cancel out if the video has finished playing
            // or the player has been destroyed.
            if (released || completed || !started) {
                return;
            }

            int percent;
            try {
                // Calculate the pecentage of the video that has passed
                int current = mediaPlayer.getCurrentPosition();
                // A position of 0 means playback has not advanced yet, so the tick is skipped
                // without moving the quartile step.
                if (current == 0) {
                    return;
                }
                // For example, 30000 ms played of a 120000 ms video gives 25 percent. A duration
                // of 0 throws here and ends in the catch below.
                percent = current * 100 / duration;
            }
            catch (Exception e) {
                // Stops only this task; the Timer itself stays until cancelProgressTimer.
                // Exceptions here include getCurrentPosition on a player in a bad state.
                cancel();
                return;
            }

            // Make sure that we hit each of the milestones for first quartile,
            // midpoint, and third quartile only once
            if (percent >= quartileStep * 25) {
                // quartileStep starts at 0, so the first tick with a nonzero position only moves
                // it to 1 and fires nothing. Only one milestone is handled per tick, so if the
                // position jumps past 50 percent, the midpoint fires on the next tick 250 ms
                // later.
                if (quartileStep == 1) {
                    trackEvent(VideoEvent.firstQuartile);
                }
                else if (quartileStep == 2) {
                    trackEvent(VideoEvent.midpoint);
                }
                else if (quartileStep == 3) {
                    trackEvent(VideoEvent.thirdQuartile);
                }
                // After step 3 the threshold becomes 100 and then 125, so no milestone can fire
                // twice.
                quartileStep++;
            }
        }
    }

    /**
     * The url for this video, which is used in the case where the user clicks on the video and
     * wants to be redirected to a url.
     */
    private String clickUrl;

    /**
     * The {@link AdFormat} of the ad that launched the immersive ad player.
     */
    private AdFormat adType;

    /**
     * If the video has started playing.
     */
    private boolean started;

    /**
     * If the {@link MediaPlayer} was muted or not.
     */
    private boolean muted;

    /**
     * The step of the quartile that we're currently on.
     */
    private int quartileStep;

    /**
     * If the video was completed.
     */
    private boolean completed;

    /**
     * If the player and surface have been destroyed and released.
     */
    private boolean released;

    /**
     * If the player has been prepared.
     */
    private boolean prepared;

    /**
     * The {@link Timer} used to track how much of the video has played. Used to calculate
     * percentages of video completion.
     */
    private Timer progressTimer;

    /**
     * The {@link MediaPlayer} used to play the video.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The progress indicator that spins when the video isn't playing.
     */
    private ProgressBar progressBar;

    /**
     * Lets you mute and unmute the video.
     */
    private ImageButton muteButton;

    /**
     * The holder that we use for playing the video.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * The root storage of views for the player.
     */
    private RelativeLayout rootLayout;

    /**
     * The list of tracking urls that should be fired for the various events.
     */
    private HashMap<VideoEvent, List<String>> trackerUrls;

    /**
     * Creates and adds a close button to the view that lets the user close the ad.
     */
    private void addCloseButton() {
        ImageButton closeButton = (ImageButton)View.inflate(this, LayoutRes.custom_close_button, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, DimensionUtil.toPixels(10), DimensionUtil.toPixels(10), 0);
        closeButton.setLayoutParams(params);
        closeButton.setOnClickListener(this);
        // onClick recognises the close button by id 3; the surface uses 1 and the mute button 2.
        closeButton.setId(3);
        rootLayout.addView(closeButton);
    }

    /**
     * Close the ad.
     */
    private void closeAd() {
        progressBar.setVisibility(View.GONE);
        cancelProgressTimer();
        // stopPlayback must run before release because it calls isPlaying, which needs a live
        // player.
        stopPlayback();
        mediaPlayer.release();
        // Once set, timer ticks, surface callbacks, setMuted and startPlayback all skip the
        // player.
        released = true;
        finish();
    }

    /**
     * Create the views that will be used to house the video that we play.
     */
    private void createViews() {
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        SurfaceView surface = new SurfaceView(this);
        // onClick treats a click on id 1 as a tap on the video.
        surface.setId(1);
        surface.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        surface.setOnClickListener(this);
        surfaceHolder = surface.getHolder();
        // surfaceCreated attaches the display, so it does not matter whether the surface or the
        // prepared player comes first.
        surfaceHolder.addCallback(this);
        rootLayout.addView(surface);
        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        // 100 by 100 are raw pixels, unlike the button margins, which go through DimensionUtil.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(100, 100);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(progressBar, progressParams);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // The stream type has to be set before preparing, so it comes before prepareVideo in
        // onCreate.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Parses any trackers that are available from the given extra content.
     *
     * @param extraContent The extra content from which we can parse the trackers, if available
     */
    @SuppressWarnings("ConstantConditions")
    private void parseTrackers(String extraContent) {
        // A null value leaves trackerUrls null, and trackEvent then only logs.
        if (extraContent != null) {
            try {
                //parse the Video_ trackers
                JSONObject json = new JSONObject(extraContent);
                // The map is created only after the JSON parses, so a parse failure also leaves it
                // null.
                trackerUrls = new HashMap<>();
                // Only these six events get an entry; resume, mute, unmute and close look up null
                // in trackEvent.
                List<String> clickTrackerList = TrackerUrlParser.toStringList(json.optJSONArray("Video_Click_Trackers"));
                trackerUrls.put(VideoEvent.click, clickTrackerList);
                List<String> startTrackerList = TrackerUrlParser.toStringList(json.optJSONArray("Video_Start_Trackers"));
                trackerUrls.put(VideoEvent.start, startTrackerList);
                List<String> quartTrackerList = TrackerUrlParser.toStringList(json.optJSONArray("Video_First_Quartile_Trackers"));
                trackerUrls.put(VideoEvent.firstQuartile, quartTrackerList);
                List<String> midpointTrackerList = TrackerUrlParser.toStringList(json.optJSONArray("Video_Midpoint_Trackers"));
                trackerUrls.put(VideoEvent.midpoint, midpointTrackerList);
                List<String> thirdQuartTrackerList = TrackerUrlParser.toStringList(json.optJSONArray("Video_Third_Quartile_Trackers"));
                trackerUrls.put(VideoEvent.thirdQuartile, thirdQuartTrackerList);
                List<String> completeTrackerList = TrackerUrlParser.toStringList(json.optJSONArray("Video_Finish_Trackers"));
                trackerUrls.put(VideoEvent.complete, completeTrackerList);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares the video to be played with the {@link #mediaPlayer}.
     * 
     * @param url The url of the video that we should prepare for playback
     */
    private void prepareVideo(String url) {
        try {
            mediaPlayer.setDataSource(url);
            // This returns at once; onPrepared later sets prepared and starts playback. Failures
            // here are printed and close the ad.
            mediaPlayer.prepareAsync();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            closeAd();
        }
        catch (SecurityException e) {
            e.printStackTrace();
            closeAd();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            closeAd();
        }
        catch (IOException e) {
            e.printStackTrace();
            closeAd();
        }
    }

    /**
     * Starts playback of the video once it's prepared.
     */
    private void startPlayback() {
        // A second call after the first start fires resume instead of start and leaves the timer
        // running.
        if (prepared && !completed && !released) {
            mediaPlayer.start();
            Logger.getInstance().log(Logger.Category.INA, "Video started");
            if (!started) {
                startProgressTimer();
                trackEvent(VideoEvent.start);
                started = true;
            }
            else {
                trackEvent(VideoEvent.resume);
            }
        }
    }

    /**
     * Sends event notification for the given event, firing any associated tracker urls.
     *
     * @param videoEvent The event that is fired
     */
    private void trackEvent(VideoEvent videoEvent) {
        Logger.getInstance().logForAdType(adType, "Video event: " + videoEvent.toString());
        if (trackerUrls != null) {
            // This null check guards only the log line; sendTrackers still receives null for
            // events without an entry.
            if (trackerUrls.get(videoEvent) != null) {
                Logger.getInstance().logForAdType(adType, "Video event " + videoEvent.toString() + " URL list: " + trackerUrls.get(videoEvent).toString());
            }
            TrackingSender.sendTrackers(adType, videoEvent.toString(), trackerUrls.get(videoEvent), null);
        }
    }

    /**
     * Starts the timer that calculates the progress of the video.
     */
    private void startProgressTimer() {
        // Cancelling first keeps only one progress task ticking.
        cancelProgressTimer();
        if (completed) {
            return;
        }
        progressTimer = new Timer();
        // getDuration is valid only after preparation, which startPlayback has already checked.
        // The task first runs at once and then every 250 ms.
        progressTimer.scheduleAtFixedRate(new ProgressTimerTask(mediaPlayer.getDuration()), 0, 250);
    }

    private void stopPlayback() {
        // The released check keeps isPlaying from being called on a released player, and after
        // completion no stop is issued.
        if (this.prepared && !this.completed && !this.released && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Cancels the timer that calculates the progress of the video.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Adds a mute button to the view hierarchy that allows the user to mute and unmute the audio
     * of the {@link MediaPlayer}.
     */
    public void addMuteButton() {
        muteButton = (ImageButton)View.inflate(this, LayoutRes.custom_mute_button, null);
        // muted is false on creation, so the unmute icon shows first.
        muteButton.setImageDrawable(ContextCompat.getDrawable(this, muted ? DrawableRes.mute_icon_32 : DrawableRes.unmute_icon_32));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(DimensionUtil.toPixels(10), DimensionUtil.toPixels(10), 0, 0);
        muteButton.setId(2);
        muteButton.setLayoutParams(params);
        muteButton.setOnClickListener(this);
        muteButton.setVisibility(View.VISIBLE);
        rootLayout.addView(muteButton);
    }

    /*
     * Overridden Callback Methods
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1:
                // Open the url that's associated with the video if the user pressed on the video
                if (!TextUtils.isEmpty(clickUrl)) {
                    trackEvent(VideoEvent.click);
                    TrackingSender.openUrl(this, clickUrl);
                    closeAd();
                }
                break;
            case 2:
                setMuted(!muted);
                break;
            case 3:
                // Fire the event notifying that the user closed the ad, and close the ad
                trackEvent(VideoEvent.close);
                closeAd();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!completed) {
            completed = true;
            // Only the button is hidden; the completed flag stops later progress ticks.
            muteButton.setVisibility(View.GONE);
            trackEvent(VideoEvent.complete);
            Logger.getInstance().log(Logger.Category.INA, "Video completed");
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove the status bar by making the window full screen
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        clickUrl = getIntent().getStringExtra("url");
        String videoUrl = getIntent().getStringExtra("video_url");
        adType = AdFormat.parseAdType(getIntent().getStringExtra("ad_type"));

        // createViews must come first, because the button methods add views to rootLayout.
        createViews();
        addMuteButton();
        addCloseButton();
        setContentView(rootLayout);
        prepareVideo(videoUrl);
        // Trackers are parsed after prepareAsync, but onPrepared arrives later through the main
        // looper, so the start event finds them in place.
        parseTrackers(getIntent().getStringExtra("extra_content"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs even when the ad was already closed from a button; the released flag keeps
        // playback calls off the player.
        closeAd();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.getInstance().log(Logger.Category.INA, "Video error: " + what);
        closeAd();
        // Returning false means the error is not reported as handled.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.INVISIBLE);
        prepared = true;
        Logger.getInstance().log(Logger.Category.INA, "Video prepared");
        startPlayback();
    }

    /**
     * Sets the mute state of the {@link MediaPlayer}.
     *
     * @param mute Mute or unmute the player
     */
    public void setMuted(boolean mute) {
        // Ignored before preparation and after release. Asking for the current state changes
        // nothing and fires no duplicate tracker.
        if (prepared && !released && muted != mute) {
            muted = mute;
            float volume = mute ? 0.0f : 1.0f;
            mediaPlayer.setVolume(volume, volume);
            muteButton.setImageDrawable(ContextCompat.getDrawable(this, mute ?
                    DrawableRes.mute_icon_32 : DrawableRes.unmute_icon_32));
            trackEvent(mute ? VideoEvent.mute : VideoEvent.unmute);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.getInstance().log(Logger.Category.INA, "Video size changed");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.getInstance().log(Logger.Category.INA, "Video surface changed");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!released) {
            Logger.getInstance().log(Logger.Category.INA, "Video surface created");
            // The field is the holder of the single surface that registered this callback, so it
            // matches holder.
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (!released) {
            // Detaches the display while the surface is gone; the next surfaceCreated attaches it
            // again.
            mediaPlayer.setDisplay(null);
        }
    }
}
