/*
 * Loads and shows a full-screen video ad for an Activity. requestAd resolves a partner keyword and
 * checks the SDK state, starting the SDK automatically if it is not yet set up, then asks
 * VideoAdUtils for an ad. The result comes back through a weakly held callback that stores the ad
 * and informs the shared static listener. display either launches InterstitialVideoAdActivity at
 * once or first prepares an ExoPlayer or MediaPlayer under a timeout, parking that player in a
 * static field. The activity reads that field and the listener through getGuardedField and clears
 * the player with releasePendingPlayer.
 */
package com.garrotor.advert;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.garrotor.advert.b.AdManager;
import com.garrotor.advert.b.VideoConfig;
import com.garrotor.advert.e.Tracker;
import com.garrotor.advert.vast.InterstitialVideoAdActivity;
import com.garrotor.advert.vast.VideoAd;
import com.garrotor.advert.vast.VideoAdEventListener;
import com.garrotor.advert.vast.VideoAdListener;
import com.garrotor.advert.vast.VideoAdRequest;
import com.garrotor.advert.vast.VideoAdUtils;
import com.garrotor.advert.WeakAdListener;

public final class InterstitialVideoAd extends BaseVideoAd<VideoAd> {

    /**
     * Static, so one listener is shared by every InterstitialVideoAd; setting it on one instance
     * replaces it for all of them.
     */
    static InterstitialVideoAdListener listener;

    private VideoAdCallback callback;
    private Boolean allowAudioOnStart;
    private Boolean allowAutoPlay;
    private CountDownTimer timeoutTimer;
    private boolean testMode;
    /**
     * Holds the player that display prepared so the launched activity can take it over; it is
     * cleared when the timeout fires, when the activity calls releasePendingPlayer, or by destroy.
     */
    private static Object pendingPlayer;

    /**
     * Partner keyword used when the request carries none; taken from ServiceUtils at construction,
     * or set later with setAdKeyword.
     */
    String adKeyword;

    public InterstitialVideoAd(Context context) {
        super(context);
        // Throws IllegalArgumentException for a non-Activity context; later code casts the context
        // to Activity to reach its Application.
        checkActivityContext(context);

        String pk = ServiceUtils.getPartnerKeyword(context);
        if (!TextUtils.isEmpty(pk)) {
            adKeyword = pk;
        }
    }

    /**
     * Lets only an InterstitialVideoAdActivity read the static state: id 1 returns the listener,
     * id 2 the pending player, and any other id returns null.
     */
    static Object getGuardedField(Object ownerInstance, int fieldId) {
        if (!(ownerInstance instanceof InterstitialVideoAdActivity)) {
            throw new IllegalArgumentException("Getting object not allowed!!!");
        }

        if (1 == fieldId) {
            return listener;
        }
        if (2 == fieldId) {
            return pendingPlayer;
        }
        return null;
    }

    /**
     * An error code of 0 is reported as "no ad returned", and any other code as a failure. The ad
     * is cleared in both cases, so isAdReady turns false.
     */
    private void notifyAdFailed(int error) {
        this.ad = null;
        VideoAdListener calledListener = listener;
        if (calledListener != null) {
            if (error == 0) {
                calledListener.onNoAdReturned();
            } else {
                calledListener.onAdFailed(error);
            }
        }
    }

    /**
     * Stores the ad first, so a listener that calls display from onAdReady finds isAdReady true.
     */
    private void notifyAdReady(VideoAd ad) {
        this.ad = ad;
        VideoAdListener calledListener = listener;
        if (calledListener != null) {
            calledListener.onAdReady();
        }
    }

    /**
     * shuffleRedirects is accepted but not used in this method. When the SDK settings are
     * disabled, the listener gets error code 3 and an error is logged.
     */
    final void loadVideoAd(VideoAdRequest request, String initKeyword, boolean shuffleRedirects) {
        AdManager adManager = VerveAdSDK.getAdManager(context);

        if (adManager.getSettings().isEnabled()) {
            // The keyword "adsdkexample", in any letter case, switches on test mode, which is
            // passed on to the activity intent.
            this.testMode = "adsdkexample".equalsIgnoreCase(initKeyword);
            request.setPartnerKeyword(initKeyword);
            // Kept in a field so the callback stays reachable for as long as this ad object does.
            this.callback = new VideoAdCallback(this);
            VideoAdUtils.requestVideoAd(context, request, allowAutoPlay, allowAudioOnStart, callback);
        } else {
            VideoAdListener calledListener = listener;
            if (calledListener != null) {
                calledListener.onAdFailed(3);
            }
            AdLogger.error(context.getString(R.string.error_feature_not_supported,
                    context.getString(R.string.video_interstitial)));
        }
    }

