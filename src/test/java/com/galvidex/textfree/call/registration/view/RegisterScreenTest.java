/*
 * Drives RegisterActivity and the number-picking screens under Robolectric against a local server
 * started once for the class. The test builds each screen by hand: next takes the next intent the
 * application recorded as started and passes it to open, which creates that activity and brings it
 * to the resumed state. shown and message find dialogs by the text of their message view, and
 * every wait goes through MainLooperWait.until. The second test counts the registration requests
 * the backend received before and after the valid press, so one press must add exactly one.
 */
package com.galvidex.textfree.call.registration.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galvidex.textfree.call.MainLooperWait.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import app.resources.ResourceIds;
import backend.Server;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.base.AreaCodesActivity;
import com.galvidex.textfree.call.jalrito.view.JalriToActivity;
import com.galvidex.textfree.call.ui.FormValidationEditText;
import com.galvidex.textfree.call.upsellsubscription.view.UpsellSubscriptionActivity;
import java.util.HashSet;
import java.util.Set;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import registration.AssignNumberMode;

/**
 * The sign-up screen: it resumes showing the email sign-up form (its fragment with the email and
 * password fields); after a number is picked, one press of Create account registers once and goes on
 * with the number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class RegisterScreenTest {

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
    public void signUpScreenShowsTheEmailForm() throws Exception {
        // The hostname is stored before the activity is built, so the screen's requests go to the
        // local server.
        PingerApplication.getInstance().getSharedPreferences("com.galvidex.network.prefs", Context.MODE_PRIVATE).edit()
                .putString("key.pingerrestrequest.hostname", server.host()).commit();
        // Robolectric's setup takes the activity through create, start and resume, which the
        // lifecycle check below relies on.
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        assertEquals(Lifecycle.State.RESUMED, screen.get().getLifecycle().getCurrentState());

        Fragment form = screen.get().getSupportFragmentManager().findFragmentById(ResourceIds.create_account_fragment);
        assertTrue(String.valueOf(form), form instanceof RegisterWithEmailFragment);
        assertNotNull(screen.get().findViewById(ResourceIds.et_email));
        assertNotNull(screen.get().findViewById(ResourceIds.et_password));
        // Coming to the front with no one signed in, the app reports its permissions to the server.
        assertTrue("permissions reported", until(() -> server.backend().logs().stream().anyMatch(e -> "permissions".equals(e.get("_kind")))));
    }

    @Test
    public void afterAPickedNumberOnePressRegistersOnceAndGoesOnWithTheNumber() throws Exception {
        SignedInApp.online(server);
        Activity areaCodes = open(AreaCodesActivity.createIntent(RuntimeEnvironment.getApplication(), AssignNumberMode.REGISTRATION));
        ((EditText) areaCodes.findViewById(ResourceIds.et_code_area)).setText("212");
        // Continuing with area code "212" starts the number list, which next() then opens.
        areaCodes.findViewById(ResourceIds.continue_btn).performClick();
        RecyclerView numbers = next().findViewById(ResourceIds.recycler_view);
        assertTrue("numbers listed", until(() -> numbers.getChildCount() > 0));
        // Tapping the first listed number brings up a confirmation dialog whose message starts
        // with "Is (212)".
        numbers.getChildAt(0).performClick();
        AlertDialog confirm = (AlertDialog) shown("Is (212)");
        // The number is the message's digits with "1" in front; for a message such as "Is (212)
        // 555-0100 ok?" this gives "12125550100". Any other digits in the message would be
        // included as well.
        String number = "1" + message(confirm).replaceAll("\\D", "");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity form = next();
        // The two-letter password must be refused with the "Invalid password" dialog. The
        // registration count is read only afterwards, so only the valid press is measured.
        createAccount(form, "ann.one@example.com", "ab");
        shown("Invalid password");
        long before = registrations();
        createAccount(form, "ann.one@example.com", "Secret123!");
        // The account gets the number, and the upsell and the onboarding open, with no error.
        Set<String> opened = new HashSet<>();
        Set<String> following = Set.of(UpsellSubscriptionActivity.class.getName(), JalriToActivity.class.getName());
        assertTrue("upsell and onboarding", until(() -> {
            // getNextStartedActivity removes each intent it returns, so every check drains all
            // started intents into the set, which keeps them across checks.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                opened.add(i.getComponent().getClassName());
            }
            return opened.containsAll(following);
        }));
        // Equality rather than containment, so no activity other than the upsell and the
        // onboarding was started.
        assertEquals(following, opened);
        assertEquals(before + 1, registrations());
        // The backend must hold an account for exactly the number read from the confirmation
        // dialog.
        assertNotNull(server.backend().accountIdForNumber(number));
        // Any dialog still showing may only have an empty message (a dialog without a message
        // view) or be the earlier password dialog.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && !Set.of("", "Invalid password").contains(message(d))));

        // The same email on the form again is taken.
        createAccount(open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)), "ann.one@example.com", "Secret123!");
        // A fresh sign-up screen with the same email must show the taken-email dialog.
        shown("This email is already taken.");
    }

    private static long registrations() {
        // A request counts only when its method and path string equal "POST
        // /2.0/account/registerWithLang" exactly.
        return server.backend().received().stream().filter("POST /2.0/account/registerWithLang"::equals).count();
    }

    /** Fills the form as a user does and presses Create account. */
    private static void createAccount(Activity form, String email, String password) throws Exception {
        // The fields are looked up only once the password field exists on the form.
        assertTrue("form shown", until(() -> form.findViewById(ResourceIds.et_password) != null));
        ((FormValidationEditText) form.findViewById(ResourceIds.et_email)).getEditText().setText(email);
        ((FormValidationEditText) form.findViewById(ResourceIds.et_confirm_email)).getEditText().setText(email);
        ((FormValidationEditText) form.findViewById(ResourceIds.et_password)).getEditText().setText(password);
        // Both email fields get the same address, so the form's confirmation check is satisfied
        // and only the password decides.
        form.findViewById(ResourceIds.tv_create_account).performClick();
    }

    /** The dialog on screen whose message starts so, waited for up to ten seconds. */
    private static Dialog shown(String start) throws Exception {
        // A one-element array lets the lambda record the matching dialog; the assignment is never
        // null, so it does not change what anyMatch returns.
        Dialog[] found = new Dialog[1];
        assertTrue(start, until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && message(d).startsWith(start) && (found[0] = d) != null)));
        return found[0];
    }

    private static String message(Dialog dialog) {
        // A dialog with no message view gives "", which the check after the registration treats as
        // allowed.
        return dialog.findViewById(android.R.id.message) instanceof TextView t ? t.getText().toString() : "";
    }

    /** The next screen the app opens, created as Android would (waits up to ten seconds). */
    private static Activity next() throws Exception {
        // Holds the intent found inside the lambda; until keeps asking until an intent has been
        // recorded as started.
        Intent[] started = new Intent[1];
        assertTrue("a next screen", until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null));
        return open(started[0]);
    }

    private static Activity open(Intent intent) throws Exception {
        // The activity class comes from the intent's component, and the intent itself is passed
        // in, so the screen sees its extras; setup brings the activity to the resumed state.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }
}
