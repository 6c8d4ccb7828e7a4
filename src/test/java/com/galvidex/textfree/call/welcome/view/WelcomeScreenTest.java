/*
 * Builds the welcome activity with Robolectric under the application and shadow named in @Config,
 * lets queued main-thread work run, and checks that the activity is still resumed afterwards.
 */
package com.galvidex.textfree.call.welcome.view;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The welcome screen a new user sees first: it builds its Google sign-in options and resumes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class WelcomeScreenTest {

    @Test
    public void welcomeScreenOpens() {
        // setup() takes the activity through create, start and resume in one call.
        TFWelcomeActivity screen = Robolectric.buildActivity(TFWelcomeActivity.class).setup().get();
        // Runs the tasks posted to the main looper during setup, so the state below is read after
        // them.
        ShadowLooper.idleMainLooper();
        assertEquals(Lifecycle.State.RESUMED, screen.getLifecycle().getCurrentState());
    }
}
