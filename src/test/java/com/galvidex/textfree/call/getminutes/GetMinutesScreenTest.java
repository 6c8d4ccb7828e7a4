/*
 * Robolectric tests drive the get-minutes activity against one backend that is started once for
 * the class and shared by both tests, each of which signs in its own account through SignedInApp.
 * The first test seeds a voice balance on the server and runs the refresh requests so VoiceManager
 * picks it up. It then opens the screen and reads its visible words by walking the view tree with
 * texts. The second test waits for the Google-account dialog and checks that its button starts the
 * sync settings. Dialogs are matched by showing, which joins the visible text of each shown
 * dialog's window.
 */
package com.galvidex.textfree.call.getminutes;

import static com.galvidex.textfree.call.MainLooperWait.idle;
import static com.galvidex.textfree.call.MainLooperWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import backend.Server;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.ShownWords;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.GetMinutes;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.textfree.call.app.usecase.TriggerUserRequestsAtAppRefresh;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The get-minutes screen: the balance it reads from the server, its offers, and what it shows when
 * minutes can't be bought here (no Google Play services, no Google account): nothing is bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class GetMinutesScreenTest {

    // Started in startBackend before any test runs and stopped in stopBackend after all of them,
    // so both tests' accounts live on the same server.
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
    public void showsTheBalanceAndTheOffersAndBuysNothingWithoutPlayServices() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2931");
        // Puts 5 minutes on the server side only; the app learns of them after the refresh on the
        // next line, so the check polls with eventually until VoiceManager reports 5.
        server.backend().addVoiceBalance(Long.parseLong(app.accountId), 5, 0);
        app.await((s, c) -> app.get(TriggerUserRequestsAtAppRefresh.class).runRefreshRequests(c));
        assertTrue(SignedInApp.eventually(() -> app.get(VoiceManager.class).getRemainingMinutes() == 5));

        // setup takes the activity through create, start and resume; idle then runs the pending
        // main-looper work so the balance text is bound before it is read.
        GetMinutes screen = Robolectric.buildActivity(GetMinutes.class).setup().get();
        idle();
        View root = screen.getWindow().getDecorView();
        assertEquals("5 minutes remaining", ((TextView) root.findViewById(R.id.minutes_left_text)).getText().toString());
        // Only TextViews that are themselves VISIBLE are collected, so hidden labels cannot
        // satisfy the contains checks below.
        List<String> words = texts(root, new ArrayList<>());
        ShownWords.assertApart(ShownWords.on(screen));
        assertTrue(words.toString(), words.contains("Additional offers"));
        assertTrue(words.toString(), words.contains("No videos are available right now."));
        assertTrue(words.toString(), words.contains("You can lose your minutes. By earning minutes you agree to the terms of use."));
        // Play services are not on this device: the screen says so and lists nothing to buy.
        assertTrue(until(() -> showing("Google Play services")));
        // An empty offer container with its progress bar gone shows the screen stopped loading
        // instead of still waiting, and the balance is still 5 because nothing was bought.
        assertEquals(0, ((LinearLayout) root.findViewById(R.id.minutes_container)).getChildCount());
        assertEquals(View.GONE, root.findViewById(R.id.progress_bar_minutes).getVisibility());
        assertEquals(5, app.get(VoiceManager.class).getRemainingMinutes());
    }

    @Test
    public void withoutAGoogleAccountItOffersTheAccountSettings() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2932");
        Application context = app.get(Application.class);
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.buildActivity(GetMinutes.class).setup();
        assertTrue(until(() -> showing("A Google account is needed to buy minutes.")));
        // Drops the activities started so far, so getNextStartedActivity below returns the one the
        // dialog button starts.
        shadowOf(context).clearNextStartedActivities();

        // Takes the most recently created dialog, expected to be the one whose text showing just
        // matched.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        pressButton(dialog, "Show me");
        idle();
        Intent settings = shadowOf(context).getNextStartedActivity();
        assertEquals("android.settings.SYNC_SETTINGS", settings.getAction());
    }

    // Tries positive, then negative, then neutral, and clicks the first button whose label equals
    // label exactly; getButton gives null for a button the dialog lacks, hence the null check, and
    // a label found on no button fails the test.
    private static void pressButton(AlertDialog dialog, String label) {
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null && label.equals(dialog.getButton(which).getText().toString())) {
                dialog.getButton(which).performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " button");
    }

    /** Whether a dialog is up whose text holds these words. */
    private static boolean showing(String words) {
        // isShowing skips dialogs already dismissed; joining the texts with spaces lets a phrase
        // match across two adjacent text views.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && String.join(" ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())).contains(words)) {
                return true;
            }
        }
        return false;
    }

    // Depth-first, parent before children, appending into out and returning it so callers can pass
    // a fresh list inline; the instanceof in the loop condition skips the loop for plain views,
    // and children of a hidden group are still visited because only each TextView's own visibility
    // is checked.
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
