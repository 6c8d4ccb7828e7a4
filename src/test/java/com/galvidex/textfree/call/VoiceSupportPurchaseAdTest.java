/*
 * Robolectric tests that drive a signed-in app through its own screens against one backend server,
 * which is started once for the class. VoiceLibraryStandIn, Phone and Line replace the native
 * voice library, so registration, calls, mute, hold and hang-ups are answered by its scheduled
 * events. Each test signs in through SignedInApp and builds each activity from the intent the app
 * started. It presses Compose nodes through their semantics actions and plain Views directly.
 * Started intents queue up in the shadow application, and started() and next() take them from that
 * queue in order, so a test clears or drains the queue before looking for the screen it expects.
 */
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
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
import com.galvidex.textfree.call.activities.CallSummaryActivity;
import com.galvidex.textfree.call.activities.ConversationActivity;
import com.galvidex.textfree.call.activities.DialpadActivity;
import com.galvidex.textfree.call.activities.InboxActivity;
import com.galvidex.textfree.call.activities.Logs;
import com.galvidex.textfree.call.activities.SettingsActivity;
import com.galvidex.textfree.call.billing.PingerBillingClient;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct;
import com.galvidex.textfree.call.net.requests.phone.GetNumberRequest;
import com.galvidex.textfree.call.purchase.TextfreePurchaseActivity;
import com.galvidex.textfree.call.purchases.presentation.PopupPurchaseActivity;
import com.galvidex.textfree.call.support.SupportNavigationImpl;
import com.galvidex.textfree.call.support.call.CallSettingsActivity;
import com.galvidex.textfree.call.support.call.CallSettingsPreferences;
import com.galvidex.textfree.call.supportmenu.SupportActivity;
import com.galvidex.textfree.call.upsellsubscription.view.UpsellSubscriptionActivity;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import events.AnalyticsEvent;
import model.SecretMenuOption;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Jobs of a signed-in user that rest on the voice client, the support menu, purchases and the
 * inbox's native ad, each run from its screen: calls from the inbox's dialpad connected, muted and
 * hung up, an incoming call answered in front and one shown in the background, call settings,
 * share logs, a subscribe press with the billing stand-in unpaid (on the subscription screen and
 * the upsell's popup), and the inbox loading the ad server's house native ad. The voice engine's
 * native library is not here: VoiceLibraryStandIn answers for it, and plays the far end's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class,
        shadows = {VoiceLibraryStandIn.class, VoiceLibraryStandIn.Phone.class, VoiceLibraryStandIn.Line.class},
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class VoiceSupportPurchaseAdTest {

    static {
        // Android creates the voice engine's service when the app binds it; Robolectric does so when asked.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    // Shared by every test: each one signs in a new app against this one server through
    // SignedInApp.start.
    private static Server server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started before any test runs, because SignedInApp.start and subscriptions() both need it
        // running.
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        // Stopped only once every test in the class has finished.
        server.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void dialpadCallsConnectCountMuteAndEndInTheirSummary() throws Exception {
        // The same SignedInApp.start call opens every test; the string differs between most tests.
        SignedInApp app = SignedInApp.start(server, "2701");
        // Dropping the first character of the assigned number gives the digits the user would key
        // in; the app must still see them as its own number.
        String mine = app.assignNumber();
        new GetNumberRequest().call();
        Application context = app.get(Application.class);
        // Granted before any screen opens, so a call press finds the permission already held.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        // Robolectric only records the started intent, so started() picks it up from the queue and
        // the test builds the dialpad activity from it.
        shadowOf(inbox).clickMenuItem(ResourceIds.show_dialpad);
        DialpadActivity dialpad = Robolectric.buildActivity(DialpadActivity.class, started(context, DialpadActivity.class)).setup().get();
        View call = dialpad.getWindow().getDecorView().findViewWithTag("dialpad_fab");
        TextView typed = dialpad.getWindow().getDecorView().findViewWithTag("dialpad_phone_number");
        // With an empty number field the call button starts out disabled.
        assertFalse("no number, no call", call.isEnabled());
        dial(dialpad, mine.substring(1));
        call.performClick();
        assertTrue(until(() -> showing("You cannot call your own Text and Call number.")));
        // A long press on clear empties the field, so the loop below begins with nothing typed.
        longClick(node(dialpad, "dialpad_clear"));

        // Two calls in a row, so the second pass also checks the state the first call leaves
        // behind: the emptied field and the number kept for redial.
        for (String shown : List.of("(650) 555-0144", "(212) 555-0199")) {
            // Keeps only the digits, e.g. "(650) 555-0144" becomes "6505550144", which is what the
            // dial keys are pressed for.
            String number = shown.replaceAll("\\D", "");
            dial(dialpad, number);
            call.performClick();
            CallScreen screen = Robolectric.buildActivity(CallScreen.class, started(context, CallScreen.class)).setup().get();
            TextView status = screen.findViewById(ResourceIds.call_status);
            // Connected, the status shows the call's duration instead of "Connecting…".
            assertTrue("connected", until(() -> status.getText().toString().matches("\\d+:\\d\\d")));
            String counted = status.getText().toString();
            // A string comparison is enough for a m:ss clock of one length: "0:01" > "0:00", and
            // "0:10" > "0:09" because '1' > '0' at the third character.
            assertTrue("counting", until(() -> status.getText().toString().compareTo(counted) > 0));
            // On a phone-size screen the call shows its number, duration, MUTE and SPEAKER apart,
            // and a button to end it.
            List<ShownWords> inCall = ShownWords.on(screen);
            assertTrue(inCall.toString(), words(inCall).containsAll(List.of(shown, "MUTE", "SPEAKER"))
                    && words(inCall).stream().anyMatch(t -> t.matches("\\d+:\\d\\d")));
            ShownWords.assertApart(inCall);
            View end = screen.findViewById(ResourceIds.end_call);
            // The end button must take space on screen and carry the content description that
            // screen readers announce.
            assertTrue("end button", end.isShown() && end.getWidth() > 0 && end.getHeight() > 0
                    && "End call".contentEquals(end.getContentDescription()));
            TextView mute = screen.findViewById(ResourceIds.mute_call);
            // press() looks the view up by its shown words, so "MUTE" and then "MUTED" each name
            // the label the button shows at that moment. Each press flips the Phone's muted flag.
            press(screen, "MUTE");
            assertTrue(until(() -> mute.getText().toString().equals("MUTED")));
            press(screen, "MUTED");
            assertTrue(until(() -> mute.getText().toString().equals("MUTE")));

            // Line.end reports TERMINATED 100 ms later, with the disposition the app passed in;
            // the app then starts the call summary.
            screen.findViewById(ResourceIds.end_call).performClick();
            CallSummaryActivity summary = Robolectric.buildActivity(CallSummaryActivity.class,
                    started(context, CallSummaryActivity.class)).setup().get();
            assertTrue(screen.isFinishing());
            // The summary's lines and its Redial, Text and Add contact rows, apart.
            assertTrue(until(() -> words(ShownWords.on(summary)).containsAll(List.of(shown, "Outgoing call", "Redial", "Text", "Add contact"))));
            List<ShownWords> ended = ShownWords.on(summary);
            // The clock was seen to advance past its first reading, so at least one second passed
            // while connected, and the summary must not show "0:00".
            assertTrue(ended.toString(), words(ended).stream().anyMatch(t -> t.matches("\\d+:\\d\\d") && !t.equals("0:00")));
            ShownWords.assertApart(ended);
            // Each row of the summary and its close button must be shown with a size greater than
            // zero, so each one can be pressed.
            for (int row : new int[]{ResourceIds.redial_btn, ResourceIds.send_text_btn, ResourceIds.add_or_favorite_contact, ResourceIds.close_button}) {
                View pressable = summary.findViewById(row);
                assertTrue(pressable.isShown() && pressable.getWidth() > 0 && pressable.getHeight() > 0);
            }

            // The connected call emptied the dialpad; calling no number brings back the last one.
            assertEquals("", typed.getText().toString());
            // With the field empty, the call button fills in the last number dialed instead of
            // placing a call. The drain loop below then checks that no CallScreen intent was
            // started.
            call.performClick();
            assertTrue(until(() -> typed.getText().toString().equals(shown)));
            for (Intent started; (started = shadowOf(context).getNextStartedActivity()) != null; ) {
                assertNotEquals(CallScreen.class.getName(), started.getComponent().getClassName());
            }
            // Cleared again so the next pass dials into an empty field.
            longClick(node(dialpad, "dialpad_clear"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void dialingTheNumberOfTheCallInProgressOpensThatCallOnce() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2709");
        app.assignNumber();
        new GetNumberRequest().call();
        Application context = app.get(Application.class);
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        shadowOf(inbox).clickMenuItem(ResourceIds.show_dialpad);
        DialpadActivity dialpad = Robolectric.buildActivity(DialpadActivity.class, started(context, DialpadActivity.class)).setup().get();
        View call = dialpad.getWindow().getDecorView().findViewWithTag("dialpad_fab");
        // The same number that the test dials again below, once this call is connected.
        dial(dialpad, "6505550144");
        call.performClick();
        CallScreen screen = Robolectric.buildActivity(CallScreen.class, started(context, CallScreen.class)).setup().get();
        TextView status = screen.findViewById(ResourceIds.call_status);
        assertTrue("connected", until(() -> status.getText().toString().matches("\\d+:\\d\\d")));

        // The same number again, while its call is connected, goes back to that call and places no other.
        dial(dialpad, "6505550144");
        call.performClick();
        // The screen reopened for the connected call names that call through its call_id extra.
        assertNotNull("the call in progress", started(context, CallScreen.class).getStringExtra("call_id"));
        // The check returns true only if it finds another CallScreen intent in the queue, and the
        // test requires it to come back false.
        assertFalse("a second call screen", until(() -> {
            for (Intent started; (started = shadowOf(context).getNextStartedActivity()) != null; ) {
                if (started.getComponent().getClassName().equals(CallScreen.class.getName())) {
                    return true;
                }
            }
            return false;
        }));
        screen.findViewById(ResourceIds.end_call).performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void callingOnAPhoneWithCarrierServiceOpensTheCallScreen() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2710");
        app.assignNumber();
        new GetNumberRequest().call();
        Application context = app.get(Application.class);
        // READ_PHONE_STATE is granted as well, so the app can read the carrier state set up below.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // The phone is on its carrier's network, with no call of any kind in progress.
        ShadowTelephonyManager telephony = shadowOf(context.getSystemService(TelephonyManager.class));
        // A ready SIM, a network operator and an in-service state make up the carrier side the app
        // reads before it calls.
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setNetworkOperator("310260");
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        telephony.setServiceState(inService);
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        assertTrue("registered", until(app.get(VoiceManager.class)::isRegistered));
        // Calling a number from the app's screens (a summary's redial, a conversation, a contact).
        app.get(NavigationHelper.class).startCall(inbox, "6505550144", null, null, false);
        // The call screen opens for the number, with no end-current-call dialog in its way.
        assertEquals("6505550144", started(context, CallScreen.class).getStringExtra("contact_address_address"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void incomingCallInFrontIsAnsweredAndHungUp() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2708");
        app.assignNumber();
        Application context = app.get(Application.class);
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(InboxActivity.class).setup();
        assertTrue("registered", until(app.get(VoiceManager.class)::isRegistered));

        VoiceLibraryStandIn.offerIncomingCall("+14155550177");
        CallScreen screen = Robolectric.buildActivity(CallScreen.class, started(context, CallScreen.class)).setup().get();
        // The answer button only exists once the screen shows the ringing call.
        assertTrue(until(() -> screen.findViewById(ResourceIds.answer) != null));
        // The caller and "Incoming call from …", readable on the call screen's dark background.
        assertTrue(until(() -> words(ShownWords.on(screen)).contains("(415) 555-0177")
                && words(ShownWords.on(screen)).stream().anyMatch(t -> t.startsWith("Incoming call from"))));
        ShownWords.assertApart(ShownWords.on(screen));
        // The RGB of each line's text must differ from the colour behind it. Masking with 0xFFFFFF
        // drops the alpha byte, so opaque black, 0xFF000000, compares as 0x000000.
        for (int id : new int[]{ResourceIds.display_name, ResourceIds.call_status}) {
            TextView line = screen.findViewById(id);
            assertNotEquals(line.getText().toString(), backgroundBehind(line) & 0xFFFFFF, line.getCurrentTextColor() & 0xFFFFFF);
        }
        // Line.answer reports ESTABLISHED 100 ms later and marks the change as handled locally.
        press(screen, "Answer");
        assertTrue("connected", until(() -> screen.findViewById(ResourceIds.end_call) != null
                && ((TextView) screen.findViewById(ResourceIds.call_status)).getText().toString().matches("\\d+:\\d\\d")));
        screen.findViewById(ResourceIds.end_call).performClick();
        // The screen finishes only after the app has handled the call's TERMINATED event.
        assertTrue("ended", until(screen::isFinishing));
        // After an incoming call the app opens the conversation with the caller.
        started(context, ConversationActivity.class);
    }

    @Test
    public void incomingCallInTheBackgroundShowsItsNotification() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2704");
        app.assignNumber();
        Application context = app.get(Application.class);
        VoiceManager voice = app.get(VoiceManager.class);
        // The controller is kept so the test can pause and stop the inbox, putting the app in the
        // background before the call arrives.
        ActivityController<InboxActivity> inbox = Robolectric.buildActivity(InboxActivity.class).setup();
        assertTrue("registered", until(voice::isRegistered));
        inbox.pause().stop();
        // Runs the work that pausing and stopping posted, so the app is in the background before
        // the offer.
        idle();

        VoiceLibraryStandIn.offerIncomingCall("+14155550188");
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertTrue(SignedInApp.eventually(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        // The first notification is the incoming call. Its title is the caller's number in display
        // format: "+14155550188" is shown as "(415) 555-0188".
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("(415) 555-0188", String.valueOf(shadowOf(shown).getContentTitle()));
        assertTrue(String.valueOf(shadowOf(shown).getContentText()).startsWith("Incoming call"));
        assertEquals(2, shown.actions.length);
        // From the background the app must only notify; none of the intents it started may be for
        // the call screen.
        for (Intent started; (started = shadowOf(context).getNextStartedActivity()) != null; ) {
            assertNotEquals("no call screen from the background", CallScreen.class.getName(), started.getComponent().getClassName());
        }
        // The ringing call already counts as in progress before anyone answers.
        assertTrue(voice.isCallInProgress());
        // The caller gives up.
        VoiceLibraryStandIn.farEndHangsUp();
        // farEndHangsUp ends the current call after 100 ms with TERMINATED_BY_FAR_END, and only
        // then does the call stop being in progress.
        assertTrue("call over", until(() -> !voice.isCallInProgress()));
    }

    @Test
    public void callSettingsSwitchesChangeTheCallSettings() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2702");
        SupportActivity menu = openSupportMenu(app);
        click(node(menu, "Call settings"));
        CallSettingsActivity screen = next(app, CallSettingsActivity.class);
        // The call settings screen holds a PreferenceFragmentCompat, and its rows live in that
        // fragment's RecyclerView.
        RecyclerView list = ((PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentById(ResourceIds.settings_fragment)).getListView();
        // An unmeasured RecyclerView has no child rows, so it is measured and laid out by hand, at
        // 1080 by 1920 pixels, before its children are counted.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        CallSettingsPreferences preferences = app.get(CallSettingsPreferences.class);

        // The first row turns on always showing call quality; idle() lets the change land before
        // the preference is read.
        list.getChildAt(0).performClick();
        idle();
        assertTrue(preferences.isAlwaysShowCallQuality());
        list.getChildAt(1).performClick();
        idle();
        // Choosing never switches always off, so the two settings exclude each other.
        assertTrue(preferences.isNeverShowCallQuality());
        assertFalse("only one of the two", preferences.isAlwaysShowCallQuality());
    }

    @Test
    public void shareLogsHandsOnTheAppsLog() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2703");
        SupportActivity menu = openSupportMenu(app);
        click(node(menu, "Share logs"));
        Intent logs = null;
        // Polls for up to 10 seconds, running the main looper and sleeping 20 ms each round, until
        // the share press has started an activity.
        for (long end = System.currentTimeMillis() + 10_000; logs == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            logs = shadowOf(app.get(Application.class)).getNextStartedActivity();
        }
        assertNotNull(logs);
        assertEquals(Logs.class.getName(), logs.getComponent().getClassName());
        // The Logs screen gets the written log's path in its log_file_path extra; the file must
        // exist and hold a log header and an INFO line.
        File file = new File(logs.getStringExtra("log_file_path"));
        assertTrue(file.getPath(), file.exists());
        String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Log Commences at") && log.contains(" INFO: "));
    }

    @Test
    public void performanceTestWithCountsThatAreNoNumbersShowsInvalidInput() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2710");
        SupportActivity menu = openSupportMenu(app);
        // As the performance test dialog hands on what was typed in its two count fields.
        menu.onGenerate("ten", "5", false, "", false);
        idle();
        assertEquals("Invalid input", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dumpPreferencesWritesTheFileAndPrintsNoValue() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2711");
        SupportActivity menu = openSupportMenu(app);
        // The stored preferences are read before the dump, as the key=value pairs the written file
        // must contain.
        Map<String, ?> stored = menu.getPersistentPreferencesWrapper().getPreferences().getAll();
        assertFalse("something to dump", stored.isEmpty());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured while the option runs and restored in finally, even if the dump
        // throws, so later output in the run goes to the console again.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            // A NavController built on the menu activity is enough for this option.
            menu.onOptionSelected(SecretMenuOption.DumpPreferences, new NavController(menu));
        } finally {
            System.setOut(out);
        }
        File dump;
        // Files.walk searches the app's directory tree and is closed by try-with-resources.
        // orElseThrow fails the test when no file named persistent_prefs.txt was written.
        try (Stream<Path> files = Files.walk(Path.of(menu.getPingerFileProvider().getPingerDirectory()))) {
            dump = files.filter(f -> f.endsWith("persistent_prefs.txt")).findFirst().orElseThrow().toFile();
        }
        String written = new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8);
        // Every key=value pair must appear in the written file and none in the captured console
        // output.
        for (Map.Entry<String, ?> entry : stored.entrySet()) {
            String line = entry.getKey() + "=" + entry.getValue();
            assertTrue(line, written.contains(line));
            assertFalse(line, printed.toString(StandardCharsets.UTF_8).contains(line));
        }
    }

    @Test
    public void subscribePressShowsTheAppsMessageAndPaysNothing() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2705");
        Application context = app.get(Application.class);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Clears intents from earlier screens, so next() takes the one that the subscription
        // opening starts.
        shadowOf(context).clearNextStartedActivities();
        // As the settings screen's "App subscription" row opens it.
        app.get(NavigationHelper.class).openSubscriptionScreen(settings, FlavoredSubscriptionProduct.ReserveNumberMonthly.INSTANCE,
                false, new AnalyticsEvent.SettingsRow());
        FragmentActivity screen = next(app, TextfreePurchaseActivity.class);

        screen.findViewById(R.id.app_subscribe_btn).performClick();
        // The billing side reports no purchase, so the app shows its error dialog instead of
        // charging.
        assertTrue(until(() -> showing("trouble with Google Play services")));
        assertFalse(app.get(PingerBillingClient.class).hasActiveSubscription(FlavoredSubscriptionProduct.ReserveNumberMonthly.INSTANCE));
        // assertEquals uses List.equals, so any empty list the server returns matches List.of().
        assertEquals(List.of(), subscriptions(app));
    }

    @Test
    public void upsellShowsItsOfferAndItsPurchaseTheAppsMessage() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2707");
        Application context = app.get(Application.class);
        FragmentActivity upsell = Robolectric.buildActivity(UpsellSubscriptionActivity.class).setup().get();
        assertTrue(until(() -> upsell.findViewById(R.id.purchase_button) != null));
        // The offer's terms line must be among the shown texts before the purchase press.
        assertTrue(viewTexts(upsell.getWindow().getDecorView(), new ArrayList<>()).contains("Cancel at any time."));
        shadowOf(context).clearNextStartedActivities();

        upsell.findViewById(R.id.purchase_button).performClick();
        // The purchase press opens PopupPurchaseActivity and shows no dialog on the upsell screen
        // itself. The error only appears on the popup once it is built.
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
        // The set of ad networks stays null until the ad server's answer arrives.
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

    // The words of each shown piece, in the order ShownWords.on listed them.
    private static List<String> words(List<ShownWords> shown) {
        List<String> words = new ArrayList<>();
        shown.forEach(piece -> words.add(piece.words));
        return words;
    }

    /** Presses the view shown with these words. */
    private static void press(Activity screen, String words) {
        // The first piece whose words match exactly is pressed, and idle() runs what the click
        // posted. When none match, the error lists every shown piece.
        for (ShownWords piece : ShownWords.on(screen)) {
            if (piece.words.equals(words)) {
                piece.view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("not shown: " + words + " in " + ShownWords.on(screen));
    }

    /** The colour of the nearest plain background behind a view. */
    private static int backgroundBehind(View view) {
        // Walks up through the parents until one has a plain colour background. The walk stops
        // where a parent is not a View, as at the window's root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable) {
                return ((ColorDrawable) v.getBackground()).getColor();
            }
        }
        // White is the answer when no view up the chain has a plain colour background.
        return Color.WHITE;
    }

    /** Whether a dialog is up whose text holds these words. */
    private static boolean showing(String words) {
        // getShownDialogs also lists dialogs that were dismissed, so isShowing() keeps only the
        // open ones. Joining with spaces lets words that span two TextViews match.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && String.join(" ", viewTexts(dialog.getWindow().getDecorView(), new ArrayList<>())).contains(words));
    }

    /** The account's subscriptions as the server holds them. */
    private static Object subscriptions(SignedInApp app) {
        // Asks the server's backend directly, with an OAuth header that names the app's account,
        // and reads result.subscriptions from the JSON reply.
        Backend.Reply reply = server.backend().handle(new Backend.Call("GET", "/2.0/inAppPurchase/subscriptions", Map.of(), new byte[0],
                "application/json", "OAuth oauth_consumer_key=\"" + app.accountId + ";test\"", "https", server.host(), "test"));
        return ((Map<?, ?>) Json.parseObject(new String(reply.body, StandardCharsets.UTF_8)).get("result")).get("subscriptions");
    }

    /** The next screen of this kind that the app started, waited for (others started meanwhile pass). */
    private static Intent started(Application context, Class<? extends Activity> type) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable. Intents of other
        // types are taken from the queue and dropped, and the loop stops at the first match,
        // leaving later intents queued.
        Intent[] found = new Intent[1];
        assertTrue(type.getSimpleName(), until(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(context).getNextStartedActivity()) != null; ) {
                found[0] = next.getComponent().getClassName().equals(type.getName()) ? next : null;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Presses the dialpad's keys, each once the number shown holds the digits before it. */
    private static void dial(Activity dialpad, String number) throws InterruptedException {
        // Compares digits only, since the field formats what was typed: after "6", "5" and "0" it
        // may show "(650)", whose digits are "650".
        TextView shown = dialpad.getWindow().getDecorView().findViewWithTag("dialpad_phone_number");
        for (int i = 0; i < number.length(); i++) {
            click(node(dialpad, number.substring(i, i + 1)));
            String typed = number.substring(0, i + 1);
            assertTrue(typed, SignedInApp.eventually(() -> shown.getText().toString().replaceAll("\\D", "").equals(typed)));
        }
    }

    private static SupportActivity openSupportMenu(SignedInApp app) {
        // Reporting a positive result to SupportNavigationImpl starts the support menu, which
        // next() then builds.
        app.get(SupportNavigationImpl.class).onResult(true);
        return next(app, SupportActivity.class);
    }

    private static <T extends Activity> T next(SignedInApp app, Class<T> type) {
        // Takes exactly the next started intent without waiting, and fails if there is none or it
        // is for another screen.
        Intent intent = shadowOf(app.get(Application.class)).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Compose node (of any root in the activity) showing this text or tagged with it. */
    private static SemanticsNode node(Activity activity, String text) throws InterruptedException {
        // Retries for up to 10 seconds, running the looper and laying out each Compose root every
        // round, so text that is recomposed late still shows in the semantics.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            for (RootForTest root : roots(activity.getWindow().getDecorView(), new ArrayList<>())) {
                root.measureAndLayoutForTest();
                // Reads the unmerged tree, so each text node is matched on its own rather than
                // merged into its parent.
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
        // Only shown TextViews count, collected depth-first, so hidden text cannot satisfy
        // showing() or the upsell check.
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
        // Collects every view that implements RootForTest and still descends into it, so nested
        // Compose roots are found too.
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

    private static void longClick(SemanticsNode node) {
        // Invokes the node's long-click semantics action directly, then idles so its effects run.
        // get() throws when the node has no such action.
        node.getConfig().get(SemanticsActions.INSTANCE.getOnLongClick()).getAction().invoke();
        idle();
    }

    private static void click(SemanticsNode node) {
        // Invokes the node's click semantics action directly, then idles, like longClick.
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        idle();
    }
}
