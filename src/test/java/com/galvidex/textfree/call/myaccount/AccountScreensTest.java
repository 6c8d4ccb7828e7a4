package com.galvidex.textfree.call.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import org.robolectric.annotation.Config;

/**
 * The account jobs a user runs from the app's screens against the backend stand-in: Google
 * sign-up, the email form, the log-out dialog, change number, the email on My account, and
 * deactivating or deleting the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class AccountScreensTest {

    private static Server server;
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
        click("Continue");
        click("Deactivate");
        find("Close");
        assertEquals(250, userAuthError(app));
        click("Close");
        assertEquals(TFWelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteGoesThroughTheReasonsAndEndsOnTheWelcomeScreen() throws Exception {
        SignedInApp app = SignedInApp.start(server, String.valueOf(pins++));
        DeactivateOrDeleteAccountActivity screen = Robolectric.buildActivity(DeactivateOrDeleteAccountActivity.class).setup().get();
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

    /** The server's error number when the device signs in again with its pin (0 when it may). */
    private int userAuthError(SignedInApp app) {
        Backend.Reply reply = server.backend().handle(new Backend.Call("POST", "/2.0/userAuth", Map.of(),
                ("{\"pin\":\"" + (pins - 1) + "\",\"accountId\":\"" + app.accountId + "\"}").getBytes(StandardCharsets.UTF_8),
                "application/json", null, "https", server.host(), "test"));
        Object errNo = Json.parseObject(new String(reply.body, StandardCharsets.UTF_8)).get("errNo");
        return errNo == null ? 0 : ((Number) errNo).intValue();
    }

    // ------------------------------------------------------------------ Compose screens

    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Every semantics node of every window's Compose root (dialogs have windows of their own). */
    @SuppressWarnings("unchecked")
    private static List<SemanticsNode> nodes() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<SemanticsNode> all = new ArrayList<>();
        for (View root : new ArrayList<>((List<View>) views.get(global))) {
            collect(root, all);
        }
        return all;
    }

    private static void collect(View view, List<SemanticsNode> into) {
        if (view instanceof RootForTest root) {
            root.measureAndLayoutForTest();
            into.addAll(SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true));
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    private static String text(SemanticsNode node) {
        Object text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        return text == null ? "" : String.valueOf(text);
    }

    /** The node (a clickable one if asked) that shows the label or starts with it (a card), waited for up to ten seconds. */
    private static SemanticsNode find(String label) throws Exception {
        return find(label, false);
    }

    private static SemanticsNode find(String label, boolean clickable) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (SemanticsNode node : nodes()) {
                if ((text(node).equalsIgnoreCase("[" + label + "]") || text(node).startsWith("[" + label + ","))
                        && (!clickable || node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()))) {
                    return node;
                }
            }
        }
        throw new AssertionError("no " + label + " on screen: " + nodes().stream().map(AccountScreensTest::text).toList());
    }

    private static void click(String label) throws Exception {
        find(label, true).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
