/*
 * Opens the migrate-back activity for the SIDELINE origin with a signed-in account and drives its
 * Compose buttons through the semantics tree rather than through views. root finds the Compose
 * root in the window, node looks up a test tag after a frame, text reads a label, and click fires
 * a node's click action and drains the main looper. The primary button's started intent is checked
 * against the store app's page. The secondary one shows a confirmation dialog; pressing Confirm
 * moves the account back, stores the server's number in the profile and opens the next screen.
 * Started activities are cleared first, so each check sees only what the button opened.
 */
package com.galvidex.textfree.call.migrateback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import backend.Server;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.jalrito.view.JalriToActivity;
import java.time.Duration;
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
 * The migrate-back screen: its primary button opens the origin app (its store page, as it is not
 * installed), and its secondary one, once the prompt is confirmed, takes the account back here and
 * opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class MigrateBackScreenTest {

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
    public void opensTheOriginAppOrMovesTheAccountBack() throws Exception {
        SignedInApp signedIn = SignedInApp.start(server, "2929");
        PingerApplication app = PingerApplication.getInstance();
        Intent open = new Intent(app, MigrateBackActivity.class).putExtra(MigrateBackActivity.MIGRATION_ORIGIN_ARG, "SIDELINE");
        MigrateBackActivity screen = Robolectric.buildActivity(MigrateBackActivity.class, open).setup().get();
        // The decor view is searched because the Compose content sits somewhere below it in the
        // view tree.
        RootForTest root = root(screen.getWindow().getDecorView());
        // Only the screens that its buttons open are looked at below.
        shadowOf(app).clearNextStartedActivities();
        assertEquals("Move back to the second-line app", text(node(root, "title_test_tag")));
        assertEquals("Open the second-line app", text(node(root, "primary_cta_test_tag")));

        click(node(root, "primary_cta_test_tag"));
        Intent store = shadowOf(app).getNextStartedActivity();
        // The origin app is not installed, so the primary button starts the store app's package
        // with a page query naming it.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString(), store.getDataString().contains("id=com.sideline.phone.number"));

        click(node(root, "secondary_cta_test_tag"));
        // The dialog appears after work the click starts, so the test waits until the latest
        // dialog is a showing AlertDialog.
        assertTrue("asked", SignedInApp.eventually(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Continue in the second-line app to keep using your number.",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // The account gets its number on the server now; the move back reads it into this app.
        String number = signedIn.assignNumber();
        // The number is assigned only after the prompt appears and before Confirm, so the profile
        // holding it afterwards shows that the move back read it from the server.
        pressButton(prompt, "Confirm");

        Intent[] home = new Intent[1];
        // The one-slot array keeps the intent the poll consumed, since a lambda can only write
        // through an effectively final reference.
        assertTrue("home opened", SignedInApp.eventually(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(number, signedIn.get(FlavorProfile.class).getPhoneNumber());
        // The home route checks the onboarding first; this device has granted no permissions yet.
        assertEquals(JalriToActivity.class.getName(), home[0].getComponent().getClassName());
    }

    private static void pressButton(AlertDialog dialog, String label) {
        // Buttons are matched by label, not role: the first of positive, negative and neutral
        // whose text matches is clicked, and if none matches the test fails.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null && label.equals(dialog.getButton(which).getText().toString())) {
                dialog.getButton(which).performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " button");
    }

    private static RootForTest root(View view) {
        if (view instanceof RootForTest) {
            return (RootForTest) view;
        }
        // This is a depth-first search. A view that is not a ViewGroup ends the loop at once. The
        // first Compose root in child order is returned, and null if none is found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RootForTest found = root(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The node with that test tag, after the next frame. */
    private static SemanticsNode node(RootForTest root, String tag) {
        // Advancing the looper 20 ms lets a pending frame run, and the forced measure and layout
        // bring the semantics tree up to date before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        root.measureAndLayoutForTest();
        // Nodes are read unmerged, so a button's label sits on a child node; that is why text
        // walks down to the children.
        for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), false, true)) {
            if (tag.equals(node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getTestTag(), () -> null))) {
                return node;
            }
        }
        throw new AssertionError("no " + tag);
    }

    /** The node's text, or its first child's that has one (a button's label). */
    private static String text(SemanticsNode node) {
        List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) {
            // Only the first text entry is returned; any further entries on the same node are
            // ignored.
            return text.get(0).getText();
        }
        for (SemanticsNode child : node.getChildren()) {
            String label = text(child);
            if (label != null) {
                return label;
            }
        }
        return null;
    }

    private static void click(SemanticsNode node) {
        // The click action runs directly; idling the main looper afterwards runs whatever it
        // posted, such as a dialog or an activity start.
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
