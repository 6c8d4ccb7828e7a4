package com.galvidex.textfree.call;

import static com.galvidex.textfree.call.MainLooperWait.idle;
import static com.galvidex.textfree.call.MainLooperWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.resources.ResourceIds;
import ad.refresh.InboxNativeAd;
import backend.Backend;
import backend.Json;
import backend.Server;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.CallScreen;
import com.galvidex.textfree.call.activities.DialpadActivity;
import com.galvidex.textfree.call.activities.InboxActivity;
import com.galvidex.textfree.call.activities.Logs;
import com.galvidex.textfree.call.activities.SettingsActivity;
import com.galvidex.textfree.call.billing.PingerBillingClient;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct;
import com.galvidex.textfree.call.purchase.TextfreePurchaseActivity;
import com.galvidex.textfree.call.purchases.presentation.PopupPurchaseActivity;
import com.galvidex.textfree.call.support.SupportNavigationImpl;
import com.galvidex.textfree.call.support.call.CallSettingsActivity;
import com.galvidex.textfree.call.support.call.CallSettingsPreferences;
import com.galvidex.textfree.call.supportmenu.SupportActivity;
import com.galvidex.textfree.call.upsellsubscription.view.UpsellSubscriptionActivity;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.voice.client.Event;
import events.AnalyticsEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs of a signed-in user that rest on the voice client, the support menu, purchases and the
 * inbox's native ad, each run from its screen: a call from the dialpad reaching the voice engine,
 * an incoming call in the background, call settings, share logs, a subscribe press with the
 * billing stand-in unpaid (on the subscription screen and the upsell's popup), and the inbox
 * loading the ad server's house native ad. The voice engine's native library is not here: the test
 * answers for its service with the broadcasts the service sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class VoiceSupportPurchaseAdTest {

    private static Server server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void callFromTheDialpadReachesTheVoiceEngine() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2701");
        app.assignNumber();
        Application context = app.get(Application.class);
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DialpadActivity dialpad = Robolectric.buildActivity(DialpadActivity.class).setup().get();
        dial(dialpad, "4155550123");
        dialpad.getWindow().getDecorView().findViewWithTag("dialpad_fab").performClick();

        // The voice client is made from the server's SIP settings, so the call waits for its
        // registration instead of ending in "Call could not connect".
        assertTrue(SignedInApp.eventually(() -> dialogs(dialpad).contains("sip_not_registered_tag")));
        assertFalse(dialogs(dialpad).contains("voice_not_ready_dialog"));
        Intent register = broadcast(context, "SOFTPHONE_REGISTER");
        assertTrue(register.getStringExtra("sip_account_info"), register.getStringExtra("sip_account_info")
                .contains("\"mUsername\":\"sip" + app.accountId + "\""));

        // The engine's service reports the registration and a good connection.
        context.sendBroadcast(new Intent(Event.INTENT_ACTION_REGISTRATION_STATE_CHANGED).setPackage(context.getPackageName())
                .putExtra("registration_state", "REGISTERED"));
        context.sendBroadcast(new Intent(Event.INTENT_ACTION_CONNECTION_QUALITY_CHANGED).setPackage(context.getPackageName())
                .putExtra("connection_quality", "GOOD").putExtra("network_type", "WIFI"));
        assertTrue(SignedInApp.eventually(() -> dialogs(dialpad).isEmpty()));
        Intent callScreen = null;
        for (Intent started; (started = shadowOf(context).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(CallScreen.class.getName())) {
                callScreen = started;
            }
        }
        assertNotNull(callScreen);
        Robolectric.buildActivity(CallScreen.class, callScreen).setup();

        assertTrue(SignedInApp.eventually(() -> broadcast(context, "SOFTPHONE_PLACE_CALL") != null));
        assertEquals("+14155550123", broadcast(context, "SOFTPHONE_PLACE_CALL").getStringExtra("phone_address"));
    }

    @Test
    public void incomingCallInTheBackgroundShowsItsNotification() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2704");
        app.assignNumber();
        Application context = app.get(Application.class);
        VoiceManager voice = app.get(VoiceManager.class);
        ActivityController<InboxActivity> inbox = Robolectric.buildActivity(InboxActivity.class).setup();
        assertTrue("voice client", SignedInApp.eventually(() -> voice.getSoftphone() != null));
        inbox.pause().stop();
        idle();

        context.sendBroadcast(new Intent(Event.INTENT_ACTION_INCOMING_CALL).setPackage(context.getPackageName())
                .putExtra("call_id", "call-1").putExtra("phone_address", "+14155550188").putExtra("call_type", "INCOMING"));
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertTrue(SignedInApp.eventually(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("(415) 555-0188", String.valueOf(shadowOf(shown).getContentTitle()));
        assertTrue(String.valueOf(shadowOf(shown).getContentText()).startsWith("Incoming call"));
        assertEquals(2, shown.actions.length);
        for (Intent started; (started = shadowOf(context).getNextStartedActivity()) != null; ) {
            assertNotEquals("no call screen from the background", CallScreen.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void callSettingsSwitchesChangeTheCallSettings() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2702");
        SupportActivity menu = openSupportMenu(app);
        click(node(menu, "Call settings"));
        CallSettingsActivity screen = next(app, CallSettingsActivity.class);
        RecyclerView list = ((PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentById(ResourceIds.settings_fragment)).getListView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        CallSettingsPreferences preferences = app.get(CallSettingsPreferences.class);

        list.getChildAt(0).performClick();
        idle();
        assertTrue(preferences.isAlwaysShowCallQuality());
        list.getChildAt(1).performClick();
        idle();
        assertTrue(preferences.isNeverShowCallQuality());
        assertFalse("only one of the two", preferences.isAlwaysShowCallQuality());
    }

    @Test
    public void shareLogsHandsOnTheAppsLog() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2703");
        SupportActivity menu = openSupportMenu(app);
        click(node(menu, "Share logs"));
        Intent logs = null;
        for (long end = System.currentTimeMillis() + 10_000; logs == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            logs = shadowOf(app.get(Application.class)).getNextStartedActivity();
        }
        assertNotNull(logs);
        assertEquals(Logs.class.getName(), logs.getComponent().getClassName());
        File file = new File(logs.getStringExtra("log_file_path"));
        assertTrue(file.getPath(), file.exists());
        String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Log Commences at") && log.contains(" INFO: "));
    }

    @Test
    public void subscribePressShowsTheAppsMessageAndPaysNothing() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2705");
        Application context = app.get(Application.class);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(context).clearNextStartedActivities();
        // As the settings screen's "App subscription" row opens it.
        app.get(NavigationHelper.class).openSubscriptionScreen(settings, FlavoredSubscriptionProduct.ReserveNumberMonthly.INSTANCE,
                false, new AnalyticsEvent.SettingsRow());
        FragmentActivity screen = next(app, TextfreePurchaseActivity.class);

        screen.findViewById(R.id.app_subscribe_btn).performClick();
        assertTrue(until(() -> showing("trouble with Google Play services")));
        assertFalse(app.get(PingerBillingClient.class).hasActiveSubscription(FlavoredSubscriptionProduct.ReserveNumberMonthly.INSTANCE));
        assertEquals(List.of(), subscriptions(app));
    }

    @Test
    public void upsellShowsItsOfferAndItsPurchaseTheAppsMessage() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2707");
        Application context = app.get(Application.class);
        FragmentActivity upsell = Robolectric.buildActivity(UpsellSubscriptionActivity.class).setup().get();
        assertTrue(until(() -> upsell.findViewById(R.id.purchase_button) != null));
        assertTrue(viewTexts(upsell.getWindow().getDecorView(), new ArrayList<>()).contains("Cancel at any time."));
        shadowOf(context).clearNextStartedActivities();

        upsell.findViewById(R.id.purchase_button).performClick();
        idle();
        assertFalse(showing("trouble with Google Play services"));
        next(app, PopupPurchaseActivity.class);
        assertTrue(until(() -> showing("trouble with Google Play services")));
        assertEquals(List.of(), subscriptions(app));
    }

    @Test
    public void inboxLoadsTheHouseNativeAdWithItsText() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2706");
        shadowOf(app.get(Application.class)).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The app enters the foreground and asks the ad server which networks it serves.
        Robolectric.buildActivity(InboxActivity.class).setup();
        assertTrue(until(() -> AdManager.getAdnSet() != null));
        assertEquals(Set.of("pinger"), AdManager.getAdnSet());

        // The inbox's native ad request now loads the ad server's house ad, and the open inbox
        // list shows it as a row with its text.
        Activity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        assertTrue(until(InboxNativeAd::hasCurrentAd));
        assertNotNull(node(inbox, "Placeholder ad"));
        assertNotNull(node(inbox, "A placeholder ad of the stand-in ad server."));
        assertNotNull(node(inbox, "OPEN"));
        assertNotNull(node(inbox, "Sponsored"));
    }

    /** Whether a dialog is up whose text holds these words. */
    private static boolean showing(String words) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && String.join(" ", viewTexts(dialog.getWindow().getDecorView(), new ArrayList<>())).contains(words));
    }

    /** The account's subscriptions as the server holds them. */
    private static Object subscriptions(SignedInApp app) {
        Backend.Reply reply = server.backend().handle(new Backend.Call("GET", "/2.0/inAppPurchase/subscriptions", Map.of(), new byte[0],
                "application/json", "OAuth oauth_consumer_key=\"" + app.accountId + ";test\"", "https", server.host(), "test"));
        return ((Map<?, ?>) Json.parseObject(new String(reply.body, StandardCharsets.UTF_8)).get("result")).get("subscriptions");
    }

    /** The last broadcast the app sent with an action ending in this name (null when none). */
    private static Intent broadcast(Application context, String action) {
        Intent found = null;
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().endsWith("." + action)) {
                found = intent;
            }
        }
        return found;
    }

    /** Presses the dialpad's keys, each once the number shown holds the digits before it. */
    private static void dial(Activity dialpad, String number) throws InterruptedException {
        TextView shown = dialpad.getWindow().getDecorView().findViewWithTag("dialpad_phone_number");
        for (int i = 0; i < number.length(); i++) {
            click(node(dialpad, number.substring(i, i + 1)));
            String typed = number.substring(0, i + 1);
            assertTrue(typed, SignedInApp.eventually(() -> shown.getText().toString().replaceAll("\\D", "").equals(typed)));
        }
    }

    private static SupportActivity openSupportMenu(SignedInApp app) {
        app.get(SupportNavigationImpl.class).onResult(true);
        return next(app, SupportActivity.class);
    }

    private static <T extends Activity> T next(SignedInApp app, Class<T> type) {
        Intent intent = shadowOf(app.get(Application.class)).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> dialogs(FragmentActivity activity) {
        List<String> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                out.add(f.getTag());
            }
        }
        return out;
    }

    /** The Compose node (of any root in the activity) showing this text or tagged with it. */
    private static SemanticsNode node(Activity activity, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            for (RootForTest root : roots(activity.getWindow().getDecorView(), new ArrayList<>())) {
                root.measureAndLayoutForTest();
                for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), false, true)) {
                    List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
                    String tag = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getTestTag(), () -> null);
                    if (text.equals(tag) || texts != null && texts.stream().anyMatch(t -> text.equals(t.getText()))) {
                        return node;
                    }
                }
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    private static List<String> viewTexts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                viewTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<RootForTest> roots(View view, List<RootForTest> found) {
        if (view instanceof RootForTest) {
            found.add((RootForTest) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                roots(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static void click(SemanticsNode node) {
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        idle();
    }
}
