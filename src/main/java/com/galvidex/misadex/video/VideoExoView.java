package com.galvidex.misadex.video;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ad.types.AdFormat;

import com.galvidex.misadex.activities.VideoActivity;
import com.galvidex.misadex.ui.ExoPlayerView;
import com.galvidex.misadex.video.model.macro.UrlMacros;

import dd.g_2;

import dh.AdExtras;

import fi.MacroMap;
import fi.OpenMeasurement;
import fi.PlaybackSession;
import fi.ProgressBar2;
import fi.TrackingEventRules;
import fi.TrackingSchedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mh.FriendlyObstruction;

import ng.Logger;

import og.AppEnvironment;

import oh.TrackingEvent;

import qg.AdSession;

import qh.AdEventReporter;
import qh.ClickRecorder;
import qh.Tasks;
import qh.TrackingSender;

import app.resources3.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import sh.LegacyUpgradeHandler;
import sh.VideoAd;
import sh.VideoClicks;

/**
 * Ad video playback adapter based on the ExoPlayer library.
 */
public class VideoExoView extends VideoView {

    protected ExoPlayerView player;
    private ProgressBar2 progressBar;
    private ImageButton muteButton;

    private TextView progressLabel;
    private MotionEvent lastTouch;

    private View learnMoreButton;

    private VideoAd videoAsset; // The ad
    private VideoClicks videoClicks; // The video clicks details

    // tracking related
    private Timer progressTimer;
    private HashMap<TrackingEvent, List<String>> trackingUrls;

    private TrackingEvent lastEvent;
    private PlaybackSession playbackSession;
    private AdExtras adExtras;
    private long videoDuration;

    private boolean muted;
    private boolean prepared;
    private boolean destroyed;
    private boolean finishRequested;

    private boolean loadFailed; // true once a load or playback error occurred
    private boolean started;

    private TrackingEvent quartileEvent = null;
    private final OpenMeasurement openMeasurement = new OpenMeasurement();

    private final boolean fullScreen;

    /**
     * Create a new video view to play the ad video asset.
     *
     * @param activity   The parent activity for which the new video view is created.
     * @param adSession  The AdSession currently active.
     * @param listener   The listener to receive the video finished and clicked events.
     * @param fullScreen If true, we'll have to create the view for full-screen mode.
     */
    public VideoExoView(Activity activity, AdSession adSession, Listener listener, boolean fullScreen) {
        super(activity, adSession, listener);

        this.fullScreen = fullScreen;
        // The playback session is shared through the AdSession by the embedded and the full-screen
        // views of the same ad, so it is created only once.
        this.playbackSession = adSession.getPlaybackSession();
        if (this.playbackSession == null) {
            this.playbackSession = new PlaybackSession(adSession.getAdType());
            adSession.setPlaybackSession(this.playbackSession);
        }

        log("Creating exoPlayer video view.");
        // Inflate the VideoExoView element
        RelativeLayout.inflate(activity.getApplicationContext(), getLayout(), this);
        // Set before findViews so the mute button starts with the mute icon. It also matches the
        // player's muted state in onPrepared.
        muted = true;
        findViews();
        setupPlayer();
    }

    /**
     * Update the tracking quartile.
     *
     * @param videoCompletionPercents The percentage of the video currently completed.
     * @return The quartile index (the percentage divided by 25).
     */
    private long updateQuartile(long videoCompletionPercents) {

        // Integer division maps percentages to quartiles: 0-24 gives 0, 60 gives 2 (midpoint), 100
        // gives 4. For 0 and 4 or more, quartileEvent keeps its previous value.
        long quartile = videoCompletionPercents / 25; // find which quartile we are in

        if (quartile == 1) {
            quartileEvent = TrackingEvent.firstQuartile;
        } else if (quartile == 2) {
            quartileEvent = TrackingEvent.midpoint;
        } else if (quartile == 3) {
            quartileEvent = TrackingEvent.thirdQuartile;
        }
        return quartile;
    }

    /**
     * The reporter is updated before lastEvent changes.
     */
    private void setLastEvent(TrackingEvent evt) {
        reportEvent(evt);
        lastEvent = evt;
    }

