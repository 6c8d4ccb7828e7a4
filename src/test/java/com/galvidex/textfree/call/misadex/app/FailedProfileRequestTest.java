/*
 * Signs an app in and closes its account on the server through the deactivate call, then runs a
 * profile request directly. The test expects an error message whose what is 1021. It then idles
 * the main looper so whatever the failure posted to its listeners runs inside the test, where an
 * exception would fail it.
 */
package com.galvidex.textfree.call.misadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import backend.Server;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.net.requests.settings.GetProfile;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A profile request that fails (here: the account was closed on the server) reaches every listener
 * the app registered for it, the ad library's included, without stopping the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class FailedProfileRequestTest {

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
    public void failedProfileRequestIsDeliveredToItsListeners() throws Exception {
        SignedInApp app = SignedInApp.start(server, "9100");
        server.backend().handle(new backend.Backend.Call("POST", "/1.0/account/deactivate", java.util.Map.of(), null,
                null, "OAuth oauth_consumer_key=\"" + app.accountId + "-" + app.userId + ";x\"", "https", server.host(), "test"));

        // call() hands back the resulting Message, so the error can be checked on the test thread
        // without waiting.
        Message answer = new GetProfile().call();
        assertTrue(MessageHelper.isError(answer));
        assertEquals(1021, answer.what);
        // No assertion follows: the idle itself is the check, passing only if delivering the
        // failure on the main thread throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
