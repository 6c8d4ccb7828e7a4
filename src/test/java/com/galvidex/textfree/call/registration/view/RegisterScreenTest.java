package com.galvidex.textfree.call.registration.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import app.resources.ResourceIds;
import backend.Server;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The sign-up screen: it resumes showing the email sign-up form (its fragment with the email and
 * password fields).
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
    public void signUpScreenShowsTheEmailForm() {
        PingerApplication.getInstance().getSharedPreferences("com.galvidex.network.prefs", Context.MODE_PRIVATE).edit()
                .putString("key.pingerrestrequest.hostname", server.host()).commit();
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        assertEquals(Lifecycle.State.RESUMED, screen.get().getLifecycle().getCurrentState());

        Fragment form = screen.get().getSupportFragmentManager().findFragmentById(ResourceIds.create_account_fragment);
        assertTrue(String.valueOf(form), form instanceof RegisterWithEmailFragment);
        assertNotNull(screen.get().findViewById(ResourceIds.et_email));
        assertNotNull(screen.get().findViewById(ResourceIds.et_password));
    }
}
