/*
 * Robolectric tests open InboxActivity for signed-in accounts, sharing one backend per class. They
 * check that the inbox fragment's view sits in its container, and that the toolbar's
 * switch-account button opens the drawer. The Compose account chooser in that drawer must show
 * "Add account", and its click action must start AddMultipleNumberPresentationActivity. They also
 * check that a drag on the Compose list causes a communications request, counted from the server's
 * received log, and that the phone layout holds while ads run. Compose content is read through its
 * semantics tree: nodes flattens it depth-first and text joins a node's text values.
 */
package com.galvidex.textfree.call.inbox;

import static com.galvidex.textfree.call.MainLooperWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import app.ads2.AdsController;
import app.customtabs.AdController;
import app.resources.ResourceIds;
import backend.Server;
import com.galvidex.common.multiple.accounts.view.AddMultipleNumberPresentationActivity;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.InboxActivity;
import com.galvidex.textfree.call.conversation.MessagingScreensTest;
import com.galvidex.textfree.call.inbox.view.InboxFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The inbox screen for a signed-in user: it resumes and puts its list (the inbox fragment) into
 * its container; the toolbar's switch-account button opens the account chooser in the drawer, whose
 * "Add account" opens its screen; a pull down on the list asks the server for new messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class InboxScreenTest {

    // Shared by all tests in the class; each test signs in a different account on it.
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
    public void signedInUserSeesTheInboxList() throws Exception {
        SignedInApp.start(server, "7900");
        ActivityController<InboxActivity> screen = Robolectric.buildActivity(InboxActivity.class).setup();
        // setup drives the activity through create, start and resume, so RESUMED means none of
        // those steps left it earlier.
        assertEquals(Lifecycle.State.RESUMED, screen.get().getLifecycle().getCurrentState());

        Fragment list = screen.get().getSupportFragmentManager().findFragmentById(ResourceIds.inbox_fragment);
        assertTrue(String.valueOf(list), list instanceof InboxFragment);
        assertNotNull(list.getView());
        ViewGroup container = screen.get().findViewById(ResourceIds.inbox_fragment);
        // The fragment's view must be a direct child of the view with the inbox_fragment id, not
        // nested further inside it.
        assertEquals(container, list.getView().getParent());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void switchAccountOpensTheChooserWhoseAddAccountOpensItsScreen() throws Exception {
        SignedInApp app = SignedInApp.start(server, "7901");
        app.assignNumber();
        Application context = app.get(Application.class);
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        View button = inbox.findViewById(ResourceIds.switch_account_button);
        // Shown, and pressable once the accounts are known.
        assertTrue("switch account", until(() -> button.isShown() && button.hasOnClickListeners()));
        assertTrue("pressable with room", button.getWidth() > 0 && button.getHeight() > 0);
        View chooser = inbox.findViewById(ResourceIds.account_selector);
        // The chooser is already inflated inside the closed drawer, so it exists but is not shown
        // until the drawer opens.
        assertFalse("the chooser waits in the closed drawer", chooser.isShown());

        button.performClick();
        DrawerLayout drawer = inbox.findViewById(ResourceIds.drawer_layout);
        // The drawer slides in as each frame's drawing moves it on (Robolectric draws no frames).
        assertTrue("drawer open", until(() -> {
            // Each poll advances the drawer's settle animation one step; without this call the
            // drawer would never reach its open position.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) && chooser.isShown();
        }));
        List<String> words = new ArrayList<>();
        // The chooser's first child is taken as the Compose root; the unmerged semantics tree
        // keeps each text as its own node.
        for (SemanticsNode node : nodes(((ViewRootForTest) ((ViewGroup) chooser).getChildAt(0)).getSemanticsOwner().getUnmergedRootSemanticsNode(), new ArrayList<>())) {
            words.add(text(node));
        }
        assertTrue(String.valueOf(words), words.containsAll(List.of("Choose an account", "Add account")));

        // Clears earlier started activities so the poll below sees only what Add account starts.
        shadowOf(context).clearNextStartedActivities();
        for (SemanticsNode node : nodes(((ViewRootForTest) ((ViewGroup) chooser).getChildAt(0)).getSemanticsOwner().getUnmergedRootSemanticsNode(), new ArrayList<>())) {
            if (text(node).equals("Add account")) {
                // The node carrying the text may have no click action itself, so the walk goes up
                // its ancestors and invokes the first OnClick it finds, then stops.
                for (SemanticsNode p = node; p != null; p = p.getParent()) {
                    if (p.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                        p.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                        break;
                    }
                }
                break;
            }
        }
        // A one-element array lets the polling lambda keep the intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] opened = new Intent[1];
        assertTrue("Add account opens its screen", until(() -> (opened[0] = shadowOf(context).getNextStartedActivity()) != null));
        assertEquals(AddMultipleNumberPresentationActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void pullingTheListDownStartsItsRefresh() throws Exception {
        SignedInApp.start(server, "7902").assignNumber();
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        View list = inbox.findViewById(ResourceIds.inbox_fragment);
        // Descends through first children until the Compose view root; every level before it must
        // be a ViewGroup, or the cast fails.
        while (!(list instanceof ViewRootForTest)) {
            list = ((ViewGroup) list).getChildAt(0);
        }
        // Baseline of communications requests before the pull, as the server log also holds those
        // made at sign-in and startup.
        long syncs = syncs();

        // A finger pulls the list down from its top by 400 px, in 20 moves.
        float top = nodes(((ViewRootForTest) list).getSemanticsOwner().getUnmergedRootSemanticsNode(), new ArrayList<>()).stream()
                .filter(n -> "INBOX_LIST".equals(n.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getTestTag(), () -> null)))
                .findFirst().orElseThrow().getBoundsInRoot().getTop() + 10;
        // Arguments are start x 100, start y top, dx 0 and dy 400; the 10 px offset below the
        // INBOX_LIST node's top edge puts the first touch inside the list.
        MessagingScreensTest.drag(list, 100, top, 0, 400);
        // Any request above the baseline counts as the refresh.
        assertTrue("the pull asks the server for new messages", until(() -> syncs() > syncs));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void phoneKeepsThePhoneLayoutWhileAdsAreShown() throws Exception {
        SignedInApp.start(server, "7903");
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        // A banner screen's ad controller has started and shows ads.
        FrameLayout container = new FrameLayout(inbox);
        // The controller gets a new FrameLayout as its container, so the ads it starts are not
        // placed in the inbox's own views.
        AdController ads = AdController.createAdController(false, false, inbox, () -> container);
        ads.onStart();
        assertTrue("ads available", AdsController.isAdsAvailable());

        // At 360 dp wide the screen must keep the phone layout even with ads available.
        assertFalse(inbox.isTabletLayout());
        ads.onDestroy();
    }

    private static long syncs() {
        // Counts logged requests starting with "GET /2.1/communications"; the log accumulates for
        // the whole class, so callers compare against a count taken earlier.
        return server.backend().received().stream().filter(r -> r.startsWith("GET /2.1/communications")).count();
    }

    // Pre-order: the node, then each child's subtree in order, all appended to out.
    private static List<SemanticsNode> nodes(SemanticsNode node, List<SemanticsNode> out) {
        out.add(node);
        for (SemanticsNode child : node.getChildren()) {
            nodes(child, out);
        }
        return out;
    }

    private static String text(SemanticsNode node) {
        StringBuilder words = new StringBuilder();
        // A node without a Text property yields the empty list, so text returns an empty string;
        // several values are concatenated with no separator.
        for (AnnotatedString text : node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> List.of())) {
            words.append(text.getText());
        }
        return words.toString();
    }
}
