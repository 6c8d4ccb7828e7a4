package com.galvidex.misadex.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import ad.types.AdFormat;
import app.ads.fullscreen.AdCache;
import app.fullscreen.FullScreenAdController;
import app.fullscreen.FullScreenOpportunity;
import app.resources3.IdRes;
import backend.Server;
import com.galvidex.misadex.activities.AdExpandActivity;
import com.galvidex.misadex.activities.FullScreenApiAdActivity;
import com.galvidex.misadex.activities.VideoActivity;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;
import com.galvidex.misadex.ui.VideoPlayer;
import com.galvidex.misadex.video.VideoPlayerView;
import com.galvidex.textfree.call.MainLooperWait;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.ConversationActivity;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Full-screen and video ads of the ad server stand-in reach the screen: leaving a conversation
 * shows the full-screen ad (an IAB static ad) and stores its show time for the half-hour cap, and
 * its close button closes it; an IAB validation ad at the head of the cache skips that cap; a VAST
 * banner's player opens the video screen, and the video's start is reported to the tracking URL of
 * the VAST document.
 */
@RunWith(RobolectricTestRunner.class)
// The ad code keeps its state in statics: the full-screen case runs first, on a fresh cache.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(application = ProvidersFirstApplication.class, shadows = {VoiceLibraryStandIn.class, IabSampleHostStandIn.class},
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua", "ad.nativeparse"})
public class FullScreenAndVideoAdTest {

    private static Server server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
        IabSampleHostStandIn.host = server.host();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void leavingAConversationShowsTheFullScreenAdAndItsCloseButtonClosesIt() throws Exception {
        SignedInApp.start(server, "3001");
        showAdsWithNetworks("iab-static");

        // The conversation screen asks for a full-screen ad; leaving it with back shows it.
        long before = System.currentTimeMillis();
        ActivityController<ConversationActivity> first = openConversation("+14155550401");
        waitFor(() -> ((AdCache) FullScreenAdController.getCurrentAd()) != null && ((AdCache) FullScreenAdController.getCurrentAd()).hasValidAd());
        first.get().onBackPressed();
        Intent shown = waitForStarted(FullScreenApiAdActivity.class);
        assertNotNull(shown);

        ActivityController<FullScreenApiAdActivity> ad = Robolectric.buildActivity(FullScreenApiAdActivity.class, shown).setup();
        ViewGroup container = ad.get().findViewById(IdRes.fullscreen_adview_container);
        assertEquals(1, container.getChildCount());
        // The ad page shows the stand-in's IAB static creative: its image, linked to its landing page.
        String page = shadowOf((WebView) container.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<img src=\"https://" + server.host() + "/ads/placeholder.png?type=fullscreen\""));
        assertTrue(page.contains("href=\"https://" + server.host() + "/ads/landing?adId="));
        // Its close button ("x" on the action bar) shows once the ad's minimum display time is over.
        View close = ad.get().findViewById(IdRes.fullscreen_close_indicator);
        waitFor(() -> close.getVisibility() == View.VISIBLE);
        ad.get().findViewById(IdRes.fullscreen_action_bar).performClick();
        assertTrue(ad.get().isFinishing());
        // Its show time is stored for the half-hour cap of this opportunity.
        assertTrue(MisaDexStore.getInstance().getLastFullScreenTime(FullScreenOpportunity.CONVERSATION_TO_INBOX) >= before);

        // Another conversation left within the half hour, once its ad has loaded, shows it too: an
        // IAB validation ad at the head of the cache skips the cap (FullScreenAdController.canShow).
        ActivityController<ConversationActivity> second = openConversation("+14155550402");
        waitFor(() -> ((AdCache) FullScreenAdController.getCurrentAd()) != null && ((AdCache) FullScreenAdController.getCurrentAd()).hasValidAd());
        second.get().onBackPressed();
        assertNotNull(waitForStarted(FullScreenApiAdActivity.class));
    }

    @Test
    public void vastAdPlayerOpensTheVideoScreenAndReportsItsStart() throws Exception {
        SignedInApp.start(server, "3002");
        showAdsWithNetworks("iab-vast");

        // The conversation's banner is the stand-in's VAST ad: its player plays the placeholder video.
        ActivityController<ConversationActivity> screen = openConversation("+14155550403");
        VideoPlayerView[] player = new VideoPlayerView[1];
        waitFor(() -> (player[0] = find(screen.get().getWindow().getDecorView(), VideoPlayerView.class)) != null);
        assertNotNull(player[0]);

        // A tap on the video opens the video screen, which plays it on and reports its start.
        ((View) find(player[0], VideoPlayer.class)).performClick();
        Intent expand = waitForStarted(VideoActivity.class);
        assertNotNull(expand);
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, expand).setup();
        VideoPlayerView expanded = find(video.get().findViewById(IdRes.ad_container), VideoPlayerView.class);
        waitFor(() -> expanded.getLastTrackingEvent() != null && tracked("start"));
        assertNotNull(expanded.getLastTrackingEvent());
        assertTrue(tracked("start"));
        assertFalse(video.get().isFinishing());
        // Its close button, the container's last view (the player holds the mute button), shows its
        // art and closes the screen.
        ViewGroup box = video.get().findViewById(IdRes.ad_container);
        ImageButton close = (ImageButton) box.getChildAt(box.getChildCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(close.getDrawable());
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        assertTrue(video.get().isFinishing());
        // Leaving it ends the expanded state, which would hold off full-screen ads.
        video.pause().stop().destroy();
    }

    @Test
    public void withNoBannerOrRectAdTheExpandScreenFinishes() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AdExpandActivity.class)
                .putExtra("url", "https://" + server.host() + "/ads/landing").putExtra("ad_type", AdFormat.FULL_SCREEN);
        ActivityController<AdExpandActivity> expand = Robolectric.buildActivity(AdExpandActivity.class, open).setup();
        assertTrue(expand.get().isFinishing());
        expand.destroy();
    }

    private static boolean tracked(String event) {
        return server.backend().logs().stream().anyMatch(l -> "adTracking".equals(l.get("_kind")) && event.equals(l.get("event")));
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ActivityController<ConversationActivity> openConversation(String address) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("conversation.address_E164", address);
        return Robolectric.buildActivity(ConversationActivity.class, open).setup();
    }

    private static Intent waitForStarted(Class<?> activity) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(application).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void showAdsWithNetworks(String networks) throws Exception {
        // The ad code keeps its state in statics, which outlive an earlier test's app.
        AdManager.setStateToNoAds();
        server.backend().setAdsSetting("supportedNetworks", networks);
        server.backend().setAdsSetting("limits", List.of());
        AdManager.setStateToShowAds();
        waitFor(() -> AdManager.getAdnSet() != null && AdManager.getAdnSet().equals(Set.of(networks.split(","))));
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        MainLooperWait.waitFor(condition::getAsBoolean, done -> done);
    }
}
