package ad.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ad.api.AdHandle;
import ad.fetch2.FetchRequest;
import ad.inmemory.AdCacheManager;
import ad.refresh.InboxNativeAd;
import ad.refresh.InboxNativeAdHandler;
import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ad.types.AdRequestType;
import ads.AdResponse;
import ads.request.PubmaticBannerRequest;
import app.ads.CommaList;
import app.ads3.AmazonSdkInitializer;
import androidx.activity.ComponentActivity;
import app.messaging3.MessageDispatcher;
import app.messaging.MessageHandler;
import backend.Server;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.managers.MisadexActivityLifecycleObserver;
import com.galvidex.textfree.call.MainLooperWait;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import misadex.support.ThreadUtils2;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Ads for a signed-in user who sees them. The app connects to the ad server for its ad settings;
 * when one of its screens comes to the front it fetches an inbox ad from the ad server (getAd.php
 * on the ads host), loads it and keeps it as the current inbox ad; shown, its impression is
 * reported to the server; tapped, its landing page opens and the click is reported. A banner loads
 * into the banner cache. Then the rules of the fetch: an ad of a network the ad settings do not
 * allow, the ad settings' impression cap, and no fill. Starting the Amazon network with GDPR on
 * keeps the consent string that the user gave, and a PubMatic bid request names the device's
 * address by OpenRTB's own key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class AdFetchTest {

    private static Server server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        SignedInApp.start(server, "1111");
        // The ad code keeps its state in statics, which outlive an earlier test's app.
        AdManager.setStateToNoAds();
    }

    @Test
    public void screenInFrontGetsAnInboxAdWhoseImpressionAndClickAreReported() throws Exception {
        // The ad settings name the networks the app may load; here the ad server's own.
        showAdsWithNetworks("pinger");
        bringScreenToFront();
        waitFor(InboxNativeAd::hasCurrentAd);

        InboxNativeAd ad = InboxNativeAd.getCurrentAd(false);
        assertNotNull(ad);
        assertEquals(AdNetworkType.Pinger, ad.getFormat());
        assertEquals("Placeholder ad", ad.getName());
        assertTrue(server.backend().logs().stream().anyMatch(l -> "adRequest".equals(l.get("_kind"))
                && "inboxnative".equals(l.get("screenName"))));

        long impressions = reports("EVENT_METRICS_ADSERVER_AD_IMPRESSION");
        InboxNativeAdHandler.handleNativeAdImpression(ad.getPriority());
        waitFor(() -> reports("EVENT_METRICS_ADSERVER_AD_IMPRESSION") > impressions);
        assertEquals(impressions + 1, reports("EVENT_METRICS_ADSERVER_AD_IMPRESSION"));

        // Tapped: the ad's landing page opens and the click is reported.
        long clicks = reports("EVENT_METRICS_ADSERVER_AD_CLICK");
        InboxNativeAdHandler.handleNativeAdClick(ad.getPriority());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("https://" + server.host() + "/ads/landing?adId="));
        waitFor(() -> reports("EVENT_METRICS_ADSERVER_AD_CLICK") > clicks);
        assertEquals(clicks + 1, reports("EVENT_METRICS_ADSERVER_AD_CLICK"));
    }

    @Test
    public void bannerFromTheAdServerLoadsIntoTheBannerCache() throws Exception {
        showAdsWithNetworks("pinger");
        bringScreenToFront();
        List<AdHandle> ready = new CopyOnWriteArrayList<>();
        AdCacheManager cache = new AdCacheManager(AdFormat.BANNER, () -> false, ready::add);

        // As the banner view starts it.
        AdFetcher.fetch(new FetchRequest.Builder(AdRequestType.BANNER).setWaterfall(cache).build());
        waitFor(() -> !ready.isEmpty());

        assertEquals(1, ready.size());
        AdResponse ad = ready.get(0).getAdObject();
        assertEquals(AdNetworkType.Pinger, ad.getRequest());
        assertEquals(AdFormat.BANNER, ad.getSourceConfig());
    }

    @Test
    public void adOfANetworkTheSettingsDoNotAllowIsDroppedAndTheWaterfallEndsAfterThreeTries() throws Exception {
        showAdsWithNetworks("");
        long before = inboxAdRequests();
        bringScreenToFront();
        waitFor(() -> inboxAdRequests() - before >= 3 && !AdFetcher.isFetching(AdRequestType.NATIVE_AD));

        assertEquals(3, inboxAdRequests() - before);
        assertFalse(InboxNativeAd.hasCurrentAd());
    }

    @Test
    public void impressionCapOfTheAdSettingsStopsFurtherInboxAds() throws Exception {
        showAdsWithNetworks("pinger");
        bringScreenToFront();
        waitFor(InboxNativeAd::hasCurrentAd);
        InboxNativeAdHandler.handleNativeAdImpression(InboxNativeAd.getCurrentAd(false).getPriority());

        // The ad settings now allow one inbox ad impression in ten minutes, of any network.
        server.backend().setAdsSetting("limits", List.of(Map.of("screenNames", "inboxnative", "adn", "all",
                "tier", "all", "period", 600, "max", 1)));
        AdManager.setStateToShowAds();
        waitFor(() -> AdManager.getAdLimits().length == 1);
        InboxNativeAdHandler.handleNativeAdDelete();
        long before = inboxAdRequests();

        AdFetcher.fetchAd(AdRequestType.NATIVE_AD);
        waitFor(() -> !AdFetcher.isFetching(AdRequestType.NATIVE_AD));

        assertEquals(before, inboxAdRequests());
        assertFalse(InboxNativeAd.hasCurrentAd());
    }

    @Test
    public void noFillEndsTheFetchWithoutAnotherTry() throws Exception {
        showAdsWithNetworks("pinger");
        List<Integer> refreshes = new CopyOnWriteArrayList<>();
        MessageHandler refreshed = msg -> refreshes.add(msg.what);
        MessageDispatcher.register(refreshed, 2086);
        long before = adRequests("videoreward");
        try {
            // The ad server has no rewarded video to give.
            AdFetcher.fetchAd(AdRequestType.VIDEO_REWARD);
            waitFor(() -> !refreshes.isEmpty() && !AdFetcher.isFetching(AdRequestType.VIDEO_REWARD));
        } finally {
            MessageDispatcher.unregister(refreshed);
        }
        assertEquals(1, adRequests("videoreward") - before);
        assertEquals(List.of(2086), refreshes);
    }

    @Test
    public void amazonStartWithGdprOnKeepsTheConsentStringTheUserGave() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("misadex_store", Context.MODE_PRIVATE).edit().putBoolean("gdprEnabled", true).commit();
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(context);
        tcf.edit().putString("IABTCF_TCString", "given by the user").commit();

        AmazonSdkInitializer.initialize();

        assertEquals(1, tcf.getInt("IABTCF_gdprApplies", 0));
        assertEquals("given by the user", tcf.getString("IABTCF_TCString", null));
    }

    @Test
    public void pubmaticBidRequestSendsTheDeviceAddressAsIp() throws Exception {
        JSONObject device = new PubmaticBannerRequest(new AdResponse(AdNetworkType.PubmaticApiStatic),
                new CommaList("profile,zone"), false).buildBidRequest().getJSONObject("device");

        assertEquals(AdManager.getPublisherId(), device.getString("ip"));
        assertFalse(device.has("Ip"));
    }

    @Test
    public void workHandedToTheMainThreadIsDoneBeforeAnInterruptedCallerGoesOn() throws Exception {
        // As the ad cache announces an added ad from a fetch thread that was interrupted.
        AtomicBoolean ran = new AtomicBoolean();
        AtomicBoolean doneFirst = new AtomicBoolean();
        Thread caller = new Thread(() -> {
            Thread.currentThread().interrupt();
            ThreadUtils2.runOnMainBlocking(() -> ran.set(true));
            doneFirst.set(ran.get() && Thread.currentThread().isInterrupted());
        });
        caller.start();
        waitFor(() -> !caller.isAlive());

        assertTrue(doneFirst.get());
    }

    private static void showAdsWithNetworks(String networks) throws Exception {
        server.backend().setAdsSetting("supportedNetworks", networks);
        server.backend().setAdsSetting("limits", List.of());
        AdManager.setStateToShowAds();
        waitFor(() -> AdManager.getAdnSet() != null && AdManager.getAdnSet().equals(Set.of(networks)));
        assertEquals(Set.of(networks), AdManager.getAdnSet());
    }

    /** One of the app's screens comes to the front: its activities report their lifecycle to the ad code. */
    private static void bringScreenToFront() {
        ActivityController<ComponentActivity> screen = Robolectric.buildActivity(ComponentActivity.class).create();
        screen.get().getLifecycle().addObserver(new MisadexActivityLifecycleObserver());
        screen.start().resume();
    }

    private static long inboxAdRequests() {
        return adRequests("inboxnative");
    }

    private static long adRequests(String screenName) {
        return server.backend().logs().stream().filter(l -> "adRequest".equals(l.get("_kind"))
                && screenName.equals(l.get("screenName"))).count();
    }

    /** The ad reports of the kind for inbox ads that reached the server. */
    private static long reports(String event) {
        return server.backend().logs().stream().filter(l -> "eventList".equals(l.get("_kind"))
                && l.toString().contains(event) && l.toString().contains("screenName=inboxnative")).count();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        MainLooperWait.waitFor(condition::getAsBoolean, done -> done);
    }
}
