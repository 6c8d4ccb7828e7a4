package com.galvidex.misadex.banner;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import androidx.lifecycle.Lifecycle;
import app.resources.ResourceIds;
import backend.Server;
import com.galvidex.misadex.ui.BannerAdView;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.SettingsActivity;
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
 * the banner's paid default ad (the ad network with its unit, which has no fill) is made with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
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
        SignedInApp.start(server, "4411");
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        ViewGroup slot = screen.get().findViewById(ResourceIds.ad_view_below);
        assertSame(slot, BannerAdView.getInstance().getParent());
        assertTrue(BannerAdView.getInstance().getMeasuredWidth() > 0);
    }
}