    /**
     * AdTask produces a value through getCheckResult and then hands it to onCheckComplete. Here
     * that value is true only when the SDK is initialized but switched off.
     */
    private void initializeAndRequest(final VideoAdRequest request, final boolean shuffleRedirects) {
        new AdTask().execute(new AdTask.AdTaskCallback() {
            @Override
            public void onCheckComplete(Object result) {
                Boolean deinitialized = (Boolean) result;
                onSdkStatusChecked(deinitialized);
            }

            @Override
            public Object getCheckResult() {
                return isSdkInitializedAndOff();
            }

            public Boolean isSdkInitializedAndOff() {
                boolean initialized = VerveAdSDK.isInitialized(InterstitialVideoAd.this.context);
                boolean off = !VerveAdSDK.isOn(InterstitialVideoAd.this.context);
                return initialized && off;
            }

            public void onSdkStatusChecked(Boolean result) {
                // A null result counts as false, so the request goes on.
                boolean sdkJustWentOff = (result != null) ? result : false;

                if (sdkJustWentOff) {
                    AdLogger.error(InterstitialVideoAd.this.context.getString(R.string.error_functionality_not_available_sdk_off));
                    if (listener != null) {
                        listener.onAdFailed(3);
                    }
                } else if (!InterstitialVideoAd.this.isAdAllowed(InterstitialVideoAd.this.context)) {
                    if (listener != null) {
                        listener.onAdFailed(3);
                    }
                } else {
                    // Keyword precedence: the request's own keyword, then adKeyword, then the
                    // global one. For example, with an empty request keyword and adKeyword "k",
                    // initKeyword becomes "k".
                    String globalKeyword = ServiceUtils.getPartnerKeyword(InterstitialVideoAd.this.context);
                    String initKeyword = request.getPartnerKeyword();
                    if (TextUtils.isEmpty(initKeyword)) {
                        initKeyword = InterstitialVideoAd.this.adKeyword;
                    }

                    if (TextUtils.isEmpty(initKeyword)) {
                        initKeyword = globalKeyword;
                    }

                    boolean requestPerformed = false;

                    // VerveAdSDK.instance() throwing is taken to mean the SDK is not initialized
                    // yet, which triggers auto-initialization.
                    try {
                        VerveAdSDK.instance();
                    } catch (Exception e) {
                        if (!TextUtils.isEmpty(initKeyword)) {
                            Log.w("VerveAdSDK", "InterstitialVideoAd - performing auto initialization...");

                            final String toSetKeyword = initKeyword;

                            // The cast is valid because the constructor accepts only an Activity
                            // context. The load is deferred until onInitialized fires.
                            VerveAdSDK.initialize(((Activity) InterstitialVideoAd.this.getContext()).getApplication(),
                                    initKeyword, 1,
                                    new VerveAdSDK.InitializationListener() {
                                        @Override
                                        public void onInitialized(VerveAdSDK sdk) {
                                            loadVideoAd(request, toSetKeyword, shuffleRedirects);
                                        }
                                    });

                            // Marks that the load will happen in the initialization callback, so
                            // the direct load below is skipped.
                            requestPerformed = true;
                        } else {
                            Log.w("VerveAdSDK", "InterstitialVideoAd - cannot perform auto initialization, no partner keyword is provided!");
                        }
                    }

                    if (!requestPerformed) {
                        // A keyword is registered as the global partner keyword only when no
                        // global keyword exists yet, so an existing global keyword is never
                        // overwritten.
                        if (TextUtils.isEmpty(globalKeyword) && !TextUtils.isEmpty(initKeyword)) {
                            InterstitialVideoAd.this.registerPartnerKeyword(initKeyword);
                            Log.w("VerveAdSDK", "InterstitialVideoAd - \"" + initKeyword + "\" is used as the global Partner Keyword.");
                        }

                        InterstitialVideoAd.this.loadVideoAd(request, initKeyword, shuffleRedirects);
                    }
                }
            }
        });
    }

