/*
 * Wraps one Open Measurement (OMID) ad session for an ad response. obtain activates the SDK if
 * needed and caches one instance per completed AdResponse. A create*AdSession method builds the
 * adSession for HTML, native or video creatives, and the other methods forward views, obstructions
 * and ad or media events to it. The adSession, adEvents and mediaEvents fields are shared state
 * that most event methods check for null, skipping their SDK calls while a reference is missing. A
 * typical order is: create a session, register the view, createEventPublishers, startAdSession
 * (which also fills sessionId for the logs), then load, impression and video events, and finally
 * finishAdSession.
 */
package ads.lock;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import misadex.support.MisaDexFiles;
import misadex.support.ThreadUtils2;

import app.misadex.log.AdLog;
import app.resources3.RawIds;

import ad.types.AdFormat;

import ads.AdResponse;

import analytics.TrackingEvent;

import com.galvidex.misadex.managers.AdManager;

import com.iab.omid.library.pinger.adsession.media.InteractionType;
import com.iab.omid.library.pinger.adsession.media.MediaEvents;
import com.iab.omid.library.pinger.adsession.media.PlayerState;
import com.iab.omid.library.pinger.adsession.media.Position;
import com.iab.omid.library.pinger.adsession.media.VastProperties;

import com.iab.omid.library.pinger.Omid;
import com.iab.omid.library.pinger.adsession.AdEvents;
import com.iab.omid.library.pinger.adsession.AdSession;
import com.iab.omid.library.pinger.adsession.AdSessionConfiguration;
import com.iab.omid.library.pinger.adsession.AdSessionContext;
import com.iab.omid.library.pinger.adsession.CreativeType;
import com.iab.omid.library.pinger.adsession.ImpressionType;
import com.iab.omid.library.pinger.adsession.Owner;
import com.iab.omid.library.pinger.adsession.Partner;
import com.iab.omid.library.pinger.adsession.VerificationScriptResource;

