/*
 * Signs in a fresh account against an in-process server and sends the app's logout request. It
 * then checks both sides: the backend refuses the old session with 401, and after TFService.reset
 * the app's auth state changes, the user is no longer signed in and the user repository holds no
 * pin. The server is shared by the class's tests and is started and stopped once.
 */
package logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import backend.Backend;
import backend.Server;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.user.repository.FlavorUserRepository;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.app.TFService;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Logging out as the app's logout task does: the logout request ends the session on the server,
 * then the service's reset drops what the app kept of it: its authentication and the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class LogoutRequestTest {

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
    public void logoutEndsTheServerSessionAndLeavesNobodySignedIn() throws Exception {
        // Signs in with pin "8100". The session's accountId and userId are used below to address
        // the server directly.
        SignedInApp app = SignedInApp.start(server, "8100");
        // call() returns the answer as a Message; if the answer is an error, its obj becomes the
        // failure text.
        Message answer = new LogoutRequest().call();
        assertFalse(String.valueOf(answer.obj), MessageHelper.isError(answer));

        // The key names the user as "accountId-userId", so the backend checks that user's session.
        // Logout cleared its token, which makes the backend answer 401.
        Backend.Reply after = server.backend().handle(new Backend.Call("GET", "/1.0/account/status", Map.of(), null,
                null, "OAuth oauth_consumer_key=\"" + app.accountId + "-" + app.userId + ";x\"", "https", server.host(), "test"));
        assertEquals(401, after.status);

        TFService service = app.get(TFService.class);
        service.reset(true, true);
        assertEquals(1, app.get(ConnectionManager.class).getAuthState());
        // The app no longer holds a signed-in user (the profile is cleared in the background).
        for (int i = 0; i < 400 && service.isSignedIn(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(service.isSignedIn());
        assertNull(app.get(FlavorUserRepository.class).getUser().getPin());
    }
}