    /**
     * Called by the activity once it owns the player; any other caller gets
     * IllegalArgumentException.
     */
    static void releasePendingPlayer(Object ownerInstance) {
        if (!(ownerInstance instanceof InterstitialVideoAdActivity)) {
            throw new IllegalArgumentException("Not allowed!!!");
        }
        pendingPlayer = null;
    }

    /**
     * An empty keyword or a missing tracker makes this a no-op; otherwise the keyword is sent
     * through the tracker with this Activity as both context and activity.
     */
    final void registerPartnerKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            Tracker tracker = VerveAdSDK.getAdTracker(getContext());

            if (tracker != null) {
                tracker.setContext(context).
                        setActivity(context).
                        setKeyword(keyword).
                        send();
            }
        }
    }

    private void checkActivityContext(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Context must be Activity!");
        }
    }

    /**
     * Any Throwable while reading the config, for example an SDK that is not set up, makes audio
     * count as disabled.
     */
    private boolean isAudioEnabled() {
        boolean retval = false;

        try {
            retval = VerveAdSDK.getAdManager(context).getConfig().isAudioEnabled();
        } catch (Throwable t) {
            // not enabled
        }

        return retval;
    }

    private void notifyVideoError() {
        VideoAdListener calledListener = listener;
        if (calledListener != null) {
            calledListener.onVideoError();
        }
        this.ad = null;
    }

    /**
     * Used when a player fails to get ready in time: the ad's resources are released before the
     * listener hears onVideoError and the ad is dropped.
     */
    private void discardAd() {
        VideoAd vad = this.ad;
        if (vad != null) {
            VideoAdUtils.release(vad);
        }

        notifyVideoError();
    }

    /**
     * Both fields are static, so this detaches the listener and pending player for every instance,
     * not just this one.
     */
    public void destroy() {
        listener = null;
        pendingPlayer = null;
    }

    /**
     * Does nothing but log a debug message when no ad is loaded.
     */
    public void display() {
        if (isAdReady()) {
            // A previous display is still waiting for its player to get ready.
            if (timeoutTimer != null) {
                return;
            }
            AdManager adManager = VerveAdSDK.getAdManager(context);
            VideoConfig config = adManager.getConfig();

            String adUrl = VideoAdUtils.resolveUrl(ad.getUrl());
            Uri videoUri = null;

            try {
                videoUri = Uri.parse(adUrl);
            } catch (Throwable t) {
                // not OK
            }

            // If the URL cannot be parsed, the error is reported for this ad and the listener is
            // told of a video error.
            if (videoUri == null) {
                VideoAdUtils.reportError(ad);
                notifyVideoError();
                return;
            }

            // check for any explicit flags
            if (allowAutoPlay == null) {
                // An explicit setAllowAutoPlay value wins; otherwise the config's auto-play
                // setting is cached in the field for later displays.
                allowAutoPlay = config.getAutoPlay();
            }

            if (allowAutoPlay) {
                // Timeout is read from the config and cut to int milliseconds. For example, 5000
                // makes the timer finish after 5 s unless the player is ready first.
                final int timeoutMs = (int) adManager.getConfig().getTimeout();
                // wait till video is ready then start intent
                // first check whether audio is enabled
                if (isAudioEnabled()) {
                    // create an exo-player
                    final SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(getContext(), new DefaultTrackSelector());

                    // Once the player reaches STATE_READY, the timer is stopped and the listener
                    // removed, so the activity is started only once. The ad is then cleared, so
                    // isAdReady is false afterwards.
                    final Player.EventListener playerEventListener = new Player.EventListener() {
                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            if (playbackState == Player.STATE_READY) {
                                timeoutTimer.cancel();
                                timeoutTimer = null;

                                player.removeListener(this);

                                // true asks the activity for audio playback on the ExoPlayer path.
                                context.startActivity(InterstitialVideoAdActivity.createIntent(context, ad, testMode, true));
                                ad = null;
                            }
                        }
                    };

                    // The countdown interval of 1000 ms only drives onTick, which does nothing;
                    // onFinish is the timeout.
                    timeoutTimer = new CountDownTimer(timeoutMs, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // no tick...
                        }

                        @Override
                        public void onFinish() {
                            // On timeout, the player is detached and released, and pendingPlayer
                            // is cleared so the activity cannot pick up a released player.
                            player.removeListener(playerEventListener);
                            player.release();
                            pendingPlayer = null;
                            timeoutTimer = null;

                            discardAd();
                        }
                    };

                    player.addListener(playerEventListener);
                    DefaultDataSourceFactory dts = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "VerveAdSDK"));
                    player.prepare(new ProgressiveMediaSource.Factory(dts).createMediaSource(videoUri));

                    // Published only after prepare was called, so the activity can take over the
                    // prepared ExoPlayer through getGuardedField id 2.
                    pendingPlayer = player;
                } else {
                    // media player flow:
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    boolean error = false;

                    try {
                        // If the URL is rejected here, the player is released and no timer is
                        // created, which ends in notifyVideoError below.
                        mediaPlayer.setDataSource(adUrl);
                    } catch (Throwable t) {
                        error = true;
                        mediaPlayer.release();
                    }

                    if (!error) {
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                timeoutTimer.cancel();
                                timeoutTimer = null;

                                mediaPlayer.setOnPreparedListener(null);

                                // false tells the activity this is the MediaPlayer path, used when
                                // audio is disabled in the config.
                                context.startActivity(InterstitialVideoAdActivity.createIntent(context, ad, testMode, false));
                                ad = null;
                            }
                        });

                        timeoutTimer = new CountDownTimer(timeoutMs, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // no tick...
                            }

                            @Override
                            public void onFinish() {
                                mediaPlayer.setOnPreparedListener(null);
                                mediaPlayer.release();

                                pendingPlayer = null;
                                timeoutTimer = null;

                                discardAd();
                            }
                        };

                        // Preparation runs asynchronously, and onPrepared starts the activity. If
                        // prepareAsync throws, clearing the timer routes the flow to
                        // notifyVideoError.
                        try {
                            mediaPlayer.prepareAsync();
                            pendingPlayer = mediaPlayer;
                        } catch (Throwable t) {
                            // not OK
                            mediaPlayer.release();
                            timeoutTimer = null;
                        }
                    }
                }

                // timeoutTimer is set here only when this display's player is preparing.
                if (timeoutTimer != null) {
                    timeoutTimer.start();
                } else {
                    // A null timer here means the MediaPlayer could not take the URL or start
                    // preparing.
                    notifyVideoError();
                }
            } else {
                // Without auto-play, the activity starts at once with no pre-buffering, and the
                // audio flag comes from the config.
                context.startActivity(InterstitialVideoAdActivity.createIntent(context, ad, testMode, isAudioEnabled()));
                ad = null;
            }
        } else {
            AdLogger.debug("Video Interstitial Ad is not ready and cannot be displayed at the moment.");
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * True between a successful load and the moment display hands the ad to the activity or an
     * error clears it.
     */
    public boolean isAdReady() {
        return ad != null;
    }

    public void requestAd(VideoAdRequest request) {
        initializeAndRequest(request, false);
    }

    public void setAdKeyword(String adKeyword) {
        this.adKeyword = adKeyword;
    }

    public void setAllowAudioOnStart(boolean allowAudioOnStart) {
        this.allowAudioOnStart = allowAudioOnStart;
    }

    public void setAllowAutoPlay(boolean allowAutoPlay) {
        this.allowAutoPlay = allowAutoPlay;
    }

    /**
     * Writes the static field, so the new listener applies to every instance.
     */
    public void setInterstitialVideoAdListener(InterstitialVideoAdListener listener) {
        InterstitialVideoAd.listener = listener;
    }

    public void requestAd() {
        initializeAndRequest(new VideoAdRequest(), false);
    }

    /**
     * Holds its owner weakly; if the owner has been collected, load events are dropped.
     */
    private static class VideoAdCallback extends WeakAdListener<InterstitialVideoAd> implements VideoAdEventListener {

        VideoAdCallback(InterstitialVideoAd owner) {
            super(owner);
        }

        @Override
        public void onAdFailed(int error) {
            InterstitialVideoAd owner = reference.get();
            if (owner != null) {
                owner.notifyAdFailed(error);
            }
        }

        @Override
        public void onAdReady(VideoAd ad) {
            InterstitialVideoAd owner = reference.get();
            if (owner != null) {
                owner.notifyAdReady(ad);
            }
        }
    }

    public interface InterstitialVideoAdListener extends OnLeaveApplicationListener, VideoAdListener {

    }
}