    /**
     * Send the impression events, after the video ad actually starts. The impression
     * URLs of the ad extras, if any, are sent as well.
     */
    private void sendImpression() {
        // Ad-extras impression URLs come first, followed by the ad's own impressions.
        List<String> urls = new ArrayList<>();
        if (adExtras != null) {
            List<String> urls2 = adExtras.getImpressionUrls();
            if (urls2 != null) {
                urls.addAll(urls2);
            }
        }
        urls.addAll(expandMacros(videoAsset.getImpressions()));
        TrackingSender.send(adType, "impression", urls, adSession);
    }

    private void setPlayerMuted(boolean muted) {
        try {
            player.setMuted(muted);
        } catch (Exception e) {
            Logger.getInstance().error(adType, e);
        }
    }

    /**
     * Log a message related to video functionality.
     *
     * @param msg The message to log.
     */
    private void log(String msg) {
        playbackSession.getTracker().log("[VideoExoView]" + (isFullScreen() ? "[Expanded]" : "[Embedded]") + " " + msg);
    }

    /**
     * Called when playing the video is finished.
     */
    private void onVideoFinished() {
        muteButton.setVisibility(GONE);
        if (listener != null) listener.onVideoFinished(this);
        stopProgressTimer();
        progressBar.stopAnimation();
        progressBar.setSoundBarsVisibility(INVISIBLE);
        // The learn-more button is shown only for full-screen ad types and only if the layout
        // provides it.
        if (adSession.getAdType() == AdFormat.FULL_SCREEN) {
            if (null != learnMoreButton) {
                learnMoreButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Send a tracking event notification.
     *
     * @param event The tracking event to notify.
     */
    private void fireTrackingEvent(TrackingEvent event) {
        if (trackingUrls != null) {
            processTrackingEvent(event, trackingUrls.get(event));
        } else {
            Logger.getInstance().debug(adType, "Missing Video Tracking Pixel Url for event: " + event.toString() + " !");
        }
    }

    /**
     * Process a specific tracking event, from the given tracking URLs.
     *
     * @param event         the tracking event to process.
     * @param trackingUrls1 The list of associated URL's
     */
    private void processTrackingEvent(TrackingEvent event, List<String> trackingUrls1) {
        if (event == null) {
            Logger.getInstance().debug(adType, "ProcessVideoTrackingEvent called with NULL VideoTrackingEvent !");
            return;
        }

        if (trackingUrls1 == null) {
            Logger.getInstance().debug(adType, "ProcessVideoTrackingEvent called with NULL TrackingUrlsWithMacros !");
            return;
        }
        log("Process Video Tracking event: " + event.toString());
        List<String> urls = expandMacros(trackingUrls1);

        String eventName = event.name();
        // Delivery mode 0 sends all URLs in one batch. Any other mode reports each URL separately
        // through the session's tracker.
        if (TrackingEventRules.getDeliveryMode(event) == 0) {
            TrackingSender.send(adType, eventName, urls, adSession);
        } else {
            for (String url : urls) {
                playbackSession.getTracker().reportEvent(adType, event, url, adSession);
            }
        }
    }

    /**
     * Expand the given URLs, substituting the tracking macros with actual values.
     */
    private List<String> expandMacros(List<String> urls) {

        MacroMap map = new MacroMap();

        map.put("[ASSETURI]", videoAsset.getMediaFileUrl());
        map.put("[MEDIAPLAYHEAD]", player.getCurrentPosition());
        map.put("[ADPLAYHEAD]", player.getCurrentPosition());
        map.put("[CONTENTPLAYHEAD]", player.getCurrentPosition());
        // Encoded as 1 when limit-ad-tracking is on, 0 otherwise.
        int lmt = com.galvidex.misadex.store.AdvertisingIdStore.getInstance().isLimitAdTrackingEnabled() ? 1 : 0;
        map.put("[LIMITADTRACKING]", lmt);

        List<String> regs = new ArrayList<>();
        regs.add("gdpr");
        regs.add("coppa");
        map.put("[REGULATIONS]", regs);
        map.put("[ADSERVINGID]", videoAsset.getAdServingId());
        map.put("[PLAYERSTATE]", getPlayerState());
        map.put("[PLAYERSIZE]", getPlayerSize());
        map.put("[APPBUNDLE]", og.AppEnvironment.getInstance().getContext().getPackageName());
        map.put("[UNIVERSALADID]", videoAsset.getUniversalAdId());


        // Stays an empty list when no touch was recorded.
        List<Integer> clickPosition = new ArrayList<>();
        if (null != lastTouch) {
            clickPosition.add(Math.round(lastTouch.getX()));
            clickPosition.add(Math.round(lastTouch.getY()));
        }
        map.put("[CLICKPOS]", clickPosition);

        // Ordinal position of this ad in its pod.
        map.put("[PODSEQUENCE]", videoAsset.getPodSequence());
        String adId = com.galvidex.misadex.store.AdvertisingIdStore.getInstance().getAdvertisingId();
        map.put("[IFA]", adId);
        map.put("[IFATYPE]", "aaid");
        map.put("[CLIENTUA]", "ExoMedia/4.3.0");

        Location loc = AppEnvironment.getLastLocation();
        // [LATLONG] is left out entirely when no location is known.
        if (loc != null) {
            List<Double> location = new ArrayList<>();
            location.add(loc.getLatitude());
            location.add(loc.getLongitude());
            map.put("[LATLONG]", location);
        }
        // [VERIFICATIONVENDORS] is set only for sessions with OMID verification.
        if (adSession.hasOmidVerification()) {
            map.put("[VERIFICATIONVENDORS]", Collections.singletonList("omid"));
        }
        map.put("[OMIDPARTNER]", openMeasurement.getPartner());

        return map.expand(urls);
    }

    private void reportEvent(TrackingEvent event) {
        AdEventReporter eventReporter = adSession.getEventReporter();
        eventReporter.setTrackingEvent(event);
        eventReporter.setVideoDuration(getVideoDuration());
    }

    /**
     * Attach listeners to the video player object, and initialize it. This
     * method is called after the player has been created and before the
     * video starts playing.
     */
    private void setupPlayer() {

        PlayerListener playerListener = new PlayerListener();
        player.setOnCompletionListener(playerListener);
        player.setOnErrorListener(playerListener);
        player.setOnPreparedListener(playerListener);
        player.setOnSeekCompletionListener(playerListener);

        player.setScaleType(h6.b_2.FIT_CENTER);
        // The view can be detached while its session lives on, so the player is released only in
        // destroy.
        player.setReleaseOnDetachFromWindow(false);
        player.initialize();
    }

    /**
     * Start the timer that polls the video progress to pick the right tracking
     * event to report.
     */
    private void startProgressTimer() {
        // The old timer is stopped first so that repeated resume calls never leave two timers
        // polling.
        stopProgressTimer();

        if (isCompleted()) {
            return;
        }
        TrackingSchedule trackingSchedule = playbackSession.getTrackingSchedule().forDuration(getVideoDuration());
        progressTimer = new Timer();
        // The first tick runs immediately, then every 250 ms.
        progressTimer.scheduleAtFixedRate(new ProgressTask(getVideoDuration(), trackingSchedule), 0, 250);
    }

    private class ProgressTask extends TimerTask {
        final private long duration;
        private final TrackingSchedule schedule;

        ProgressTask(long duration, TrackingSchedule schedule) {
            this.duration = duration;
            this.schedule = schedule;
        }

        private void updateProgress() {
            long position = player.getCurrentPosition();
            // Truncated to whole seconds: 30000 ms total at 29500 ms gives 0, so the final label
            // is shown for the last second.
            long remainingSeconds = (duration - position) / 1000;

            if (remainingSeconds > 0) {
                progressLabel.setText(getContext().getString(StringIds.remaining_seconds_left, remainingSeconds));
            } else {
                progressLabel.setText(StringIds.visit_us);
                progressBar.onFinished();
            }

            // Report quartile tracking
            long quartile = updateQuartile(getVideoCompletionPercentage());

            // A quartile is sent only when it is higher than the one stored in the shared playback
            // session, so each quartile is tracked at most once, even when playback moves between
            // the embedded and the full-screen view.
            if (quartile > 0 && quartile < 4 && quartile > playbackSession.getLastQuartile() && quartileEvent != null) {
                trackEvent(quartileEvent, true);
                playbackSession.setLastQuartile(quartile);
            }

            // The 125 ms look-ahead is half of the 250 ms timer period, so a progress offset
            // falling between two ticks is matched by the nearer tick.
            List<String> trackingUrls1 = schedule.getUrlsAt(position + 125);
            if (trackingUrls1 != null && !trackingUrls1.isEmpty()) {
                processTrackingEvent(TrackingEvent.progress, trackingUrls1);
                if (quartileEvent != null) {
                    reportEvent(quartileEvent);
                }
            }
        }

        @Override
        public void run() {
            // This runs on the Timer thread. It skips the tick when the view is destroyed,
            // finished or not playing, and hands the view updates to the main thread.
            if (destroyed || isCompleted() || !player.isPlaying()) {
                return;
            }
            Tasks.runOnMainThread(this::updateProgress);
        }
    }

    /**
     * Stop the timer polling the video progress.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Return the player size, as an array of 2 integers [width, height].
     *
     * @return The player size.
     */
    private Object getPlayerSize() {

        List<Integer> size = new ArrayList<>();

        size.add(player.getWidth());
        size.add(player.getHeight());
        return size;
    }

    private Object getPlayerState() {
        List<String> stateList = new ArrayList<>();
        if (muted) {
            stateList.add("muted");
        }
        if (isFullScreen()) {
            stateList.add("fullscreen");
        }
        return stateList;
    }

    /**
     * Get the completion percentage of the video.
     *
     * @return The percentage of completion.
     */
    private long getVideoCompletionPercentage() {
        try {
            // Long arithmetic, e.g. 15000 ms played of 30000 ms gives 50. Before onPrepared the
            // duration is 0, and the ArithmeticException from dividing by zero makes this return
            // 0.
            return player.getCurrentPosition() * 100 / getVideoDuration();
        } catch (Exception ignore) {
            return 0;
        }
    }

    protected void handleAdClick() {
        Logger.getInstance().info(adType, "[VideoExoView][handleAdClick]" + " videoClicks=" + videoClicks);
        if (videoClicks != null && !TextUtils.isEmpty(videoClicks.getClickThrough())) {
            this.pause();
            this.trackEvent(TrackingEvent.click, false);
            List<String> finalClickTrackingUrls = expandMacros(videoClicks.getClickTracking()); // Expand the URL's
            TrackingSender.send(adType, "click", finalClickTrackingUrls, adSession);

            if (adSession != null) {
                String landingPage;
                landingPage = UrlMacros.resolve(videoClicks.getClickThrough());
                TrackingSender.openLandingPage(adSession, landingPage);
            }

            if (listener != null) listener.onVideoClicked(this);
        }
    }

    /**
     * @param reportOther indicates if current event must also be recorded as the last tracked event.
     */
    public void trackEvent(TrackingEvent evt, boolean reportOther) {

        // Open Measurement is notified before the tracking pixels are sent.
        openMeasurement.trackEvent(evt, adSession, getVideoDuration());
        fireTrackingEvent(evt);

        if (reportOther) {
            setLastEvent(evt);
        }
    }

    /**
     * @return true if video has been played till the end.
     */
    public boolean isCompleted() {
        return playbackSession.isCompleted();
    }

    /**
     * @return true if player is displayed  in a full-screen.
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Load a default video.
     */
    public void loadDefaultVideo() {
        loadVideo2(playbackSession.getVideoAd(), null);
    }

    /**
     * @param video    The Ad to load.
     * @param adExtras The additional parameters for this Ad
     */
    public void loadVideo2(VideoAd video, AdExtras adExtras) {

        this.videoAsset = video;
        this.adExtras = adExtras;
        // Placeholder reported to the listener if resolving the media URL throws.
        String videoUrl = "not set";
        try {
            videoUrl = UrlMacros.resolve(video.getMediaFileUrl());

            log("Load video with url: " + videoUrl);
            if (adSession != null) {
                log("MinDisplayTime set to = " + adSession.getMinDisplayTime() + " millis");
            }

            // The schedule is built once per session, so a second view on the same ad reuses it.
            if (playbackSession.getTrackingSchedule() == null) {
                playbackSession.setTrackingSchedule(new TrackingSchedule((List<String>) videoAsset.getTrackingEvents().get(TrackingEvent.progress)));
            }

            trackingUrls = (HashMap<TrackingEvent, List<String>>) TrackingSchedule.toUrlMap(videoAsset.getTrackingEvents());
            videoClicks = videoAsset.getVideoClicks();
            player.setVideoURI(Uri.parse(videoUrl)); // load the video asset

            Logger.getInstance().verbose(adSession.getAdRequest().getAdType(), "[VideoExoView][OMID] loadVideo()");
            openMeasurement.onVideoLoaded(this, adSession, video);

        } catch (Exception e) {
            // Kept so that a later onPlaybackFinished can send the finished message.
            loadFailed = true;
            Logger.getInstance().log(Logger.Level.BASIC, "Error on VAST video load: " + e);
            if (listener != null)
                listener.onVideoError(this, LegacyUpgradeHandler.ERROR_VIDEO_PLAYBACK, e.toString(), videoUrl);
        }
    }

    /**
     * Find app needed layout views.
     */
    protected void findViews() {
        player = findViewById(ViewIds.video_view);
        muteButton = findViewById(ViewIds.video_mute_button);
        progressLabel = findViewById(ViewIds.video_progress_label);
        progressBar = new ProgressBar2(
                findViewById(ViewIds.video_progress_rectangle),
                findViewById(ViewIds.video_sound_bar1),
                findViewById(ViewIds.video_sound_bar2),
                findViewById(ViewIds.video_sound_bar3),
                findViewById(ViewIds.video_sound_bar4)
        );

        // Associate some listeners
        player.setOnClickListener(new ExoClickListener());
        player.setOnTouchListener(new ExoTouchListener());
        muteButton.setOnClickListener(new MuteClickListener());

        muteButton.setImageDrawable(ContextCompat.getDrawable(getContext(), muted ? DrawableIds.mute_icon_32 : DrawableIds.unmute_icon_32));
        muteButton.setVisibility(GONE);

        progressLabel.setVisibility(GONE);
        learnMoreButton = findViewById(ViewIds.learn_more_button);
    }

    /**
     * @param width  The new width in pixels
     * @param height The new height in pixels
     */
    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(lp);
    }


    @Override
    public void destroy() {
        log("Destroy exoPlayer video view.");

        try {
            if (!isCompleted() && !playbackSession.isCompleteTracked()) {
                long pctCompleted = getVideoCompletionPercentage();
                log("Video stopped at = " + pctCompleted + " %");

                // For example, stopping at 28 s of a 30 s video gives 93 %, which is counted as a
                // complete view.
                if (pctCompleted > 90) {
                    log("Video is more than 90% completed - sending Video Complete tracking pixel.");
                    trackEvent(TrackingEvent.complete, true);
                    playbackSession.setCompleteTracked(true);
                } else if (!isFullScreen()) {
                    trackEvent(TrackingEvent.closeLinear, false);
                    playbackSession.setCompleteTracked(true);
                }
            }

            // Cleared before stopping and releasing the player so that callbacks raised during
            // teardown do not reach the listener.
            listener = null; // make sure we get no callbacks by the player
            stopProgressTimer();
            player.stopPlayback();
            player.release();
            destroyed = true;
        } catch (Exception e) {
            Logger.getInstance().error(adType, e);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onPlaybackFinished(boolean finishNeeded) {
        this.finishRequested = finishNeeded;
        // If the error came before this call, the finished message is sent now. Otherwise onError
        // sends it later, using finishRequested.
        if (finishNeeded && loadFailed) { // an error occurred earlier
            Logger.getInstance().debug(adType, "[VideoExoView]Send VideoFinishedMessage because an error occurred earlier.");
            AdEventReporter.sendVideoFinished(adSession);
        }
    }

    @Override
    public void pause() {
        stopProgressTimer();

        // Only an actually playing, prepared, unfinished view is paused and tracked.
        if (prepared && !isCompleted() && !destroyed && player.isPlaying()) {
            // Mutes without a mute tracking event, since pause is reported separately.
            setMuted(true, false);
            player.pause();
            trackEvent(TrackingEvent.pause, false);
            progressBar.stopAnimation();

            // Saved so that resume, or the other view sharing the session, can continue from this
            // point.
            playbackSession.setSavedPosition(player.getCurrentPosition());
        }
    }

    @Override
    public void resume() {
        // A completed embedded view only shows its end state and never restarts playback.
        if (!isFullScreen() && isCompleted()) {
            onVideoFinished();
            return;
        }

        if (prepared) {
            // Expand and collapse events are sent once per transition. The expanded flag in the
            // shared session records which one was sent last.
            if (isFullScreen() && !playbackSession.isExpanded()) {
                trackEvent(TrackingEvent.playerExpand, false);
                trackEvent(TrackingEvent.fullscreen, false);
                playbackSession.setExpanded(true);
            }
            if (!isFullScreen() && playbackSession.isExpanded()) {
                trackEvent(TrackingEvent.playerCollapse, false);
                trackEvent(TrackingEvent.normal, false);

                openMeasurement.onCollapse(this);

                trackEvent(TrackingEvent.mute, false);
                trackEvent(TrackingEvent.resume, false);
                playbackSession.setExpanded(false);
            }
        }

        if (prepared && !isCompleted() && !destroyed) {
            long position = player.getCurrentPosition();
            long savedPos = playbackSession.getSavedPosition();
            // Only seeks forward, e.g. saved 12000 ms while a newly created player reports 0.
            if (savedPos > 0 && savedPos > position) {
                log("Seek to SavedVideoPosition");
                player.seekTo(savedPos);
                position = savedPos;
            }

            // The impression is sent at most once per view, and only when playback begins at 0.
            // Continuing from a saved position does not count again.
            if (!started) {
                started = true;
                if (position == 0) {
                    Tasks.runInBackground(this::sendImpression);
                }
            }

            // The timer starts before the player. Its ticks do nothing until the player reports
            // playing.
            startProgressTimer();
            player.start();
            log("VideoPlayer start method called.");

            // track tracking events
            if (position > 0) {
                // A non-zero start position is tracked as resume. Otherwise start is sent and
                // recorded as the last event.
                progressBar.showProgress(getVideoDuration(), position);  // show the progress bar
                trackEvent(TrackingEvent.resume, false);
            } else {
                trackEvent(TrackingEvent.start, true);
            }
            progressBar.startAnimation(); // Start progress bar animation
        }
    }

    /**
     * Get the Ad type being played.
     */
    public AdFormat getAdType() {
        return adType;
    }

    /**
     * Get the direct access to the {@link ExoPlayerView}.
     */
    public ExoPlayerView getExoPlayerView() {
        return player;
    }

    /**
     * @return Last event that was tracked or NULL if no event was tracked yet.
     */
    @Override
    public TrackingEvent getLastTrackingEvent() {
        return lastEvent;
    }

    /**
     * Subclasses can supply another layout with the same view ids.
     */
    protected int getLayout() {
        return LayoutIds.video_exo_view;
    }

    /**
     * Views overlaying the player that are reported as friendly obstructions.
     */
    public FriendlyObstruction[] getNormalFriendlyObstructions() {

        return new FriendlyObstruction[]{
                new FriendlyObstruction(muteButton, g_2.VIDEO_CONTROLS),
                new FriendlyObstruction(progressLabel, g_2.OTHER),
                new FriendlyObstruction(findViewById(ViewIds.video_progress_rectangle), g_2.OTHER)
        };
    }

    public OpenMeasurement getOpenMeasurementHandler() {
        return openMeasurement;
    }

    @Override
    public int getVideoDuration() {
        // Stays 0 until onPrepared. The long millisecond value is narrowed to int.
        return (int) videoDuration;
    }

    /**
     * @param adSession The Ad information.
     */
    public void setAdInfo(AdSession adSession) {
        this.adSession = adSession;
    }

    /**
     * @param muted Shall the player be muted.
     */
    @Override
    public void setMuted(boolean muted) {
        setMuted(muted, true);
    }

    /**
     * @param muted         Shall the player be muted.
     * @param reportTracker whether the mute/unmute tracking event shall be reported
     */
    public void setMuted(final boolean muted, boolean reportTracker) {
        // Does nothing before prepare, after destroy, or when the state is unchanged. This
        // prevents duplicate mute/unmute events.
        if (!prepared || destroyed || this.muted == muted) return;

        this.muted = muted;
        // The player call is posted to the view's message queue and wrapped so that a player
        // exception is logged rather than thrown.
        post(() -> setPlayerMuted(muted));
        muteButton.setImageDrawable(ContextCompat.getDrawable(getContext(), muted ? DrawableIds.mute_icon_32 : DrawableIds.unmute_icon_32));
        if (reportTracker) {
            trackEvent(this.muted ? TrackingEvent.mute : TrackingEvent.unmute, false);
        }
        // The sound bars are visible while muted and hidden while sound plays.
        progressBar.setSoundBarsVisibility(muted ? VISIBLE : INVISIBLE);
    }

    /**
     * Get the label visibility status.
     *
     * @param fullscreenMode true if player is in fullscreen mode, false otherwise.
     * @return true if we can display Progress label, false otherwise.
     */
    protected boolean isLabelVisible(boolean fullscreenMode) {
        // Subclasses can override this to show the label in other modes.
        return fullscreenMode;
    }

    private class PlayerListener implements i6.b_2, i6.c_2,
            i6.d_2, i6.e_2 {

        @Override
        public void a() {
            // Completion is marked in the session and the complete pixel is sent once. The
            // session's flag is shared with the early-close path in destroy.
            if (!isCompleted()) { // Video completed playing successfully to the end.
                playbackSession.setCompleted(true);
                if (!playbackSession.isCompleteTracked()) { // Send 'complete' only once
                    trackEvent(TrackingEvent.complete, true);
                    playbackSession.setCompleteTracked(true);
                }
                onVideoFinished();
            }
        }

        @Override
        public void onPrepared() {
            // The duration is known only once the player has prepared, so the progress bar and
            // tracking depend on this point.
            videoDuration = player.getDuration();
            log("VideoPrepared videoDuration = " + getVideoDuration() + " millis");
            progressBar.setDuration(getVideoDuration());
            prepared = true;

            player.setMuted(muted);
            muteButton.setVisibility(VISIBLE);
            // Check if we should show the progress label or not
            if (isLabelVisible(fullScreen)) {
                progressLabel.setVisibility(VISIBLE);
            }
            if (listener != null) listener.onVideoPrepared(VideoExoView.this);
            // loaded is tracked only for the embedded view.
            if (!isFullScreen()) trackEvent(TrackingEvent.loaded, false);
        }

        @Override
        public boolean onError(Exception ex) {
            loadFailed = true;
            Logger.getInstance().debug(adType, "[VideoExoView]onError(), exception: " + ex);
            // Embedded views report errors to the listener only before preparing. After that the
            // error is only recorded on the event reporter.
            if (listener != null && (!prepared || isFullScreen())) {
                listener.onVideoError(VideoExoView.this, LegacyUpgradeHandler.ERROR_VIDEO_PLAYBACK, ex.toString(), videoAsset.getMediaFileUrl());
            }

            adSession.getEventReporter().setVideoError((isFullScreen() ? "[VideoInFullScreen] " : "[VideoInBannerOrLrec] ") + ex.getMessage());

            if (finishRequested) {
                AdEventReporter.sendVideoFinished(adSession);
            }
            return false;
        }

        @Override
        public void y() {
            log("Seek Completed");
        }
    }

    /**
     * Mute click listener.
     */
    private class MuteClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            setMuted(!muted);
        }
    }

    /**
     * Listener for the exo media player clicks.
     */
    protected class ExoClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            boolean isBannerOrLrec = adSession.getAdType() == AdFormat.BANNER
                    || adSession.getAdType() == AdFormat.RECT;
            // in case of banner or lrec open fullscreen activity else handleAdClick
            if (isBannerOrLrec && !fullScreen && !isCompleted()) {

                ClickRecorder.record(adSession.getAdId());

                Intent intent = new Intent(activity, VideoActivity.class);
                intent.putExtra("ad_type", adType);

                playbackSession.setVideoAd(videoAsset);
                // Read before startActivity so the full-screen view resumes where the embedded one
                // was.
                playbackSession.setSavedPosition(player.getCurrentPosition());
                activity.startActivity(intent);
            } else {
                handleAdClick();
            }
        }
    }


    /**
     * Exo player touch listener.
     */
    protected class ExoTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Down and up events are kept for the [CLICKPOS] macro. Returning false lets the
                // click listener still fire.
                lastTouch = MotionEvent.obtain(motionEvent);
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                lastTouch = MotionEvent.obtain(motionEvent);
            }
            return false;
        }
    }
}
