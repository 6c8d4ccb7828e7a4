/*
 * Plays a VAST linear video ad inside a RelativeLayout, either embedded in an ad or expanded full
 * screen, and fires the ad's tracking URLs as playback moves on. loadVideo2 stores the parsed VAST
 * data, builds per-event URL lists and progress offsets, and hands the URI to the player from
 * PlayerFactory, whose callbacks in PlayerEventListener mark it prepared or complete. play and
 * pause start and stop a 250 ms Timer; its ProgressTask posts updateProgress to the main thread to
 * fire quartile and progress pixels. A TrackingSession kept on the AdResponse holds position,
 * completion and expand state, so another view built for the same AdResponse reuses it. Every
 * tracking URL passes through replaceMacros before it is fired.
 */
package com.galvidex.misadex.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvidex.misadex.activities.VideoActivity;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;
import com.galvidex.misadex.ui.PlayerFactory;
import com.galvidex.misadex.util.CustomTextView;
import com.galvidex.base.media.AudioFocusManager;

import ad.nativeparse.AdRequestResult;
import ad.types.AdFormat;
import misadex.support.ClickLocationReporter;
import misadex.support.EventTracker;
import misadex.support.ThreadUtils2;
import misadex.support.VideoSettings;
import analytics.TrackingEvent;
import ads.AdResponse;
import app.macro.providers.ClientUaMacro;
import app.resources3.DrawableIds;
import app.resources3.IdRes;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;
import com.iab.omid.library.pinger.adsession.FriendlyObstructionPurpose;
import util.ViewHelperPair;
import common.AdError;
import vast.GroupContactInfo;
import vast.VastReader;
import video.tracking.EventPriorities;
import video.tracking.MacroProcessor;
import video.tracking.OpenMeasurementHandler;
import video.tracking.SoundAnimationController;
import video.tracking.TrackingOffsetParser;
import video.tracking.TrackingSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerView extends VideoView {
    private final OpenMeasurementHandler openMeasurementHandler = new OpenMeasurementHandler();
    protected com.galvidex.misadex.ui.VideoPlayer videoView;
    /**
     * Fixed at construction; it decides the starting mute state, the progress label, the load
     * timeout and whether play sends expand or collapse events.
     */
    private final boolean fullScreen;
    private ImageButton muteButton;
    private TextView progressLabel;
    private CustomTextView moreOrCloseButton;
    private SoundAnimationController progressBar;
    /**
     * Starts true for an embedded view and false for a full-screen one; after that only setMuted
     * changes it.
     */
    private boolean muted;
    /**
     * Set once in onPrepared; pause, play, setMuted and the load timeout all check it.
     */
    private boolean prepared;
    /**
     * Lets impressions fire at most once per instance, on the first play.
     */
    private boolean started;
    /**
     * Holds the flag last passed to onVideoFinished; handleError uses it as its complete argument,
     * so the ad is only suppressed after onVideoFinished(true).
     */
    private boolean finished;
    private boolean destroyed;
    private AdRequestResult trackingData;
    private Timer timer;
    private VastReader videoData;
    private GroupContactInfo videoAd;
    /**
     * Zero until onPrepared, which makes getVideoCompletionPercentage return 0 before then.
     */
    private long durationMillis;
    /**
     * Filled in loadVideo2; while it is null, fireTrackingEvent only logs.
     */
    private HashMap<TrackingEvent, List<String>> trackingUrls;
    /**
     * The identity hash in hex tells instances apart in the shared log queue.
     */
    private final String logTag = "[VideoPlayerView_" + Integer.toHexString(hashCode()) + "] ";
    private boolean errorOccurred;
    private TrackingEvent lastTrackingEvent;
    /**
     * Rewritten by updateQuartile on every progress tick.
     */
    private TrackingEvent pendingTrackingEvent = null;
    /**
     * A private copy of the last ACTION_DOWN, used for the [CLICKPOS] macro.
     */
    private MotionEvent lastTouchEvent;
    private TrackingSession playerState;


    public VideoPlayerView(Activity activity, AdResponse ad, VideoListener listener, boolean fullScreen) {
        super(activity, ad, listener);
        this.fullScreen = fullScreen;
        playerState = ad.getVastModel();
        // Reuses the session already stored on the ad, or creates one and stores it so later views
        // for the same ad share it.
        if (playerState == null) {
            playerState = new TrackingSession(ad.getSourceConfig());
            ad.setVastModel(playerState);
        }
        logInfo("Creating mediaPlayer video view.");
        // Inflates the layout into this view using the application context wrapped with the
        // library theme.
        View.inflate(new ContextThemeWrapper(activity.getApplicationContext(), StyleIds.MisaDexTheme), LayoutIds.video_player_view, this);
        muted = !fullScreen;
        // initViews reads muted, so it has to be set first.
        initViews();
    }

    /**
     * Works out how many quarters of the video have been played.
     * At 25%, 50% or 75% completion, sets pendingTrackingEvent to the corresponding TrackingEvent.
     *
     * @param percentCompleted the percentage of playback completed
     * @return the number of completed quarters
     */
    private long updateQuartile(long percentCompleted) {
        // Integer division gives the quarter count, e.g. 60% gives 2 (midpoint), 24% gives 0 and
        // 100% gives 4; both 0 and 4 leave no pending event.
        long quartile = percentCompleted / 25;
        if (quartile == 1) {
            pendingTrackingEvent = TrackingEvent.firstQuartile;
        } else if (quartile == 2) {
            pendingTrackingEvent = TrackingEvent.midpoint;
        } else if (quartile == 3) {
            pendingTrackingEvent = TrackingEvent.thirdQuartile;
        } else {
            pendingTrackingEvent = null;
        }
        return quartile;
    }


    private void handleError(String errorMessage, boolean complete) {
        errorOccurred = true;
        logDebug("handleError : " + errorMessage);
        // The listener hears of the error only before preparation or in full screen; an embedded
        // player that fails after preparing just records it.
        if (listener != null && (!prepared || isFullScreen())) {
            listener.onVideoError2(this, AdError.ERROR_VIDEO_PLAYBACK, errorMessage, videoData.getAdTagUri());
        }

        String errorMessage2 = (isFullScreen() ? "[VideoExpandedInFullScreen] " : "") +
                errorMessage + " videoUrl=" + videoData.getAdTagUri();
        // The message, with a prefix when expanded, is stored on the ad's event bus.
        adInfo.getEventBus().setStreamUrl(errorMessage2);


        // Suppression happens only when the caller passes true, which here is the current finished
        // flag.
        if (complete) {
            VideoSettings.suppressAdVideo(adInfo);
        }
    }

    private void setLastTrackingEvent(TrackingEvent trackingEvent) {
        // The event is recorded on the event bus before it becomes the last tracking event.
        recordEvent(trackingEvent);
        lastTrackingEvent = trackingEvent;
    }

    private boolean hasClickThrough() {
        // Decides both the end-card button text and whether a click opens a landing page.
        return videoAd != null && !TextUtils.isEmpty(videoAd.getClickThrough());
    }


    private void onLoadTimeout() {
        // Posted 4 s after an embedded load; does nothing if the player prepared in time.
        if (!prepared) {
            handleError("Video load timed-out!", finished);
        }
    }

    private void sendImpressionTracking() {
        // tracking data urls followed by the ad's own impression urls
        List<String> impressions = new ArrayList<>();
        if (trackingData != null) {
            List<String> trackingUrls = trackingData.getTrackingUrls();
            if (trackingUrls != null) {
                impressions.addAll(trackingUrls);
            }
        }
        // The request's tracking URLs are added as they are, while the VAST impressions go through
        // macro replacement.
        impressions.addAll(replaceMacros(videoData.getImpressions()));
        EventTracker.fireUrls(adType, "impression", impressions, adInfo);
    }

    private void muteVideo(){
        setMuted(true);
    }
    private void muteOnMainThread(){
        // setMuted changes views, so the call from the audio-focus callback is posted to the main
        // thread.
        ThreadUtils2.postToMain(()-> VideoPlayerView.this.muteVideo());
    }

    private void logInfo(String s) {
        playerState.getQueue().logInfo(logTag + (isFullScreen() ? "[Expanded]" : "[Embedded]") + " " + s);
    }

    private void logDebug(String s) {
        playerState.getQueue().logDebug(logTag + (isFullScreen() ? "[Expanded]" : "[Embedded]") + " " + s);
    }

    private void showEndCard() {
        // Hides the mute button, tells the listener, stops the timer and the sound bars; the
        // call-to-action button appears only for the FULL_SCREEN format.
        muteButton.setVisibility(View.GONE);

        if (listener != null) {
            listener.onVideoEnded(this);
        }

        cancelTimer();

        progressBar.endAnimations();
        progressBar.setBarVisibility(INVISIBLE);
        if (adInfo.getSourceConfig() == AdFormat.FULL_SCREEN) {
            // With a click-through the button shows the default call to action, otherwise a close
            // label.
            String buttonText = hasClickThrough() ?
                    getResources().getString(StringIds.default_cta) :
                    getResources().getString(StringIds.cta_close);

            moreOrCloseButton.setText(buttonText);
            moreOrCloseButton.setVisibility(VISIBLE);
        }
    }

    private void fireTrackingEvent(TrackingEvent event) {
        if (trackingUrls != null) {
            // An event with no URLs gives a null list, which processTrackingEvent logs and
            // ignores.
            processTrackingEvent(event, trackingUrls.get(event));
        } else {
            logDebug("Missing Video Tracking Pixel Url for event: " + event.toString() + " !");

        }
    }


    private void processTrackingEvent(TrackingEvent trackingEvent, List<String> trackingUrlWithMacros) {

        if (trackingEvent == null) {
            logDebug("ProcessVideoTrackingEvent called with NULL VideoTrackingEvent !");
            return;
        }
        if (trackingUrlWithMacros == null) {
            logDebug("ProcessVideoTrackingEvent called with NULL TrackingUrlsWithMacros !");
            return;
        }
        logInfo("Process Video Tracking event: " + trackingEvent);

        List<String> urls = replaceMacros(trackingUrlWithMacros);
        String eventName = trackingEvent.name();
        // Priority 0 events fire all URLs at once; any other priority queues each URL separately
        // on the session's queue.
        if (EventPriorities.priorityOf(trackingEvent) == 0) {
            EventTracker.fireUrls(adType, eventName, urls, adInfo);
        } else {
            for (String url : urls) {
                playerState.getQueue().track(adType, trackingEvent, url, adInfo);
            }
        }
    }

    private List<String> replaceMacros(List<String> urls) {
        // A new processor is built on each call so that playhead, player state, size and click
        // position reflect the current moment.
        MacroProcessor macroProcessor = new MacroProcessor();
        macroProcessor.putValue("[ASSETURI]", videoData.getAdTagUri());
        // All three playhead macros get the same player position.
        macroProcessor.putValue("[MEDIAPLAYHEAD]", videoView.getVideoPosition());
        macroProcessor.putValue("[ADPLAYHEAD]", videoView.getVideoPosition());
        macroProcessor.putValue("[CONTENTPLAYHEAD]", videoView.getVideoPosition());
        macroProcessor.putValue("[LIMITADTRACKING]", MisaDexStore.getInstance().isAdTrackingLimited() ? 1 : 0);
        List<String> regulations = new ArrayList<>();
        regulations.add("gdpr");
        regulations.add("coppa");
        macroProcessor.putValue("[REGULATIONS]", regulations);

        macroProcessor.putValue("[ADSERVINGID]", videoData.getAdServingId());
        macroProcessor.putValue("[PLAYERSTATE]", getPlayerState());
        macroProcessor.putValue("[PLAYERSIZE]", getPlayerSize());
        macroProcessor.putValue("[APPBUNDLE]", AdManager.getConfig().getContext().getPackageName());
        macroProcessor.putValue("[UNIVERSALADID]", videoData.getUniversalAdIds());
        List<Number> clickPos = new ArrayList<>();
        // With no touch recorded, [CLICKPOS] gets an empty list.
        if (lastTouchEvent != null) {
            clickPos.add(Math.round(lastTouchEvent.getX()));
            clickPos.add(Math.round(lastTouchEvent.getY()));
        }
        macroProcessor.putValue("[CLICKPOS]", clickPos);
        macroProcessor.putValue("[PODSEQUENCE]", videoData.getAdSequence());
        macroProcessor.putValue("[IFA]", MisaDexStore.getInstance().getAdvertisingId());
        macroProcessor.putValue("[IFATYPE]", "aaid");
        macroProcessor.putValue("[CLIENTUA]", ClientUaMacro.userAgent());
        Location operatorLocation = AdManager.getUserLocation();
        // [LATLONG] is set only when a user location is known.
        if (operatorLocation != null) {
            List<Number> clicktEvent = new ArrayList<>();
            clicktEvent.add(operatorLocation.getLatitude());
            clicktEvent.add(operatorLocation.getLongitude());
            macroProcessor.putValue("[LATLONG]", clicktEvent);
        }
        // [VERIFICATIONVENDORS] is set only when adInfo.isCompleted() is true.
        if (adInfo.isCompleted()) {
            macroProcessor.putValue("[VERIFICATIONVENDORS]", Collections.singletonList("omid"));
        }
        macroProcessor.putValue("[OMIDPARTNER]", openMeasurementHandler.getSessionKey());

        return macroProcessor.replaceMacrosInAll(urls);
    }


    private void recordEvent(TrackingEvent e) {
        VideoSettings trackingHelper = adInfo.getEventBus();
        trackingHelper.setConfig(e);
        // The timestamp stored is the video duration, not the current position.
        trackingHelper.setTimestampMillis(getVideoDuration());
    }

    private void startProgressTimer() {
        // Cancelling first keeps at most one timer running.
        cancelTimer();
        if (isPlaybackFinished()) {
            return;
        }
        // Progress offsets are resolved against the prepared duration, so this needs onPrepared to
        // have run.
        TrackingOffsetParser progressTracker = playerState.getOffsetTracker().resolveOffsets(getVideoDuration());
        timer = new Timer();
        // The first tick runs at once, then one every 250 ms on the timer's own thread.
        timer.scheduleAtFixedRate(new ProgressTask(getVideoDuration(), progressTracker), 0, 250);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    private long getCurrentVideoPosition() {
        // While paused or stopped, the position saved in the session is used instead of the
        // player's.
        if (videoView.isPlaying()) {
            return videoView.getVideoPosition();
        } else return playerState.getPosition();
    }

    private Object getPlayerSize() {
        List<Number> playerSize = new ArrayList<>();
        playerSize.add(((View) videoView).getWidth());
        playerSize.add(((View) videoView).getHeight());
        return playerSize;
    }

    private Object getPlayerState() {
        List<String> playerState = new ArrayList<>();
        if (muted) playerState.add("muted");
        if (isFullScreen()) playerState.add("fullscreen");
        return playerState;
    }

    private long getVideoCompletionPercentage() {
        int duration = getVideoDuration();
        if (duration > 0) {
            // Multiplies before dividing, in long arithmetic, e.g. 15000 ms of 60000 ms gives 25.
            return getCurrentVideoPosition() * 100L / duration;
        }
        return 0;
    }

    protected void handleAdClick() {
        logInfo("[handleAdClick] videoClicks=" + videoAd);
        // With a click-through it pauses, fires the click event and click-tracking URLs, and opens
        // the landing page; without one it carries on only for a finished FULL_SCREEN ad.
        if (hasClickThrough()) {
            // stop video
            pause();
            // fire Video Clicks
            sendTrackingEvent(TrackingEvent.click, false);

            List<String> clickTracking = replaceMacros(videoAd.getClickTracking());
            EventTracker.fireUrls(adType, "click", clickTracking, adInfo);

            if (adInfo != null) {

                // The click-through URL goes through a new MacroProcessor that holds none of the
                // values set in replaceMacros.
                String openURL = new MacroProcessor().replaceMacros(videoAd.getClickThrough());
                EventTracker.openUrl(adInfo, openURL);
            }
        } else {
            if (adInfo.getSourceConfig() != AdFormat.FULL_SCREEN || !isPlaybackFinished()) {
                return;
            }
        }

        // notify the listener of the click
        if (listener != null) {
            listener.onVideoClicked(this);
        }
    }

    public void sendTrackingEvent(TrackingEvent e, boolean storeOffset) {

        // Order is Open Measurement first, then the URLs, then, if asked, recording the event as
        // the last one.
        openMeasurementHandler.trackEvent(e, adInfo, getVideoDuration());
        fireTrackingEvent(e);
        if (storeOffset) {
            setLastTrackingEvent(e);
        }
    }

    public boolean isPlaybackFinished() {
        return playerState.isComplete();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }


    /**
     * Stores the data before anything else, so handleError and replaceMacros can read it even if
     * the load fails.
     */
    public void loadVideo2(VastReader videoData, AdRequestResult trackingData) {
        this.videoData = videoData;
        this.trackingData = trackingData;
        try {
            String videoUrl = videoData.getAdTagUri();

            videoUrl = new MacroProcessor().replaceMacros(videoUrl);

            logInfo("Load video with URL: " + videoUrl);
            if (adInfo != null) {
                logInfo("MinDisplayTime set to " + adInfo.getRenderTime() + " millis");
            }
            // The offset tracker is built only once per session, so a second view on the same
            // session keeps the existing one.
            if (playerState.getOffsetTracker() == null) {
                List progressOffsets = (List) this.videoData.getTrackingUrls().get(TrackingEvent.progress);
                playerState.setOffsetTracker(new TrackingOffsetParser(progressOffsets));
            }

            trackingUrls = (HashMap) TrackingOffsetParser.extractUrlsPerEvent(this.videoData.getTrackingUrls());

            videoAd = this.videoData.getVideoClicks();
            videoView.setVideoURI(Uri.parse(videoUrl));
            logInfo("[OMID] loadVideo()");
            openMeasurementHandler.setupSession(this, adInfo, videoData);
            if (!isFullScreen()) {
                // Only embedded players get the load timeout.
                ThreadUtils2.postToMainDelayed(VideoPlayerView.this::onLoadTimeout, 4000L);
            }

        } catch (Exception e) {
            // Any exception while loading becomes a playback error.
            handleError("Error on VAST video load: " + e, finished);
        }

    }

    /**
     * Uses the media info that AdClickListener saved in the session; returns false when there is
     * none. With no request tracking data, impressions come only from the VAST.
     */
    public boolean loadStoredVideo() {
        VastReader vastAd = playerState.getMediaInfo();
        if (vastAd == null) {
            return false;
        }
        loadVideo2(vastAd, null);
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {

        videoView = PlayerFactory.create(getContext());
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // -1 is RelativeLayout.TRUE, so the player is centred in its container.
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        ((View) videoView).setLayoutParams(rl);
        ((RelativeLayout) findViewById(IdRes.video_view_container)).addView((View) videoView);

        muteButton = (ImageButton) findViewById(IdRes.video_mute_button);
        progressLabel = (TextView) findViewById(IdRes.video_progress_label);
        progressBar = new SoundAnimationController(findViewById(IdRes.video_progress_rectangle),
                findViewById(IdRes.video_sound_bar1),
                findViewById(IdRes.video_sound_bar2),
                findViewById(IdRes.video_sound_bar3),
                findViewById(IdRes.video_sound_bar4)
        );

        // The sound bars show while the video is muted.
        progressBar.setBarVisibility(muted ? View.VISIBLE : View.INVISIBLE);
        videoView.setMutedAudioState(muted);

        videoView.setListener(new PlayerEventListener());

        ((View) videoView).setOnClickListener(new AdClickListener());

        ((View) videoView).setOnTouchListener(new TouchListener());

        muteButton.setOnClickListener(new MuteClickListener());

        muteButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                muted ? DrawableIds.mute_icon_32 : DrawableIds.unmute_icon_32));
        // The mute button and progress label stay hidden until onPrepared.
        muteButton.setVisibility(View.GONE);
        progressLabel.setVisibility(View.GONE);
        moreOrCloseButton = (CustomTextView) findViewById(IdRes.more_or_close_button);


    }

    @Override
    public void destroy() {
        logInfo("Destroy player video view.");
        try {

            // For an unfinished embedded view, closing fires one exit event, e.g. stopping at 95%
            // sends complete and at 40% sends closeLinear; the session flag stops it from firing
            // again.
            if (!isFullScreen() && !isPlaybackFinished() && !playerState.isStarted()) {
                long percentComplete = getVideoCompletionPercentage();
                logInfo("Video stopped at " + percentComplete + " %");
                if (percentComplete > 90) {
                    logInfo("Video is more than 90% completed - sending Video Complete tracking pixel.");
                    sendTrackingEvent(TrackingEvent.complete, true);
                    playerState.setStarted(true);
                } else {
                    sendTrackingEvent(TrackingEvent.closeLinear, false);
                    playerState.setStarted(true);
                }
            }
            videoView.destroy();
            // Dropping the listener stops callbacks after destruction.
            listener = null;
            cancelTimer();
            destroyed = true;
        } catch (Exception e) {
            logDebug("Destroy exception: " + e);
        }
    }

    /**
     * Subclasses can override when the remaining-time label shows.
     */
    protected boolean shouldShowLabel(boolean fullScreen) {
        return fullScreen;
    }

    @Override
    public void onVideoFinished(boolean error) {
        // finished takes the error flag; when true, the Open Measurement session starts with the
        // normal friendly obstructions.
        this.finished = error;
        if (finished) {
            openMeasurementHandler.startSession(getNormalFriendlyObstructions(), false);
        }

        if (finished && errorOccurred) {
            logInfo("Send VideoFinishedMessage because an error occurred earlier.");
            VideoSettings.suppressAdVideo(adInfo);
        }
    }

    @Override
    public void pause() {
        logInfo("pause");
        // The timer is stopped even when the guard below returns early.
        cancelTimer();
        if (!prepared || isPlaybackFinished() || destroyed) {
            return;
        }
        if (videoView.isPlaying()) {
            // also set seek position in VideoPlay Instance
            videoView.pause();
            // Pausing also mutes the video, which fires a mute event if it was unmuted.
            setMuted(true);
            sendTrackingEvent(TrackingEvent.pause, false);
            progressBar.pauseAnimations();

            long videoPosition = videoView.getVideoPosition();
            // The saved position lets play resume here and gives getCurrentVideoPosition a value
            // while paused.
            playerState.setPosition(videoPosition);
            logInfo("PauseVideo at position=" + videoPosition);
        }
    }

    @Override
    public void play() {
        // An embedded view of a finished video just shows the end card.
        if (!isFullScreen() && isPlaybackFinished()) {
            showEndCard();
            return;
        }

        if (prepared) {
            // Expansion is tracked once, when a full-screen view first plays; the session's active
            // flag then makes the embedded view send collapse events on its next play.
            if (isFullScreen() && !playerState.isActive()) {
                // send playerExpand & fullscreen Tracking Events
                sendTrackingEvent(TrackingEvent.playerExpand, false);
                sendTrackingEvent(TrackingEvent.fullscreen, false);
                playerState.setActive(true);
            }
            if (!isFullScreen() && playerState.isActive()) {
                // send playerCollapse & normal Tracking Events
                sendTrackingEvent(TrackingEvent.playerCollapse, false);
                sendTrackingEvent(TrackingEvent.normal, false);
                openMeasurementHandler.startSession(getNormalFriendlyObstructions(), true);
                // muted
                sendTrackingEvent(TrackingEvent.mute, false);
                // then send resume
                sendTrackingEvent(TrackingEvent.resume, false);
                playerState.setActive(false);
            }
        }
        if (!prepared || isPlaybackFinished() || destroyed) {
            return;
        }

        long videoPosition = videoView.getVideoPosition();
        long trackedVideoPosition = playerState.getPosition();

        // Seeks forward to a saved position, e.g. 12000 ms saved while the player is at 0 seeks to
        // 12000, skips impressions and sends resume instead of start.
        if (trackedVideoPosition > 0 && trackedVideoPosition > videoPosition) {
            logInfo("Seek to SavedVideoPosition=" + trackedVideoPosition);
            videoView.seekTo((int) trackedVideoPosition);
            videoPosition = trackedVideoPosition;
        }

        if (!started) {
            started = true;
            if (videoPosition == 0) {
                // Impressions fire only on the first play from position 0, blocking until they are
                // sent on the main thread.
                ThreadUtils2.runOnMainBlocking(VideoPlayerView.this::sendImpressionTracking);
            }
        }
        // The timer starts before the player so its first tick follows this call.
        startProgressTimer();

        videoView.start();
        logInfo("VideoPlayer start method called.");

        if (videoPosition > 0) {
            sendTrackingEvent(TrackingEvent.resume, false);
        } else {
            sendTrackingEvent(TrackingEvent.start, true);
        }


    }

    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(width, height);
        relativeLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(relativeLayout);
    }

    public AdFormat getAdType() {
        return adType;
    }

    @Override
    public TrackingEvent getLastTrackingEvent() {
        return lastTrackingEvent;
    }

    public SurfaceView getMediaPlayerView() {
        return (SurfaceView) videoView.getVideoView();
    }

    public ViewHelperPair[] getNormalFriendlyObstructions() {
        return new ViewHelperPair[]{new ViewHelperPair(muteButton, FriendlyObstructionPurpose.VIDEO_CONTROLS),
                new ViewHelperPair(progressLabel, FriendlyObstructionPurpose.OTHER),
                new ViewHelperPair(findViewById(IdRes.video_progress_rectangle), FriendlyObstructionPurpose.OTHER)
        };
    }

    public OpenMeasurementHandler getOpenMeasurementHandler() {
        return openMeasurementHandler;
    }

    @Override
    public int getVideoDuration() {
        return (int) durationMillis;
    }

    public void setAdInfo(AdResponse adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setMuted(boolean muted) {
        // Does nothing before preparation, after destruction or when the state doesn't change; the
        // starting state is applied in initViews instead.
        if (prepared && !destroyed) {
            if (this.muted != muted) {
                this.muted = muted;

                try {
                    videoView.setMuted(muted);
                } catch (Exception e) {
                    logDebug("setMuted exception: " + e);
                }

                muteButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        muted ? DrawableIds.mute_icon_32 : DrawableIds.unmute_icon_32));
                sendTrackingEvent(this.muted ? TrackingEvent.mute : TrackingEvent.unmute, false);

                progressBar.setBarVisibility(!muted ? INVISIBLE : VISIBLE);

                if (!muted){
                    // When unmuting, a forced loss of audio focus mutes the video again.
                    AudioFocusManager.setForceAbandonCallback(this::muteOnMainThread);
                }

            }
        }

    }

    private class PlayerEventListener implements com.galvidex.misadex.ui.PlayerListener {

        @Override
        public void onStarted() {
            logInfo("onVideoRenderingStart");
            // Restarts the bar animation from the current position and duration.
            progressBar.restartAnimation(videoView.getVideoPosition(), videoView.getVideoDuration());
            progressBar.playAnimations();
        }

        @Override
        public void onError(String error) {
            handleError(error, finished);
        }

        @Override
        public void onCompleted() {
            // Completion is handled once; complete fires only if destroy has not already sent an
            // exit event.
            if (isPlaybackFinished())
                return;

            playerState.setComplete(true);
            if (!playerState.isStarted()) {
                sendTrackingEvent(TrackingEvent.complete, true);
                playerState.setStarted(true);
            }
            showEndCard();
        }


        @Override
        public void onPrepared() {
            // Repeated prepare callbacks are ignored, so the duration and loaded event are set
            // only once.
            if (prepared) {
                logInfo("onPrepared - Video is already Prepared - do nothing.");
                return;
            }
            durationMillis = videoView.getVideoDuration();
            logInfo("onPrepared videoDuration = " + getVideoDuration() + " millis");

            prepared = true;
            muteButton.setVisibility(View.VISIBLE);
            if (shouldShowLabel(fullScreen)) {
                progressLabel.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onVideoReady(VideoPlayerView.this);
            }

            if (!isFullScreen()) {
                // Only embedded players send the loaded event.
                sendTrackingEvent(TrackingEvent.loaded, false);
            }
        }
    }

    private class MuteClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Toggles the current state; setMuted ignores it until prepared.
            setMuted(!muted);
        }
    }

    private class ProgressTask extends TimerTask {

        /**
         * The duration is captured when the timer starts.
         */
        private final long videoDuration;
        private final TrackingOffsetParser progressTracker;

        public ProgressTask(long duration, TrackingOffsetParser tracker) {
            videoDuration = duration;
            progressTracker = tracker;
        }


        private void updateProgress() {
            long videoPosition = getCurrentVideoPosition();

            if (isFullScreen()) {

                // Whole seconds left, e.g. 30000 ms minus 12500 ms gives 17; under one second
                // shows the other label.
                long progress = (videoDuration - videoPosition) / 1000;

                if (progress > 0) {
                    progressLabel.setText(getContext().getString(StringIds.remaining_seconds_left, progress));
                } else {
                    progressLabel.setText(StringIds.visit_us);
                }


            }

            long newDuration = updateQuartile(getVideoCompletionPercentage());
            // The session stores the highest quarter fired, so each quartile fires once, e.g. a
            // tick at 52% fires midpoint and stores 2; a jump from 20% to 55% fires only midpoint.
            if (newDuration > 0 && newDuration > playerState.getDuration() && pendingTrackingEvent != null) {
                sendTrackingEvent(pendingTrackingEvent, true);
                playerState.setDuration(newDuration);
            }

            // Looks 125 ms ahead, half a tick, so an offset fires on the tick nearest to it.
            List<String> trackingUrls = progressTracker.getDueUrls(videoPosition + 125L);
            if (trackingUrls != null && !trackingUrls.isEmpty()) {
                // fire tracking events
                processTrackingEvent(TrackingEvent.progress, trackingUrls);
                // After progress URLs fire, the pending quartile event is recorded again on the
                // event bus.
                if (pendingTrackingEvent != null) {
                    recordEvent(pendingTrackingEvent);
                }
            }
        }

        @Override
        public void run() {
            // Runs on the timer thread, so the view work is posted to the main thread.
            if (!destroyed && !isPlaybackFinished()) {
                ThreadUtils2.postToMain(this::updateProgress);
            }
        }
    }

    protected class AdClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // An unfinished embedded banner or rect opens VideoActivity, saving the media info and
            // position in the session first; every other click goes to handleAdClick.
            if ((adInfo.getSourceConfig() == AdFormat.BANNER || adInfo.getSourceConfig() == AdFormat.RECT)
                    && !fullScreen && !isPlaybackFinished()) {
                // only for banners and rects launch separate VideoActivity
                ClickLocationReporter.setPendingClickId(adInfo.getCreativeId());
                Intent intent = new Intent(activity, VideoActivity.class);
                intent.putExtra("ad_type", adType);
                // save start information in video info for VideoActivity
                playerState.setMediaInfo(videoData);
                playerState.setPosition(videoView.getVideoPosition());

                activity.startActivity(intent);
            } else {
                handleAdClick();
            }
        }
    }

    protected class TouchListener implements View.OnTouchListener {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The earlier copy is recycled before storing the new one; returning false lets the
            // click listener still run.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (lastTouchEvent != null) {
                    lastTouchEvent.recycle();
                }
                lastTouchEvent = MotionEvent.obtain(motionEvent);
            }
            return false;
        }
    }


}