import util.ViewHelperPair;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class OpenMeasurementSession {

    /**
     * Created lazily by getIntegrationIdentity2 and then reused by every session context this
     * instance builds.
     */
    private Partner partner = null;
    /**
     * Set by the create*AdSession methods, where a failed creation stores null, and cleared by
     * finishAdSession; most other methods do nothing while it is null.
     */
    private AdSession adSession = null;
    /**
     * Created by createEventPublishers or on the first registerAdLoadEvent2 call;
     * registerImpression2 and registerMediaAdLoadEvents need it.
     */
    private AdEvents adEvents = null;
    /**
     * Created only by createEventPublishers; trackVideoEvent ignores every event while it is null.
     */
    private MediaEvents mediaEvents = null;

    /**
     * Filled by startAdSession from the session and used only in log lines, so logs written before
     * the session starts show null.
     */
    private String sessionId = null;

    /**
     * Set by a pause event and cleared by the next accepted resume, so a resume is forwarded only
     * after a pause.
     */
    private boolean paused = false;

    /* Construct the session object */
    private OpenMeasurementSession() {

    }

    /**
     * Returns null when no partner can be created, when the WebView is null, or when the SDK
     * rejects the arguments, so callers need only a null check.
     */
    private AdSessionContext createHtmlAdSessionContext2(final WebView webView) {
        try {
            final Partner partner = getIntegrationIdentity2();
            return (partner != null && webView != null) ? AdSessionContext.createHtmlAdSessionContext(partner, webView, null, "") : null;
        } catch (IllegalArgumentException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] IllegalArgumentException occurred during createHtmlAdSessionContext()");
            return null;
        }
    }

    /**
     * Builds a native context from the partner, the bundled OMID JavaScript and the given
     * verification scripts. The JavaScript is read from resources again on every call. Returns
     * null if there is no partner or the SDK throws IllegalArgumentException.
     */
    private AdSessionContext createNativeAdSessionContext2(final List<VerificationScriptResource> verificationScriptResources) {
        try {
            final Partner partner = getIntegrationIdentity2();
            final String omidJsServiceContent = fetchOmidJsLibrary2();
            return partner != null ? AdSessionContext.createNativeAdSessionContext(partner, omidJsServiceContent, verificationScriptResources, null, "") : null;
        } catch (IllegalArgumentException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] IllegalArgumentException occurred during createNativeAdSessionContext()");
            return null;
        }
    }

    /**
     * Every session type here uses BEGIN_TO_RENDER impressions owned by native code. Only the
     * media-events owner differs: NONE for HTML and native display, NATIVE for video. A rejected
     * argument set yields null.
     */
    private AdSessionConfiguration getAdSessionConfiguration2(final CreativeType creativeType, final ImpressionType impressionType, final Owner impressionOwner, final Owner mediaEventsOwner) {
        try {
            return AdSessionConfiguration.createAdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner, false);
        } catch (IllegalArgumentException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] IllegalArgumentException occurred during getAdSessionConfiguration()");
            return null;
        }
    }

    /* Obtains the session of the ad response, initializing the SDK first if it is not active */
    public static OpenMeasurementSession obtain(final AdResponse adResponse) {
        // An incomplete response never gets a session, and the SDK is not activated for it.
        if (!adResponse.isCompleted()) {
            return null;
        }

        // Activation is attempted only while the SDK is inactive. Omid.isActive() is read again
        // afterwards because initializeSdk reports failure only through logs.
        if (!Omid.isActive()) {
            initializeAsync();
        }

        final boolean isOmidActive = Omid.isActive();
        AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] SDK is active: " + isOmidActive);

        if (!isOmidActive) {
            return null;
        }

        // reuse the instance already stored in the AdResponse
        final OpenMeasurementSession adEvents2 = adResponse.getAdEvents();

        // Repeated calls with the same response return this cached instance, so session state set
        // on it earlier is kept.
        if (adEvents2 != null) {
            return adEvents2;
        }

        // create a new instance and stash it in the AdResponse
        final OpenMeasurementSession adEvents22 = new OpenMeasurementSession();
        // Stored before returning so that the next obtain call for this response finds it at the
        // check above.
        adResponse.setAdEvents(adEvents22);

        return adEvents22;
    }

    /* Hands the SDK initialization to the thread helper */
    private static void initializeAsync() {
        // Activation is routed through ThreadUtils2.runOnMainBlocking, and obtain re-checks
        // Omid.isActive() after this call returns.
        ThreadUtils2.runOnMainBlocking(OpenMeasurementSession::initializeSdk);
    }

    /**
     * Activates the SDK with the application context from AdManager's config. Success or failure
     * is only logged, and an IllegalArgumentException from activation is caught and logged as
     * well.
     */
    private static void initializeSdk() {
        try {
            final Context applicationContext = AdManager.getConfig().getContext();
            final String sdkVersion = Omid.getVersion();
            AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] SDK version: " + sdkVersion);
            Omid.activate(applicationContext);
            if (!Omid.isActive()) {
                AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] Sdk failed to initialize");
            } else {
                AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] Sdk successfully initialized");
            }
        } catch (IllegalArgumentException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] IllegalArgumentException occurred during initialize()");
        }
    }

    /**
     * Registers one view as a friendly obstruction with the pair's helper value. Nothing happens
     * when no session exists.
     */
    public void addFriendlyObstruction2(final ViewHelperPair pair) {
        if (adSession != null) {
            adSession.addFriendlyObstruction(pair.getView(), pair.getHelper(), null);
            AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] addFriendlyObstruction(" + pair.getView().toString() + ", " + pair.getHelper().name() + ")");
        }
    }

    /**
     * Does the same as addFriendlyObstruction2 for each element in array order. The session null
     * check is made once for the whole array.
     */
    public void addFriendlyObstructions(final ViewHelperPair[] pairs) {
        if (adSession != null) {
            for (final ViewHelperPair pair  : pairs) {
                adSession.addFriendlyObstruction(pair.getView(), pair.getHelper(), null);
                AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] addFriendlyObstruction(" + pair.getView().toString() + ", " + pair.getHelper().name() + ")");
            }
        }
    }

    /**
     * Creates both publishers from the current adSession, so it belongs after a successful
     * create*AdSession call. Exceptions from either creation are caught and logged with one shared
     * message.
     */
    public void createEventPublishers() {
        try {
            adEvents = AdEvents.createAdEvents(adSession);
            AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] successfully created Ad Event");
            // Created after adEvents, so a failure here still leaves the new adEvents in place and
            // usable.
            mediaEvents = MediaEvents.createMediaEvents(adSession);
            AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] successfully created Media Event");
        } catch (IllegalArgumentException | IllegalStateException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] Illegal Argument Exception occurred in createEventPublisherInstances()");
        }
    }

    /**
     * Returns true only when the configuration and the context were both built and the SDK then
     * created the session.
     */
    public boolean createHtmlAdSession2(final WebView webView) {
        try {
            final AdSessionConfiguration adSessionConfiguration = getAdSessionConfiguration2(CreativeType.HTML_DISPLAY, ImpressionType.BEGIN_TO_RENDER, Owner.NATIVE, Owner.NONE);
            final AdSessionContext adSessionContext = createHtmlAdSessionContext2(webView);
            // If either helper returned null, the ternary stores null here rather than throwing,
            // which replaces any earlier session reference held by this instance.
            adSession = (adSessionConfiguration != null && adSessionContext != null) ? AdSession.createAdSession(adSessionConfiguration, adSessionContext) : null;
            if (adSession != null) {
                AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] successfully created HTML Ad Session");
                return true;
            } else {
                AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] failed creating HTML Ad Session");
                return false;
            }
        } catch (IllegalArgumentException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] IllegalArgumentException occurred during createHtmlAdSession()");
            return false;
        }
    }

    /**
     * Unlike createVideoAdSession, this refuses a null script list before any SDK call, returning
     * false and leaving adSession unchanged.
     */
    public boolean createNativeAdSession2(final List<VerificationScriptResource> verificationScriptResources) {
        try {
            if (verificationScriptResources != null) {
                final AdSessionConfiguration adSessionConfiguration2 = getAdSessionConfiguration2(CreativeType.NATIVE_DISPLAY, ImpressionType.BEGIN_TO_RENDER, Owner.NATIVE, Owner.NONE);
                final AdSessionContext adSessionContext = createNativeAdSessionContext2(verificationScriptResources);
                adSession = (adSessionConfiguration2 != null && adSessionContext != null) ? AdSession.createAdSession(adSessionConfiguration2, adSessionContext) : null;
                if (adSession != null) {
                    AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] successfully created Native Ad Session");
                    return true;
                } else {
                    AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] failed creating Native Ad Session");
                    return false;
                }
            } else {
                AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] verificationScriptResources is null, failed creating Native Ad Session");
                return false;
            }
        } catch (IllegalArgumentException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] IllegalArgumentException occurred during createNativeAdSession()");
            return false;
        }
    }

    /**
     * Uses the native context like createNativeAdSession2, but with the VIDEO creative type and
     * NATIVE media-event ownership. The script list is passed on without a null check.
     */
    public boolean createVideoAdSession(final List<VerificationScriptResource> verificationScriptResources) {
        try {
            final AdSessionConfiguration adSessionConfiguration2 = getAdSessionConfiguration2(CreativeType.VIDEO, ImpressionType.BEGIN_TO_RENDER, Owner.NATIVE, Owner.NATIVE);
            final AdSessionContext adSessionContext = createNativeAdSessionContext2(verificationScriptResources);
            adSession = (adSessionConfiguration2 != null && adSessionContext != null) ? AdSession.createAdSession(adSessionConfiguration2, adSessionContext) : null;
            if (adSession != null) {
                AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] successfully created Video Ad Session");
                return true;
            } else {
                AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] failed creating Video Ad Session");
                return false;
            }
        } catch (IllegalArgumentException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] IllegalArgumentException occurred during createNativeVideoSession()");
            return false;
        }
    }

    /**
     * Reads the raw resource RawIds.omsdk_v1 fully into a String using the platform default
     * charset. Try-with-resources closes the stream, and an IOException yields null.
     */
    public String fetchOmidJsLibrary2() {
        try (InputStream resourceInputStream = AdManager.getConfig().getContext().getResources().openRawResource(RawIds.omsdk_v1)) {
            AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] successfully fetched OMID Js Library");
            return new String(MisaDexFiles.readAllBytes(resourceInputStream));
        } catch (IOException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] IOException occurred during fetchOmidJsLibrary()");
            return null;
        }
    }

    /**
     * Lazily creates and caches the partner identity with the app version from AdManager's config.
     * If creation throws, null is returned and the next call tries again.
     */
    public Partner getIntegrationIdentity2() {
        try {
            if (partner == null) {
                partner = Partner.createPartner("ExamplePartner", AdManager.getConfig().getVersion());
                AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] successfully returned Integration Identity");
            }
        } catch (IllegalArgumentException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] IllegalArgumentException occurred during getIntegrationIdentity()");
        }
        return partner;
    }

    /**
     * Maps tracking events to OMID media calls. Every event is dropped while mediaEvents is null,
     * and event values with no case here do nothing. type and providerTag only shape the log
     * lines.
     */
    public void trackVideoEvent(final TrackingEvent event, final AdFormat type, final String providerTag, final float v) {
        if (mediaEvents != null) {
            switch (event) {
                case start:
                    // v goes to start as the duration, with a player volume of 0f. A start also
                    // records the impression through registerImpression2, so video impressions
                    // also depend on adEvents existing.
                    mediaEvents.start(v, 0f);
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.start occurred for " + providerTag);
                    registerImpression2();
                    break;
                case firstQuartile:
                    mediaEvents.firstQuartile();
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.firstQuartile occurred for " + providerTag);
                    break;
                case midpoint:
                    mediaEvents.midpoint();
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.midPoint occurred for " + providerTag);
                    break;
                case thirdQuartile:
                    mediaEvents.thirdQuartile();
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.thirdQuartile occurred for " + providerTag);
                    break;
                case complete:
                    mediaEvents.complete();
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.complete occurred for " + providerTag);
                    break;
                case pause:
                    paused = true;
                    mediaEvents.pause();
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.pause occurred for " + providerTag);
                    break;
                case resume:
                    // A resume with no earlier pause, or a second resume, is ignored. For example,
                    // the sequence pause, resume, resume sends one pause and one resume to the
                    // SDK.
                    if (paused) {
                        paused = false;
                        mediaEvents.resume();
                        AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.resume occurred for " + providerTag);
                    }
                    break;
                case mute:
                    // Mute and unmute report the fixed volumes 0.0 and 1.0, not the player's
                    // actual level.
                    mediaEvents.volumeChange(0.0f);
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.mute occurred for " + providerTag);
                    break;
                case unmute:
                    mediaEvents.volumeChange(1.0f);
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.unmute occurred for " + providerTag);
                    break;
                case fullscreen:
                    mediaEvents.playerStateChange(PlayerState.FULLSCREEN);
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.fullscreen occurred for " + providerTag);
                    break;
                case normal:
                    mediaEvents.playerStateChange(PlayerState.NORMAL);
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.normal occurred for " + providerTag);
                    break;
                case playerCollapse:
                    mediaEvents.playerStateChange(PlayerState.COLLAPSED);
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.collapse occurred for " + providerTag);
                    break;
                case playerExpand:
                    mediaEvents.playerStateChange(PlayerState.EXPANDED);
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.expanded occurred for " + providerTag);
                    break;
                case click:
                    // Click is the only interaction type reported.
                    mediaEvents.adUserInteraction(InteractionType.CLICK);
                    AdLog.infoLogByAdType(type, "[OpenMeasurement][OMID] [" + sessionId + "] VideoEvent.click occurred for " + providerTag);
                    break;
            }
        }
    }

    /**
     * Creates adEvents on demand if createEventPublishers has not, then signals the load without
     * VAST properties. SDK errors from either step are caught.
     */
    public void registerAdLoadEvent2() {
        try {
            if (adEvents == null)  {
                adEvents = AdEvents.createAdEvents(adSession);
                AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] successfully registered Ad Load Event");
            }
            adEvents.loaded();
        } catch (IllegalArgumentException | IllegalStateException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] IllegalArgumentException|IllegalStateException occurred during registerAdLoadEvent()");
        }
    }

    /**
     * Attaches the view to the session. Nothing happens without a session, and an
     * IllegalArgumentException from the SDK is caught.
     */
    public void registerAdView2(View view) {
        try {
            if (adSession != null) {
                adSession.registerAdView(view);
                AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] successfully registered AdView");
            }
        } catch (IllegalArgumentException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] IllegalArgumentException occurred during registerAdView()");
        }
    }

    /**
     * With no adEvents this logs an error instead of signalling, and an IllegalStateException from
     * the SDK is caught.
     */
    public void registerImpression2() {
        try {
            if (adEvents != null) {
                adEvents.impressionOccurred();
                AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] [" + sessionId + "] registerImpression()");
            } else {
                AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] adEvent is null occurred during registerImpression()");
            }
        } catch (IllegalStateException e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] IllegalStateException occurred during registerImpression()");
        }
    }

    /**
     * Load signal for media creatives, carrying VAST properties for non-skippable, auto-playing,
     * standalone media. Unlike registerAdLoadEvent2, it never creates adEvents, so it does nothing
     * until they exist.
     */
    public void registerMediaAdLoadEvents() {
        final VastProperties vastProperties = VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE);

        try {
            if (adEvents != null) {
                adEvents.loaded(vastProperties);
                AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] [" + sessionId + "] successfully registered Media Ad Load Events");
            }
        } catch (final Exception e) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] General Exception occurred in registerMediaAdLoadEvent()");
        }
    }

    /**
     * Removes every registered obstruction from the session. Nothing happens without a session.
     */
    public void removeAllFriendlyObstructions2() {
        if (adSession != null) {
            adSession.removeAllFriendlyObstructions();
            AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] removeAllFriendlyObstructions()");
        }
    }

    /**
     * Finishes the session and drops all three references, so trackVideoEvent, registerImpression2
     * and the obstruction methods skip their SDK calls until a new create*AdSession call succeeds.
     * sessionId is kept.
     */
    public void finishAdSession() {
        if (adSession != null) {
            adSession.finish();
            AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] [" + sessionId + "] Ad Session finished");
            adSession = null;
            mediaEvents = null;
            adEvents = null;
        }
    }

    /**
     * Starts the session and captures its id for the log prefix used by the event methods. Without
     * a session, nothing happens and sessionId keeps its previous value.
     */
    public void startAdSession() {
        if (adSession != null) {
            adSession.start();
            sessionId = adSession.getAdSessionId();
            AdLog.infoLog(AdLog.LogArea.SDK, "[OpenMeasurement][OMID] [" + sessionId + "] Ad Session started");
        }
    }
}
