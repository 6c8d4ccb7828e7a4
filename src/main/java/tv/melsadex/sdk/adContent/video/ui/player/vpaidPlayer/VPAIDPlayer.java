/*
 * Hosts a VPAID ad inside a WebView and turns the page's script events into PlayerListener
 * callbacks. preLoad loads a container page, and onPageFinished then calls loadVpaid2. The page
 * calls vpaidLoaded back through the "nativeInterface" bridge, after which initAd2 sends initAd
 * exactly once, and AdLoaded cancels an 8 second timeout and reports the player as prepared.
 * Playback commands go to the page as script strings through runScript, while events come back as
 * JSON through handleVpaidEvent. Bridge callbacks post listener work to mainHandler, and the
 * boolean flags record which stage the ad has reached.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.melsadex.logging.Logger;
import tv.melsadex.adserver.adData.AdData2;
import tv.melsadex.sdk.adContent.video.ui.player.PlayerListener;
import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayer;
import tv.melsadex.sdk.adContent.views.AdContentView;
import tv.melsadex.sdk.utils.TouchUtils;
import tv.melsadex.utils.ResourceLookup;

public class VPAIDPlayer extends WebView implements View.OnTouchListener, VideoPlayer {
    /**
     * Target width-to-height ratio enforced by onMeasure; zero turns that adjustment off. It
     * starts at 16:9 and is replaced by adData's ratio in attach or by AdVideoMetadata.
     */
    protected float aspectRatio = 16f / 9f;
    /**
     * Ratio pushed to an AdContentView container by updateRatio; zero means it has not been set
     * yet.
     */
    protected float containerRatio;
    protected ViewGroup attachedContainer;
    protected ViewGroup videoContainer;
    /**
     * Bridge callbacks arrive off the main thread, so listener calls and script runs are posted
     * here; only the four-argument constructor creates it.
     */
    protected Handler mainHandler;
    /**
     * Copy-on-write so posted runnables can iterate while listeners are added or removed; release
     * sets it to null, and every posted runnable checks for that before notifying.
     */
    protected CopyOnWriteArrayList<PlayerListener> listeners;
    protected AdData2 adData;
    protected String adParameters;
    protected long adDurationSeconds = 0;
    /**
     * Elapsed playback in milliseconds, computed as duration minus remaining time, and the last
     * value sent to onPlayerProgress, kept so repeats are skipped.
     */
    protected long remainingMillis = 0;

    protected boolean autoStart = false;
    protected boolean pageError = false;
    /**
     * Guards initAd2 so initAd is sent at most once per player.
     */
    protected boolean initRequested = false;
    /**
     * Set when the page reports the VPAID script loaded; initAd2 does nothing until it is true.
     */
    protected boolean vpaidReady = false;
    protected boolean adLoaded = false;
    protected boolean adStarted = false;
    protected boolean adPlaying = false;
    protected boolean adCompleted = false;
    /**
     * Starts true, so startAd mutes unless unMute ran earlier; AdVolumeChange also updates it from
     * the ad's reported volume.
     */
    protected boolean muted = true;
    /**
     * Last volume the ad reported in AdLoaded or AdVolumeChange; null until one parses.
     */
    private Double adVolume;
    private float touchDownX;
    private float touchDownY;
    /**
     * True between ACTION_DOWN and ACTION_UP while the finger stays within 10 pixels of the down
     * point on each axis.
     */
    private boolean pendingTap = false;
    /**
     * Created by initAd2 to run the TimeoutTask; AdLoaded and release clear its callbacks.
     */
    private Handler timeoutHandler;


    /**
     * The three view-style constructors leave adData, listeners and mainHandler unset.
     */
    public VPAIDPlayer(Context context) {
        super(context);
    }

    public VPAIDPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VPAIDPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the ad and its parameters, registers the first listener and sets a content
     * description found by resource name.
     */
    public VPAIDPlayer(Context context, AdData2 mediaFile, String adParameters, PlayerListener playerListener) {
        super(context);
        this.adData = mediaFile;
        this.adParameters = adParameters;

        listeners = new CopyOnWriteArrayList<>();
        listeners.add(playerListener);

        setContentDescription(context.getString(ResourceLookup.getIdentifier(context, "string", "melsadex_playerdescription")));

        mainHandler = new Handler(context.getMainLooper());
        setBackgroundColor(0);
    }


    /**
     * Keeps the measured size at aspectRatio by shrinking one side. For 1000x1000 at 16:9, toFill
     * is 1 and delta about 0.78, so width stays 1000 and height becomes 562. For 2000x900, delta
     * is about -0.2, so height stays 900 and width becomes 1600. A difference within 1% keeps the
     * first measurement. A measured height of zero makes toFill infinite and delta -1, giving 0x0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio != 0) {
            int initialWidth = getMeasuredWidth();
            int initialHeight = getMeasuredHeight();

            float toFill = initialWidth / (float) initialHeight;
            float delta = (aspectRatio / toFill) - 1;

            int finalWidth, finalHeight;
            if (Math.abs(delta) <= 0.01f) {
                return;
            } else if (delta > 0) {
                finalWidth = initialWidth;
                finalHeight = (int) (initialWidth / aspectRatio);
            } else {
                finalHeight = initialHeight;
                finalWidth = (int) (initialHeight * aspectRatio);
            }

            // Second measure pass with EXACTLY specs so the WebView lays itself out at the
            // corrected size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
        }
    }


    /**
     * Turns a press and release without drag into a click. When TouchUtils.isTouchInside places
     * the raw release position in videoContainer, it sends onPlayerClick(false); otherwise it
     * sends onPlayerClick(true). Returning true on ACTION_DOWN is needed to receive the later
     * events of the gesture.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                pendingTap = true;
                return true;

            case MotionEvent.ACTION_MOVE:
                // Movement beyond 10 pixels on either axis cancels the tap; MOVE still returns
                // false so the WebView handles it.
                if (pendingTap && (Math.abs(touchDownX - event.getX()) > 10 || Math.abs(touchDownY - event.getY()) > 10)) {
                    pendingTap = false;
                }

                break;

            case MotionEvent.ACTION_UP:

                // listeners is null after release, so taps are ignored from then on.
                if (pendingTap && !isClickDisabled() && listeners != null) {
                    if (TouchUtils.isTouchInside(event.getRawX(), event.getRawY(), videoContainer)) {
                        Logger.debug("VPAIDPlayer", "vpaidVideoPlayerDidTouch");
                        for (PlayerListener listener : listeners) {
                            listener.onPlayerClick(false);
                        }
                    } else {
                        Logger.debug("VPAIDPlayer", "vpaidVideoPlayerDidTouchBackground");
                        for (PlayerListener listener : listeners) {
                            listener.onPlayerClick(true);
                        }
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Configures the WebView for the VPAID page: JavaScript, autoplay, the script bridge, touch
     * handling, and a client that watches page loading and link navigation. It resets vpaidReady
     * and pageError, so it belongs before preLoad.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init() {
        Logger.debug("VPAIDPlayer", "init");

        vpaidReady = false;
        pageError = false;

        getSettings().setJavaScriptEnabled(true);

        // Remote debugging of the page is turned on only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the ad's media start from startAd without a user gesture.
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // Exposes this object to page script as nativeInterface; only methods marked
        // @JavascriptInterface can be called through it.
        addJavascriptInterface(this, "nativeInterface");

        // Installs this class as the touch listener so onTouch detects taps.
        setTouchBlocked(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(0);
        }

        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(final WebView view, WebResourceRequest request, final WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Subresource failures are ignored; only a failed main page counts.
                if (!request.isForMainFrame()) {
                    return;
                }
                Logger.warn("VPAIDPlayer", "onReceivedError");
                // Set before posting so that onPageFinished, which still fires for a failed page,
                // skips loadVpaid2.
                pageError = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners != null) {
                            for (PlayerListener listener : listeners) {
                                listener.onPlayerError(new VPAIDException(error.toString()));
                            }
                        }
                    }
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The container page has loaded, so it can now be told which VPAID script to load.
                if (!pageError) {
                    loadVpaid2();
                }
            }

            // Navigation inside the WebView is always refused by returning true; the target goes
            // to listeners as an AdClickThru with playerHandles "true" instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners != null) {
                            for (PlayerListener listener : listeners) {
                                // The request's getUrl is used only from Lollipop, so older
                                // versions send nothing here.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    listener.onVpaidEvent("AdClickThru", new String[]{request.getUrl().toString(), String.valueOf(true)});
                                }
                            }
                        }
                    }
                });
                return true;
            }

            // Same forwarding for the string-based callback used by older WebView versions.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners != null) {
                            for (PlayerListener listener : listeners) {
                                listener.onVpaidEvent("AdClickThru", new String[]{url, String.valueOf(true)});
                            }
                        }
                    }
                });
                return true;
            }
        });

    }

    /**
     * Moves this view into the container's video frame, found by resource name, then sets the
     * ratio and tries initAd2. initAd2 sends initAd only if the page has already reported
     * vpaidLoaded. A null container is logged and the attach is abandoned.
     */
    @Override
    public void attach(Context context, ViewGroup container) {
        Logger.debug("VPAIDPlayer", "attach");
        attachedContainer = container;

        if (attachedContainer == null) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(new NullPointerException("Trying to attach a null view, aborting now"));
            return;
        }

        videoContainer = ((ViewGroup) attachedContainer.findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_VideoContainerFrameLayout")));
        // A view may have only one parent, so it is removed from any previous one before addView.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (videoContainer != null) {
            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoParams.gravity = Gravity.CENTER;
            videoContainer.addView(this, videoParams);
        }

        if (videoContainer != null) {
            videoContainer.requestLayout();
        }

        // Runs before containerRatio is taken from adData below, so with a zero ratio the
        // container is not updated here.
        if (containerRatio != 0) {

            updateRatio();
        }
        if (autoStart) {
            Logger.debug("VPAIDPlayer", "AutoPlay after attach called");
        }

        // An existing containerRatio is kept; otherwise the ad's ratio is used only when its
        // height is non-zero.
        if (containerRatio == 0 && adData != null && adData.height != 0) {
            containerRatio = adData.getRatio();
            aspectRatio = adData.getRatio();
        }

        // One of two triggers for initAd2, the other being vpaidLoaded; whichever runs once
        // vpaidReady is set sends initAd.
        initAd2();
    }

    /**
     * Only an AdContentView container accepts the ratio; other containers are left alone.
     */
    public void updateRatio() {
        if (attachedContainer instanceof AdContentView) {
            ((AdContentView) attachedContainer).setRatio(containerRatio);
        }
    }


    /**
     * Loads the container page, whose onPageFinished continues through loadVpaid2. Without adData
     * there is no script to load, so nothing happens.
     */
    @Override
    public void preLoad() {
        if (adData == null) {
            Logger.warn("VPAIDPlayer", "preLoad error: media file null");
            return;
        }

        Logger.debug("VPAIDPlayer", "preLoad");
        loadUrl("https://cdn.adsdk.example/media/sdk/1.0.3/vpaidcontainer.html");
    }

    /**
     * The first call marks the ad started and runs startAd after 700 ms. Later calls, once the ad
     * has loaded, resume it after 500 ms. startAd acts only if AdLoaded has already arrived by
     * then.
     */
    @Override
    public void start() {
        Logger.debug("VPAIDPlayer", "start");

        if (adStarted && adLoaded) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runScript("vpaidAd.resumeAd();");
                }
            }, 500);
        } else {
            adStarted = true;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAd();
                }
            }, 700);

        }

    }

    /**
     * Sends pauseAd and clears adPlaying at once, without waiting for the AdPaused event.
     */
    @Override
    public void pause() {
        Logger.debug("VPAIDPlayer", "pause");
        runScript("vpaidAd.pauseAd();");
        adPlaying = false;
    }

    /**
     * Replays only after AdStopped or AdVideoComplete has set adCompleted.
     */
    @Override
    public void restart() {
        if (adCompleted) {
            Logger.debug("VPAIDPlayer", "restart");
            runScript("replayAd();");
            adPlaying = true;
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void muteAd() {
        mute(0);
    }

    /**
     * Sends volume 0 whatever the argument, and records the muted state used by getSoundVolume and
     * startAd.
     */
    public void mute(int volume) {
        Logger.debug("VPAIDPlayer", "mute: " + volume);
        runScript("vpaidAd.setAdVolume(0);");
        muted = true;
    }

    /**
     * Sets volume 1 whatever the argument.
     */
    @Override
    public void unMute(int volume) {
        Logger.debug("VPAIDPlayer", "unMute");
        muted = false;
        runScript("vpaidAd.setAdVolume(1);");
    }

    /**
     * Any positive volume unmutes at full level; zero or negative mutes.
     */
    @Override
    public void setSoundVolume(float volume) {
        if (volume > 0) {
            unMute(0);
        } else {
            muteAd();
        }
    }

    /**
     * Reports only 0 or 1, taken from the muted flag.
     */
    public float getSoundVolume() {
        return muted ? 0 : 1;
    }

    /**
     * Dropping the listener list stops every pending posted runnable from notifying anyone. The
     * timeout is cancelled, and the blank page unloads the ad. A later addListener creates a fresh
     * list.
     */
    @Override
    public void release() {
        listeners = null;
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }

        loadUrl("about:blank");
    }

    @Override
    public boolean isClickDisabled() {
        return false;
    }


    @Override
    public boolean isAdPlaying() {
        return adPlaying;
    }

    @Override
    public boolean isAdEnded() {
        return false;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }


    @Override
    public void setAutoStart(boolean autoStart) {
    }

    /**
     * adDurationSeconds comes from AdDurationChange; for 30 seconds this returns 30000, and before
     * any such event it returns 0.
     */
    @Override
    public long getDuration() {
        return adDurationSeconds * 1000;
    }

    @Override
    public float getRatio() {
        return aspectRatio;
    }

    /**
     * Recreates the list if release cleared it.
     */
    @Override
    public void addListener(PlayerListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void removeListener(PlayerListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Swaps in blockingTouchListener, so taps are no longer reported.
     */
    @Override
    public void blockTouches() {
        setTouchBlocked(true);
    }

    @Override
    public void unblockTouches() {
        setTouchBlocked(false);
    }

    /**
     * Reports a timeout error to the listeners if the ad has not loaded in time.
     */
    private class TimeoutTask implements Runnable {

        /**
         * Weak reference to the list captured when initAd2 posted the task; if nothing else holds
         * that list any more, the task reports nothing.
         */
        private final WeakReference<CopyOnWriteArrayList<PlayerListener>> listenersRef;

        public TimeoutTask(CopyOnWriteArrayList<PlayerListener> listeners) {
            this.listenersRef = new WeakReference<>(listeners);
        }

        @Override
        public void run() {
            // Notifies the list captured at initAd2 time, not the current field, so listeners
            // added after release are not told.
            CopyOnWriteArrayList<PlayerListener> listeners = listenersRef.get();
            if (listeners != null) {
                for (PlayerListener listener : listeners) {
                    listener.onPlayerError(new VPAIDException("Timeout before AdLoaded"));
                }
            }
        }
    }

    @Override
    public Bitmap getCurrentFrame() {
        return null;
    }

    /**
     * Asks the page's loadVpaid function to load the ad script; JSONObject.quote turns the URL
     * into a quoted, escaped string literal.
     */
    public void loadVpaid2() {
        Logger.debug("VPAIDPlayer", "onPageLoaded");
        runScript("loadVpaid(" + JSONObject.quote(adData.getUrl().toString()) + ");");
    }

    /**
     * Called from page script through nativeInterface when the VPAID script is ready; it marks
     * that and tries initAd2.
     */
    @JavascriptInterface
    public void vpaidLoaded() {
        Logger.debug("VPAIDPlayer", "vpaidLoaded");
        vpaidReady = true;
        initAd2();
    }

    @JavascriptInterface
    public void loadError(String message) {
        Logger.debug("VPAIDPlayer", "error: " + message);
    }

    /**
     * Entry point for VPAID events from page script, sent as JSON with a "type" and, for some
     * types, a "data" object. It runs on the WebView's bridge thread, so listener calls are posted
     * to mainHandler. A message that fails to parse leaves type null and is dropped.
     */
    @JavascriptInterface
    public void handleVpaidEvent(String message) {
        String type = null;
        try {
            JSONObject dataToJside = new JSONObject(message);
            type = dataToJside.getString("type");
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        if (type != null) {
            switch (type) {
                case "AdLoaded":
                    // start() needs this flag before startAd or resumeAd will run.
                    adLoaded = true;
                    Double volume = parseAdVolume(message);
                    if (volume != null) {
                        adVolume = volume;
                    }

                    // Loading finished in time, so the pending TimeoutTask is cancelled.
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null) {
                                for (PlayerListener listener : listeners) {
                                    listener.onPlayerPrepared();
                                }
                            }
                        }
                    });
                    break;

                case "AdStarted":
                    adPlaying = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null) {
                                for (PlayerListener listener : listeners) {
                                    listener.onPlayerStarted();
                                }
                            }
                        }
                    });
                    break;

                case "AdPlaying":
                    // Only a change from not playing reports onPlayerResumed, so repeated
                    // AdPlaying events notify once.
                    if (!adPlaying) {
                        adPlaying = true;

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listeners != null) {
                                    for (PlayerListener listener : listeners) {
                                        listener.onPlayerResumed();
                                    }
                                }
                            }
                        });
                    }
                    break;

                case "AdStopped":
                case "AdVideoComplete":
                    // Both stopping and completion mark the ad completed, which enables restart.
                    adCompleted = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null) {
                                for (final PlayerListener listener : listeners) {
                                    listener.onPlayerComplete();
                                }
                            }
                        }
                    });
                    break;

                case "AdPaused":
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null) {
                                for (PlayerListener listener : listeners) {
                                    listener.onPlayerPaused();
                                }
                            }
                        }
                    });
                    // Cleared so that a later AdPlaying reports a resume.
                    adPlaying = false;
                    break;

                case "AdSkipped":
                case "AdSkippableStateChange":
                case "AdInteraction":
                case "AdUserAcceptInvitation":
                case "AdUserClose":
                case "AdUserMinimize": {
                    // Copied into a final local so the posted runnable can use it.
                    final String eventType = type;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null) {
                                for (PlayerListener listener : listeners) {
                                    listener.onVpaidEvent(eventType, new String[0]);
                                }
                            }
                        }
                    });
                    break;
                }

                // Quartile events go only to the first registered listener.
                case "AdVideoFirstQuartile":
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null && listeners.size() > 0 && listeners.get(0) != null) {
                                listeners.get(0).onFirstQuartile();
                            }
                        }
                    });
                    break;

                case "AdVideoMidpoint":
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null && listeners.size() > 0 && listeners.get(0) != null) {
                                listeners.get(0).onMidpoint();
                            }
                        }
                    });
                    break;

                case "AdVideoThirdQuartile":
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null && listeners.size() > 0 && listeners.get(0) != null) {
                                listeners.get(0).onThirdQuartile();
                            }
                        }
                    });
                    break;

                case "AdLinearChange":
                case "AdExpandedChange":
                    break;

                case "AdRemainingTimeChange":
                    break;

                case "AdDurationChange": {
                    Long adDuration = null;
                    Long remainingTime = null;
                    try {
                        JSONObject data = new JSONObject(message).getJSONObject("data");
                        adDuration = data.getLong("adDuration");
                        remainingTime = data.getLong("adRemainingTime");
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }

                    if (adDuration != null) {
                        adDurationSeconds = adDuration;
                    }
                    // Progress is elapsed time in milliseconds. For adDuration 30 and
                    // adRemainingTime 12, remainingMillis becomes 18000, and the same value
                    // arriving again is not reported. If adRemainingTime is missing, only the
                    // duration is stored.
                    if (adDuration != null && remainingTime != null && ((adDuration - remainingTime) * 1000) != remainingMillis) {
                        remainingMillis = (adDuration - remainingTime) * 1000;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Like the quartiles, progress reaches only the first listener.
                                if (listeners != null && listeners.size() >= 1 && listeners.get(0) != null) {
                                    listeners.get(0).onPlayerProgress(remainingMillis);
                                }
                            }
                        });
                    }
                    break;
                }

                case "AdError": {
                    // Stays empty when the message has no data.message, so listeners still receive
                    // an error.
                    String errorMessage = "";
                    try {
                        JSONObject data = new JSONObject(message).getJSONObject("data");
                        errorMessage = data.getString("message");
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                    if (errorMessage == null) {
                        errorMessage = "";
                    }
                    Logger.error("VPAIDPlayer", "VPAID Error " + errorMessage);
                    final String finalErrorMessage = errorMessage;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Requests a new layout before reporting the error.
                            requestLayout();
                            if (listeners != null) {
                                for (PlayerListener listener : listeners) {
                                    listener.onPlayerError(new VPAIDException(finalErrorMessage));
                                }
                            }
                        }
                    });
                    break;
                }

                case "AdImpression":
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null) {
                                for (PlayerListener listener : listeners) {
                                    listener.onImpression();
                                }
                            }
                            // Sizes the ad to the view after the impression, once listeners have
                            // been told.
                            resizeAd();
                        }
                    });
                    break;

                case "AdVideoStart":
                    break;

                case "AdSizeChange":
                    break;

                case "AdVolumeChange": {
                    Double volumeEvent = parseAdVolume(message);
                    // If volume is correctly parsed, update volume value in impl
                    if (volumeEvent != null) {
                        adVolume = volumeEvent;
                    }

                    // Falls back to the last known volume when this event carries none; with no
                    // volume ever received, no event is sent.
                    if (adVolume != null) {
                        // A volume of 0 or less counts as muted.
                        muted = adVolume <= 0;
                        final String eventType = type;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listeners != null) {
                                    for (PlayerListener listener : listeners) {
                                        listener.onVpaidEvent(eventType, new String[0]);
                                    }
                                }
                            }
                        });
                    }
                    break;
                }

                case "AdVideoMetadata":
                    try {
                        JSONObject data = new JSONObject(message).getJSONObject("data");
                        final int width = data.getInt("width");
                        final int height = data.getInt("height");

                        // Sizes of 10 or less on both sides are treated as no real size and leave
                        // the ratio alone.
                        if (width <= 10 && height <= 10) {
                            break;
                        }

                        // For 1280x720 the ratio becomes about 1.78.
                        aspectRatio = (float) width / height;

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Re-measures so onMeasure applies the new aspectRatio.
                                requestLayout();
                                if (listeners != null) {
                                    for (PlayerListener listener : listeners) {
                                        // Density falls back to 1 when display metrics are
                                        // unavailable.
                                        listener.onVideoSizeChanged(width, height, getResources() != null && getResources().getDisplayMetrics() != null ? getResources().getDisplayMetrics().density : 1);
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        Logger.logException("VPAIDPlayer", "Unable to parse AdVideoMetadata", e);
                    }
                    break;

                case "AdLog": {
                    break;
                }
                case "AdClickThru": {
                    // Defaults used when data is missing: an empty url and playerHandles true. A
                    // url present without playerHandles keeps that url together with true.
                    String url = "";
                    boolean playerHandles = true;
                    try {
                        JSONObject data = new JSONObject(message).getJSONObject("data");
                        url = data.getString("url");
                        playerHandles = data.getBoolean("playerHandles");
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                    final String eventType = type;
                    final String finalUrl = url;
                    final boolean finalPlayerHandles = playerHandles;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null) {
                                for (PlayerListener listener : listeners) {
                                    listener.onVpaidEvent(eventType, new String[]{finalUrl, String.valueOf(finalPlayerHandles)});
                                }
                            }
                        }
                    });
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads data.adVolume; returns null when the message has no data object or no numeric volume.
     */
    private Double parseAdVolume(String message) {
        Double s = null;
        try {
            JSONObject data = new JSONObject(message).getJSONObject("data");
            s = data.getDouble("adVolume");
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return s;
    }

    /**
     * Sends initAd with the ad parameters once vpaidReady is set, and starts the 8 second timeout
     * that AdLoaded cancels. Null parameters become an empty string so quote still produces a
     * valid literal.
     */
    protected void initAd2() {

        if (vpaidReady && !initRequested) {
            if (adParameters == null) {
                adParameters = "";
            }

            initRequested = true;
            timeoutHandler = new Handler(getContext().getMainLooper());
            timeoutHandler.postDelayed(new TimeoutTask(listeners), 8000);
            runScript("initAd(" + JSONObject.quote(adParameters) + ");");
        }
    }

    /**
     * Starts the ad only once start() has run and AdLoaded has arrived, then applies the stored
     * mute state and marks it playing.
     */
    protected void startAd() {
        if (adStarted && adLoaded) {
            runScript("vpaidAd.startAd();");
            if (muted) {
                mute(0);
            } else {
                unMute(1);
            }
            adPlaying = true;
        }
    }

    /**
     * Passes the view size in density-independent pixels: 1080x608 pixels at density 3 becomes
     * 360x202.67. Runs only after start() and AdLoaded.
     */
    protected void resizeAd() {
        if (adStarted && adLoaded && getResources() != null && getResources().getDisplayMetrics() != null) {
            runScript("vpaidAd.resizeAd(" + (getWidth() / getResources().getDisplayMetrics().density) + ", " + (getHeight() / getResources().getDisplayMetrics().density) + ", \"\");");
        }
    }

    /**
     * Posted because evaluateJavascript must run on the main thread; it is used from API 19, and
     * on older versions the script is skipped.
     */
    protected void runScript(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 19) {
                    evaluateJavascript(script, null);
                }
            }
        });
    }

    /**
     * Switches between this class's tap detection and blockingTouchListener.
     */
    public void setTouchBlocked(boolean blocked) {
        setOnTouchListener(blocked ? blockingTouchListener : this);
    }

    /**
     * Consumes move events so the page cannot be dragged or scrolled; other events reach the
     * WebView, and no clicks are reported.
     */
    View.OnTouchListener blockingTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return event.getAction() == MotionEvent.ACTION_MOVE;
        }
    };
}
