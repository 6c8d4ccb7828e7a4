/*
 * Opens the settings screen for a signed-in user in a 360 by 760 dp window and checks where the
 * shared banner view is placed. After setup the main looper is idled so that queued work finishes;
 * the banner singleton must then sit in the screen's ad slot with a measured width. The settings
 * rows are drawn with Compose and are found by bounds, which walks the view tree down to a Compose
 * root and searches its semantics nodes by text. A row must lie below the bottom of the slot and
 * above the bottom of the window.
 */
package com.galvidex.misadex.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.lifecycle.Lifecycle;
import app.resources.ResourceIds;
import backend.Server;
import com.galvidex.misadex.ui.BannerAdView;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.ShownWords;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.SettingsActivity;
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
 * A signed-in user's screen with a banner slot resumes with the banner view in its slot, laid out:
 * the banner's paid default ad (the ad network with its unit, which has no fill) is made with it,
 * and the screen's own content (the settings list) is shown below it at phone size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class, qualifiers = "w360dp-h760dp",
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class BannerScreenTest {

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
    public void signedInScreenResumesWithTheBannerInItsSlot() throws Exception {
        // Pin 4411 gives this class an account of its own on the server.
        SignedInApp.start(server, "4411");
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Runs the work queued during setup before any check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        ViewGroup slot = screen.get().findViewById(ResourceIds.ad_view_below);
        // getInstance returns one shared view; the check requires this screen's slot to be its
        // parent.
        assertSame(slot, BannerAdView.getInstance().getParent());
        // A width above zero shows that the banner was measured in the layout, not just attached.
        assertTrue(BannerAdView.getInstance().getMeasuredWidth() > 0);

        // Below the banner, the settings list shows its rows on the screen.
        List<ShownWords> shown = ShownWords.on(screen.get());
        ShownWords.assertApart(shown);
        // The first shown words are the screen's title.
        assertEquals("Settings", shown.get(0).words);
        // The slot's position in window coordinates; index 1 is its top y.
        int[] banner = new int[2];
        slot.getLocationInWindow(banner);
        // Retried through SignedInApp.eventually, because the Compose rows can need further layout
        // passes before they have bounds.
        assertTrue("a settings row shown below the banner", SignedInApp.eventually(() -> {
            androidx.compose.ui.geometry.Rect row = bounds(screen.get().getWindow().getDecorView(), "Account info");
            // For example, a slot at y 80 with height 50 needs the row to start at 130 or lower
            // and to end within the decor view's height.
            return row != null && row.getHeight() > 0 && row.getTop() >= banner[1] + slot.getHeight()
                    && row.getBottom() <= screen.get().getWindow().getDecorView().getHeight();
        }));
    }

    /** Where the Compose node that shows the text is drawn in the window, or null. */
    private static androidx.compose.ui.geometry.Rect bounds(View view, String text) {
        // For a Compose host view, forces measure and layout so the bounds are current, then
        // searches all of its semantics nodes.
        if (view instanceof RootForTest root) {
            root.measureAndLayoutForTest();
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true)) {
                // A node without a Text property gives null instead of throwing.
                List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
                // The first node with an entry that exactly equals the text wins.
                if (texts != null && texts.stream().anyMatch(t -> text.equals(t.getText()))) {
                    return node.getBoundsInWindow();
                }
            }
        } else if (view instanceof ViewGroup group) {
            // Searches the children depth first and returns the first match.
            for (int i = 0; i < group.getChildCount(); i++) {
                androidx.compose.ui.geometry.Rect found = bounds(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when the view is neither a Compose root with the text nor a group that contains
        // one.
        return null;
    }
}
