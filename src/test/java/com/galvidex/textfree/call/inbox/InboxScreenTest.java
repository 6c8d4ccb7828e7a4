package com.galvidex.textfree.call.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import app.resources.ResourceIds;
import backend.Server;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.InboxActivity;
import com.galvidex.textfree.call.inbox.view.InboxFragment;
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
 * its container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class InboxScreenTest {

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
        assertEquals(Lifecycle.State.RESUMED, screen.get().getLifecycle().getCurrentState());

        Fragment list = screen.get().getSupportFragmentManager().findFragmentById(ResourceIds.inbox_fragment);
        assertTrue(String.valueOf(list), list instanceof InboxFragment);
        assertNotNull(list.getView());
        ViewGroup container = screen.get().findViewById(ResourceIds.inbox_fragment);
        assertEquals(container, list.getView().getParent());
    }
}
