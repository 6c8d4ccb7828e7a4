/*
 * Screen wording tests: each test signs in with its own code on a backend shared by the class,
 * builds an activity the way the app opens it, often with the intent extras the screen reads, and
 * idles the main looper through open() before reading. Two helpers turn a screen into text.
 * words() walks the visible view tree in layout order and takes each text view's text, or its hint
 * when the text is empty. shown() relies on ShownWords to list what is on screen top to bottom and
 * to fail when any two entries overlap. Several tests then press a control and check the intent,
 * service, toast or dialog that follows.
 */
package com.galvidex.textfree.call.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import app.resources.ResourceIds;
import backend.Server;
import com.galvidex.textfree.call.MainLooperWait;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.ShownWords;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.location.view.LocationPermissionActivity;
import com.galvidex.textfree.call.upsellsubscription.view.UpsellSubscriptionActivity;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.voice.DTMFTone;
import com.galvidex.voice.client.Event;
import com.galvidex.textfree.call.support.errorreport.ErrorReportsSupportScreen;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Screens built from view layouts, opened as the app opens them: every button, switch and field a
 * user meets says what it does, and the screens read in the order they are filled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class ScreenWordsTest {

    // Shared by every test in the class; set in startBackend and stopped after all tests.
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
    public void deniedContactsScreenSaysHowToAllowAccessAndItsButtonOpensSettings() throws Exception {
        SignedInApp.start(server, "2801");
        // With mode 1 the screen shows the contacts wording asserted below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DenyPermissionActivity.class).putExtra("mode", 1);
        Activity screen = open(Robolectric.buildActivity(DenyPermissionActivity.class, intent).setup().get());

        // The title, the explanation, the path to the setting and the button label, in the order
        // the views sit under the content view.
        assertEquals(List.of("Contacts access is off", "Turn on contacts access in Settings to see your contacts.",
                "To allow access", "Settings > Apps > Permissions > Contacts", "Settings"), words(screen.findViewById(android.R.id.content)));

        // The Settings button must start an intent; the next intent started is taken from the
        // application's record.
        screen.findViewById(ResourceIds.settings_btn).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(settings);
        // Opening the app's details page in system Settings is where permissions can be turned on.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void locationPrimerNamesItsButtons() throws Exception {
        SignedInApp.start(server, "2802");
        Activity screen = open(Robolectric.buildActivity(LocationPermissionActivity.class).setup().get());

        List<String> shown = shown(screen);
        // Anything shown above the title is dropped. If the title were missing, indexOf would give
        // -1 and subList would throw.
        assertEquals(List.of("Location access", "Allow location access to find numbers near you.", "Continue", "OK"),
                shown.subList(shown.indexOf("Location access"), shown.size()));
    }

    @Test
    public void logScreensNameTheirButtonsAndFields() throws Exception {
        SignedInApp.start(server, "2803");
        // Logs reads the log file path and the two log levels from these extras.
        Intent logsIntent = new Intent(RuntimeEnvironment.getApplication(), Logs.class)
                .putExtra("log_file_path", RuntimeEnvironment.getApplication().getFilesDir() + "/app.log")
                .putExtra("log_level", "OFF").putExtra("file_log_level", "INFO");
        Activity logs = open(Robolectric.buildActivity(Logs.class, logsIntent).setup().get());
        assertEquals("View logs", text(logs, ResourceIds.button_view_logs));
        assertEquals("Send logs", text(logs, ResourceIds.button_send_logs));
        assertEquals("Clear logs", text(logs, ResourceIds.button_clear_logs));
        // The toggle is a TextView subclass, so text() reads its label.
        assertEquals("Enable SIP logs", text(logs, ResourceIds.tb_enable_sip_logging));

        Activity sendLogs = open(Robolectric.buildActivity(SendLogs.class).setup().get());
        // The fields are empty, so each one's hint is what a user sees.
        assertEquals("Logs", ((EditText) sendLogs.findViewById(ResourceIds.tv_logs_subject)).getHint().toString());
        assertEquals("Email", ((EditText) sendLogs.findViewById(ResourceIds.tv_logs_email)).getHint().toString());
        Button send = sendLogs.findViewById(ResourceIds.button_submit_logs);
        assertEquals("Send", send.getText().toString());
        // Without a description the screen says what it needs, under the fields.
        send.performClick();
        assertEquals("A description is required.", text(sendLogs, ResourceIds.tv_sl_notice));
    }

    @Test
    public void sendingLogsThatCannotBeReadEndsTheWaitAndSaysSo() throws Exception {
        SignedInApp.start(server, "2810");
        // The email is filled, so the send goes on until it tries to read logs.
        SendLogs sendLogs = (SendLogs) open(Robolectric.buildActivity(SendLogs.class).setup().get());
        ((EditText) sendLogs.findViewById(ResourceIds.tv_logs_email)).setText("user@example.com");
        // Opened with no log file, so there is nothing to read and send.
        sendLogs.findViewById(ResourceIds.button_submit_logs).performClick();
        // Runs the posted send work, so the progress dialog can be dismissed and the error shown
        // before the checks.
        MainLooperWait.idle();

        // No fragment under the progress dialog's tag means the wait ended.
        assertNull(sendLogs.getSupportFragmentManager().findFragmentByTag("send_logs_dialog"));
        // The newest dialog's decor view holds the failure message among its visible words.
        assertTrue(words(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The logs could not be sent."));
    }

    @Test
    public void errorReportsScreenNamesItsFieldsAndButtons() throws Exception {
        SignedInApp.start(server, "2804");
        Activity screen = open(Robolectric.buildActivity(ErrorReportsSupportScreen.class).setup().get());

        // The field's parent groups it with its label and buttons; an empty field adds its hint.
        EditText count = screen.findViewById(ResourceIds.number_of_reports);
        assertEquals(List.of("Number of error reports", "Add error reports", "Older error report", "Add older error reports"),
                words((View) count.getParent()));
        // Text that is not a number, to trip the check on the add button.
        count.setText("many");
        screen.findViewById(ResourceIds.add_error_reports_btn).performClick();
        // A count that is no number is refused and cleared, with a toast that says why.
        assertEquals("", count.getText().toString());
        // The toast must use the app's "must be a number" string, read from resources so the test
        // follows the wording.
        assertTrue(ShadowToast.showedToast(screen.getString(app.resources.StringIds.text_must_be_a_number)));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void autoReplyListsHaveTheirHeaders() throws Exception {
        SignedInApp.start(server, "2805");
        // Extra mode 0 opens the list for texts; mode 1 below opens the list for calls.
        Activity texts = openAutoReplies(0);
        assertEquals("Auto reply to texts", text(texts, ResourceIds.header_text));
        // Both the header and its switch label must be on screen and not drawn over each other.
        assertTrue(shown(texts).containsAll(List.of("Auto reply to texts", text(texts, ResourceIds.header_switch))));
        Activity calls = openAutoReplies(1);
        assertEquals("Auto replies to calls", text(calls, ResourceIds.header_text));
        // In the calls list the header switch sits in the fragment hosted in manage_items_layout,
        // so it is looked up in that fragment's view.
        View list = ((ManageItemsActivity) calls).getSupportFragmentManager().findFragmentById(ResourceIds.manage_items_layout).getView();
        assertEquals("Auto reply", ((TextView) list.findViewById(ResourceIds.header_switch)).getText().toString());
    }

    @Test
    public void helpScreenNamesItsRowsAndManagePermissionsOpensSettings() throws Exception {
        SignedInApp.start(server, "2807");
        Activity screen = open(Robolectric.buildActivity(HelpActivity.class).setup().get());

        // The parent of the FAQ row holds all the help rows.
        View rows = (View) screen.findViewById(ResourceIds.tv_faq).getParent();
        assertEquals(List.of("Manage permissions", "FAQ", "Contact us", "System status"), words(rows).subList(0, 4));
        screen.findViewById(ResourceIds.tv_manage_permissions).performClick();
        // Idles the looper so any work posted by the click runs before the started intent is read.
        open(screen);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void callStatisticsReadInTheOrderTheyAreFilled() throws Exception {
        SignedInApp.start(server, "2806");
        Activity screen = open(Robolectric.buildActivity(CallStatisticsActivity.class).setup().get());

        // The parent of the SIP call id view holds every statistic's views.
        ViewGroup fields = (ViewGroup) screen.findViewById(ResourceIds.sip_call_id_data).getParent();
        // One label per statistic, in the order of the views under this parent, which is the order
        // the screen fills them.
        assertEquals(List.of("SIP call ID", "Call type", "Network type", "Terminated by", "Code used", "Packets sent",
                "Bytes sent", "Packets received", "Bytes received", "Call duration (s)", "Average call quality",
                "Average jitter (ms)", "Max jitter (ms)", "Packets discarded"), words(fields));
    }

    @Test
    public void inCallDialpadKeysShowTheirDigitsAndLettersAndAPressSendsItsTone() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2808");
        // The account gets a number before the call screen is opened.
        app.assignNumber();
        Application context = app.get(Application.class);
        // The microphone permission is granted before the call screen starts.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceManager voice = app.get(VoiceManager.class);
        // Starting the inbox gets the voice manager to create its softphone, which this then polls
        // for.
        Robolectric.buildActivity(InboxActivity.class).setup();
        assertTrue("voice client", SignedInApp.eventually(() -> voice.getSoftphone() != null));
        // These package-scoped broadcasts report SIP registration and a good Wi-Fi connection, as
        // the voice engine would.
        context.sendBroadcast(new Intent(Event.INTENT_ACTION_REGISTRATION_STATE_CHANGED).setPackage(context.getPackageName())
                .putExtra("registration_state", "REGISTERED"));
        context.sendBroadcast(new Intent(Event.INTENT_ACTION_CONNECTION_QUALITY_CHANGED).setPackage(context.getPackageName())
                .putExtra("connection_quality", "GOOD").putExtra("network_type", "WIFI"));
        // The call screen as the dialpad's call button opens it.
        Intent call = new Intent(context, CallScreen.class).putExtra("contact_address_address", "+14155550123")
                .putExtra("from_dialpad", true);
        Activity screen = open(Robolectric.buildActivity(CallScreen.class, call).setup().get());

        View dialpad = screen.findViewById(ResourceIds.dialpad);
        // Each key adds its digit and, where it has one, its letters. The zero key also shows "+".
        assertEquals(List.of("1", "2", "ABC", "3", "DEF", "4", "GHI", "5", "JKL", "6", "MNO", "7", "PQRS", "8", "TUV", "9", "WXYZ",
                "*", "0", "+", "#"), words(dialpad));

        // Placing the call is a broadcast with the place-call action, sent asynchronously, so this
        // polls for it.
        assertTrue("call placed", SignedInApp.eventually(() -> placedCall(context) != null));
        // The voice engine reports the call up, which turns the keys on.
        context.sendBroadcast(new Intent(Event.INTENT_ACTION_CALL_STATE_CHANGED).setPackage(context.getPackageName())
                .putExtra("call_id", "call-1").putExtra("call_state", "ESTABLISHED"));
        // open() idles the looper on each poll and always returns the screen, so the condition
        // rests on the dialpad being enabled.
        assertTrue("dialpad on", SignedInApp.eventually(() -> open(screen) != null && dialpad.isEnabled()));
        // Clears the started services recorded so far, so the next one is the tone from this key
        // press.
        shadowOf(context).clearStartedServices();
        screen.findViewById(ResourceIds.dialkey_star).performClick();
        // The pressed key is echoed in the display name line.
        assertEquals("*", text(screen, ResourceIds.display_name));
        // The key's tone travels as a serializable extra on the started service's intent.
        assertEquals(DTMFTone.ASTERISK, shadowOf(context).getNextStartedService().getSerializableExtra("key_dtmf_tone"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void upsellAndMyAccountLinesHaveWords() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2809");
        Activity upsell = open(Robolectric.buildActivity(UpsellSubscriptionActivity.class).setup().get());
        // The first eight visible words of the offer: headline, benefits, plan, and the four
        // actions.
        assertEquals(List.of("Get more out of your number", "Keep your number as long as you want.", "Cancel at any time.", "Monthly",
                "Subscribe", "Reserve my number", "Not now", "Maybe later"), words(upsell.findViewById(android.R.id.content)).subList(0, 8));
        List<String> offer = shown(upsell);
        // The payment information line must be on screen and clear of other text; the list is
        // printed if it is not.
        assertTrue(offer.toString(), offer.contains(text(upsell, ResourceIds.payment_information)));

        app.assignNumber();
        // The account screen is opened after the number is assigned.
        Activity account = open(Robolectric.buildActivity(MyAccountActivity.class).setup().get());
        assertEquals("If you signed in with Google, your name and email come from your Google account.",
                text(account, com.galvidex.textfree.R.id.text_sso_info));
        List<String> words = shown(account);
        assertTrue(words.toString(), words.containsAll(List.of("My number", "Forgot password?")));
        // The rest of the account's lines, scrolled to.
        ScrollView scroll = account.findViewById(ResourceIds.my_account_scroll_view);
        // ScrollView clamps scrollTo to its largest offset, so scrolling by the child's height
        // brings the bottom into view.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // Idles the looper so the scroll takes effect before positions are read.
        words = shown(open(account));
        assertTrue(words.toString(), words.containsAll(List.of("Show", "Change number", "Log out")));
        // The Google sign-in line is for SSO accounts only; this one signed in with a password.
        assertEquals(View.GONE, account.findViewById(com.galvidex.textfree.R.id.text_sso_info).getVisibility());
    }

    // Returns the first place-call broadcast the app has sent, or null, so eventually can poll for
    // it.
    private static Intent placedCall(Application context) {
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            if (Event.INTENT_ACTION_SOFTPHONE_PLACE_CALL.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private static Activity openAutoReplies(int mode) {
        // The mode extra picks which auto reply list the screen shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageItemsActivity.class).putExtra("extra_mode", mode);
        return open(Robolectric.buildActivity(ManageItemsActivity.class, intent).setup().get());
    }

    // Idles the main looper, then hands the same activity back so it can wrap a build call or sit
    // in a polled condition.
    private static Activity open(Activity screen) {
        MainLooperWait.idle();
        return screen;
    }

    // Reads the view's text whatever its visibility; the cast fails if the id is not a TextView.
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The words the screen shows top to bottom (ShownWords), none drawn over another. */
    private static List<String> shown(Activity screen) {
        // ShownWords.on gives the screen's words top to bottom, and assertApart fails the test if
        // any two are drawn over each other.
        List<ShownWords> shown = ShownWords.on(screen);
        ShownWords.assertApart(shown);
        return shown.stream().map(w -> w.words).toList();
    }

    /** The words of the visible views under root, as a user reads them: text, else the field's hint. */
    private static List<String> words(View root) {
        List<String> out = new ArrayList<>();
        // Entries follow depth-first layout order, not position on screen.
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE views are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is checked before ViewGroup, so buttons, switches and fields count as one entry
        // each.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint; when both are empty or the hint is null,
            // nothing is added.
            CharSequence words = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (words != null && words.length() > 0) {
                out.add(words.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
