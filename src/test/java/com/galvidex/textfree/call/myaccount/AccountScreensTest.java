/*
 * Drives the account screens end to end against a loopback server that all tests share. View-based
 * screens are found by resource id and Compose screens by their semantics text. next follows the
 * app to each screen it starts, pickNumber walks the area code and number search screens, and
 * dialog waits for an AlertDialog by title. The Compose helpers gather semantics nodes from every
 * window, so dialogs are included. Results are checked on the server through direct backend calls:
 * the pin sign-in, the profile request and the number-to-account lookup. Tests that sign in take
 * the next pin from a static counter, so pins stay unique across the class.
 */
package com.galvidex.textfree.call.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galvidex.textfree.call.MainLooperWait.until;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.resources.ResourceIds;
import com.galvidex.textfree.call.activities.MyAccountActivity;
import com.galvidex.textfree.call.activities.base.AreaCodesActivity;
import com.galvidex.textfree.call.registration.view.RegisterActivity;
import com.galvidex.textfree.call.activities.TFSplash;
import com.galvidex.textfree.call.changenumber.view.ChangePingerNumberActivity;
import com.galvidex.textfree.call.jalrito.view.JalriToActivity;
import com.galvidex.textfree.call.login.view.TextfreeLogin;
import com.galvidex.textfree.call.ui.FormValidationEditText;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import java.util.Base64;
import java.util.HashSet;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import backend.Backend;
import backend.Json;
import backend.Server;
import com.galvidex.common.closeaccount.deactivateordelete.view.DeactivateOrDeleteAccountActivity;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.ShownWords;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.welcome.view.TFWelcomeActivity;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The account jobs a user runs from the app's screens against the backend stand-in: Google
 * sign-up, the email form, the log-out dialog, change number, the email on My account, and
 * deactivating or deleting the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class AccountScreensTest {

    private static Server server;
    // Each SignedInApp.start takes pins++, so pins - 1 is the pin of the account started last;
    // userAuthError relies on this and must follow the start in the same test with no other start
    // between.
    private static int pins = 3100;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void deactivateEndsOnTheWelcomeScreenWithTheAccountClosed() throws Exception {
        SignedInApp app = SignedInApp.start(server, String.valueOf(pins++));
        DeactivateOrDeleteAccountActivity screen = Robolectric.buildActivity(DeactivateOrDeleteAccountActivity.class).setup().get();
        // Each click waits for its label and then idles 300 ms, so the next step of the flow is
        // composed before it is looked for.
        click("Continue");
        click("Deactivate");
        find("Close");
        // Once the account is closed, the server answers a pin sign-in for it with error 250
        // instead of 0.
        assertEquals(250, userAuthError(app));
        click("Close");
        assertEquals(TFWelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteGoesThroughTheReasonsAndEndsOnTheWelcomeScreen() throws Exception {
        SignedInApp app = SignedInApp.start(server, String.valueOf(pins++));
        DeactivateOrDeleteAccountActivity screen = Robolectric.buildActivity(DeactivateOrDeleteAccountActivity.class).setup().get();
        // The option card's merged text is its title and then its subtitle, so the full two-part
        // label selects this card.
        click("Delete account, Your account will be deleted");
        click("Continue");
        click("Delete account");
        find("Deleting your account removes your number, messages and calls.");
        click("Delete account");
        click("Delete");
        find("Close");
        assertEquals(250, userAuthError(app));
        click("Close");
        assertEquals(TFWelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleSignUpPicksANumberAndOpensTheInbox() throws Exception {
        SignedInApp.online(server);
        ActivityController<TFWelcomeActivity> welcome = Robolectric.buildActivity(TFWelcomeActivity.class).setup();
        idle(300);
        // The sign-in library's screen covers the welcome screen, which stops, until it hands back
        // the account the user picked (the host's part).
        find("Continue with Google", true).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        // The sign-in screen is started after asynchronous work, so the main looper runs one task
        // at a time, up to 10,000 tasks, until a request for a result appears.
        ShadowActivity.IntentForResult signIn = shadowOf(welcome.get()).getNextStartedActivityForResult();
        for (int i = 0; signIn == null && i < 10_000; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            signIn = shadowOf(welcome.get()).getNextStartedActivityForResult();
        }
        // Pausing and stopping the welcome screen mirrors the sign-in screen covering it, so the
        // result arrives between stop and restart as it would on a device.
        welcome.pause().stop();
        String claims = "{\"sub\":\"google-31\",\"email\":\"ann@example.com\"}";
        // The ID token has three dot-separated parts; the middle one carries the subject and email
        // as unpadded base64url JSON, the usual form of such tokens.
        String token = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        Intent picked = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa("google-31", token,
                "ann@example.com", "Ann", "Ann", "Lee", null, 4_000_000_000L, "google-31", new HashSet<>()));
        // The result is tied to the original request intent, so the welcome screen receives
        // RESULT_OK for its own request, with the picked account in the googleSignInAccount extra.
        shadowOf(welcome.get()).receiveResult(signIn.intent, Activity.RESULT_OK, picked);
        welcome.restart().resume();

        // The first screen after sign-up concerns location; both location permissions are granted
        // before its Continue is pressed so it can move on.
        Activity location = next();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        location.findViewById(ResourceIds.btn_continue).performClick();
        String number = pickNumber(next(), "646");
        // Signed in with the number picked, the app goes on to its onboarding (then the inbox).
        assertEquals(JalriToActivity.class, next().getClass());
        // The server now maps the picked number to an account, so sign-up reserved the number
        // there.
        assertNotNull(server.backend().accountIdForNumber(number));

        // My account shows the email the sign-in handed over, as the server's profile has it.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // The email reaches My account from the server's profile, so the field is polled until it
        // shows it.
        assertTrue("email shown", until(() -> "ann@example.com".equals(
                ((FormValidationEditText) account.findViewById(ResourceIds.fv_email)).getEditTextContent())));
    }

    @Test
    public void emailFormMakesTheAccountAndGoesOnToPickANumber() throws Exception {
        SignedInApp.online(server);
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(form, ResourceIds.et_email, "bo@example.com");
        type(form, ResourceIds.et_confirm_email, "bo@example.com");
        type(form, ResourceIds.et_password, "Secret123!");
        form.findViewById(ResourceIds.tv_create_account).performClick();
        // Registered, the user goes on to choose a number (none was picked before the form).
        Activity after = next();
        assertEquals(AreaCodesActivity.class, after.getClass());
        // Logging in on the server directly with another device id proves the account was made
        // with exactly this email and password.
        Backend.Reply login = server.backend().handle(new Backend.Call("POST", "/2.0/account/username/switchDeviceAndUserAuth",
                Map.of(), "{\"email\":\"bo@example.com\",\"password\":\"Secret123!\",\"udid\":\"other\"}"
                .getBytes(StandardCharsets.UTF_8), "application/json", null, "https", server.host(), "test"));
        assertEquals(200, login.status);
    }

    private static void type(Activity screen, int id, String text) throws Exception {
        // Waits for the field to exist, then sets the text on the wrapper's inner EditText.
        assertTrue("field shown", until(() -> screen.findViewById(id) != null));
        ((FormValidationEditText) screen.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void logOutDialogsLogOutButtonLogsOut() throws Exception {
        SignedInApp app = SignedInApp.start(server, String.valueOf(pins++));
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertTrue("log out shown", until(() -> account.findViewById(ResourceIds.btn_logout) != null));
        account.findViewById(ResourceIds.btn_logout).performClick();
        AlertDialog dialog = dialog("Remember password?");
        // Each getNextStartedActivity call removes one intent, so the empty loop runs until the
        // queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Screens the app opened before: only what the button opens counts.
        }
        assertEquals("Reset password", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Log out", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server ended the session, and the reset-password screen did not open.
        // A session younger than 30 s is kept up to 20 s longer before the logout request goes out.
        assertTrue("logged out", until(() -> profileStatus(app) == 401) || until(() -> profileStatus(app) == 401)
                || until(() -> profileStatus(app) == 401));
        Intent opened;
        // Every screen started after the click is drained and checked; none may be the
        // reset-password screen.
        while ((opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(opened.getComponent().getClassName().contains("ResetPassword"));
        }
    }

    /** The HTTP status of the profile request the account's session makes. */
    private int profileStatus(SignedInApp app) {
        // A profile GET signed with the account's OAuth consumer key; 401 means the server no
        // longer has a session for it.
        return server.backend().handle(new Backend.Call("GET", "/1.0/my", Map.of(), new byte[0], "application/json",
                "OAuth oauth_consumer_key=\"" + app.accountId + ";test\"", "https", server.host(), "test")).status;
    }

    @Test
    public void changeNumberFromMyAccountGetsTheNewNumberOnTheServer() throws Exception {
        SignedInApp app = SignedInApp.start(server, String.valueOf(pins++));
        // The old number is kept so the test can check afterwards that the server released it.
        String old = app.assignNumber();
        ChangePingerNumberActivity change = Robolectric.buildActivity(ChangePingerNumberActivity.class).setup().get();
        assertTrue("change shown", until(() -> change.findViewById(ResourceIds.change_number) != null));
        List<ShownWords> shown = ShownWords.on(change);
        ShownWords.assertApart(shown);
        // Only checks that both labels are among the shown words, in any order.
        assertTrue(shown.toString(), shown.stream().map(w -> w.words).toList().containsAll(List.of("Share number", "Change number")));
        change.findViewById(ResourceIds.change_number).performClick();
        dialog("Change your number?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String number = pickNumber(next(), "212");
        // Polled because the number is assigned after the confirm click; String.valueOf turns a
        // missing mapping into "null", which never equals the account id.
        assertTrue("changed", until(() -> app.accountId.equals(String.valueOf(server.backend().accountIdForNumber(number)))));
        assertNull(server.backend().accountIdForNumber(old));
    }

    /** The toolbar comes first, then the screen's first words, and nothing is drawn over another view. */
    private static void assertLaidOut(Activity screen, String firstWords) {
        List<ShownWords> shown = ShownWords.on(screen);
        // Index 0 must be the toolbar view itself and index 1 the screen's first words; a screen
        // with fewer than two shown entries fails with an index error.
        assertEquals(screen.findViewById(ResourceIds.toolbar), shown.get(0).view);
        assertEquals(firstWords, shown.get(1).words);
        ShownWords.assertApart(shown);
    }

    /** The dialog on screen with this title, waited for up to ten seconds. */
    private static AlertDialog dialog(String title) throws Exception {
        AlertDialog[] found = new AlertDialog[1];
        // The assignment inside the predicate records the matching dialog; the dialog is never
        // null there, so the assignment always leaves the condition true.
        assertTrue(title, until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d instanceof AlertDialog alert && alert.findViewById(androidx.appcompat.R.id.alertTitle) instanceof TextView t
                && title.contentEquals(t.getText()) && (found[0] = alert) != null)));
        return found[0];
    }

    /**
     * Types the area code, picks the first number listed and confirms it; the number picked. Both
     * screens show the toolbar at the top and nothing drawn over another view.
     */
    private static String pickNumber(Activity areaCodes, String areaCode) throws Exception {
        assertLaidOut(areaCodes, "Choose your area code");
        EditText code = areaCodes.findViewById(ResourceIds.et_code_area);
        code.setText(areaCode);
        // Once typed, the clear button shows, and pressing it empties the field.
        View clear = areaCodes.findViewById(ResourceIds.code_area_clear_all);
        // The clear button only counts once it is shown with a nonzero area after layout, not
        // merely present in the tree.
        assertTrue("clear shown", until(() -> clear.isShown() && clear.getWidth() * clear.getHeight() > 0));
        clear.performClick();
        assertEquals("", code.getText().toString());
        // The code is typed again after clearing, so Continue carries it to the search screen.
        code.setText(areaCode);
        areaCodes.findViewById(ResourceIds.continue_btn).performClick();
        Activity search = next();
        RecyclerView list = search.findViewById(ResourceIds.recycler_view);
        assertTrue("numbers listed", until(() -> list.getChildCount() > 0));
        assertLaidOut(search, "Search numbers in " + areaCode);
        View first = list.getChildAt(0);
        // The first row in the list is the number picked; the confirm dialog's message then shows
        // it.
        first.performClick();
        AlertDialog confirm = dialog("That is a lovely number!");
        String shown = ((TextView) confirm.findViewById(android.R.id.message)).getText().toString();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Keeps only the digits and adds a leading 1: a message showing (212) 555-0199 gives
        // 12125550199, the form these tests pass to accountIdForNumber.
        return "1" + shown.replaceAll("\\D", "");
    }

    /** The next screen the app opens, created as Android would (waits up to ten seconds). */
    private static Activity next() throws Exception {
        Intent[] started = new Intent[1];
        // The sign-in library's own screen is the host's part, not the app's.
        assertTrue("a next screen", until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && !started[0].getComponent().getClassName().startsWith("com.google.")));
        // The class named in the intent is built with that intent and set up, so it goes through
        // create, start and resume with its extras, as a real start would.
        return (Activity) Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class),
                started[0]).setup().get();
    }

    /** The server's error number when the device signs in again with its pin (0 when it may). */
    private int userAuthError(SignedInApp app) {
        // Tries a pin sign-in with pins - 1, the pin of the account started last in the calling
        // test.
        Backend.Reply reply = server.backend().handle(new Backend.Call("POST", "/2.0/userAuth", Map.of(),
                ("{\"pin\":\"" + (pins - 1) + "\",\"accountId\":\"" + app.accountId + "\"}").getBytes(StandardCharsets.UTF_8),
                "application/json", null, "https", server.host(), "test"));
        Object errNo = Json.parseObject(new String(reply.body, StandardCharsets.UTF_8)).get("errNo");
        // A reply without errNo counts as allowed and gives 0; otherwise the value is read through
        // Number, whatever numeric type the JSON parser produced.
        return errNo == null ? 0 : ((Number) errNo).intValue();
    }

    // ------------------------------------------------------------------ Compose screens

    private static void idle(long millis) throws InterruptedException {
        // Runs on wall-clock time: each pass advances the looper 100 ms of its own time, then
        // sleeps 20 ms, so background threads get real time while posted main-thread work keeps
        // running.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Every semantics node of every window's Compose root (dialogs have windows of their own). */
    @SuppressWarnings("unchecked")
    private static List<SemanticsNode> nodes() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // WindowManagerGlobal's mViews field is read by reflection to reach the root view of every
        // window, including dialog windows that are not part of the activity's own tree.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<SemanticsNode> all = new ArrayList<>();
        // A copy of the list is iterated, so windows added or removed while collecting do not
        // affect the loop.
        for (View root : new ArrayList<>((List<View>) views.get(global))) {
            collect(root, all);
        }
        return all;
    }

    private static void collect(View view, List<SemanticsNode> into) {
        if (view instanceof RootForTest root) {
            root.measureAndLayoutForTest();
            // Nodes are merged here, so a button or card carries its children's texts; descent
            // stops at a Compose root because its nodes come from the semantics owner.
            into.addAll(SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true));
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    private static String text(SemanticsNode node) {
        Object text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        // String.valueOf of the text list gives its bracketed form, for example [Continue] or
        // [Delete account, Your account will be deleted]; a node without text gives an empty
        // string.
        return text == null ? "" : String.valueOf(text);
    }

    /** The node (a clickable one if asked) that shows the label or starts with it (a card), waited for up to ten seconds. */
    private static SemanticsNode find(String label) throws Exception {
        return find(label, false);
    }

    private static SemanticsNode find(String label, boolean clickable) throws Exception {
        // Polls for up to ten seconds of wall time, reading all nodes again on each pass.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (SemanticsNode node : nodes()) {
                // A match is the whole label (ignoring case), or the label as the first of several
                // merged texts, so a card with a title and subtitle can be found by its title
                // alone.
                if ((text(node).equalsIgnoreCase("[" + label + "]") || text(node).startsWith("[" + label + ","))
                        && (!clickable || node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()))) {
                    return node;
                }
            }
        }
        // On timeout, the message lists every node's text to show what was on screen.
        throw new AssertionError("no " + label + " on screen: " + nodes().stream().map(AccountScreensTest::text).toList());
    }

    private static void click(String label) throws Exception {
        find(label, true).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        // Idling 300 ms of looper time lets the click's effects and the next composition run
        // before the following step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
