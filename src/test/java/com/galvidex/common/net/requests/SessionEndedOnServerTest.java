/*
 * Ends a session on the server and checks that an ordinary user request still succeeds afterwards.
 * asTheApp sends raw calls straight to the backend with the app's account and user ids in the
 * OAuth header, without going through the app's network stack, so it can log the session out and
 * probe its status. GetUserNameRequest then goes through the app itself.
 */
package com.galvidex.common.net.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Message;

import backend.Backend;
import backend.Server;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.net.requests.account.GetUserNameRequest;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A user-level request answered 401 because the server ended the session: the app authenticates
 * again with the pin it kept and sends the request once more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class SessionEndedOnServerTest {

    private static Server server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    // A direct backend call with no body and no content type, so the status it returns is the
    // server's own view of the session.
    private static Backend.Reply asTheApp(SignedInApp app, String method, String path) {
        return server.backend().handle(new Backend.Call(method, path, Map.of(), null, null,
                "OAuth oauth_consumer_key=\"" + app.accountId + "-" + app.userId + ";x\"", "https", server.host(), "test"));
    }

    @Test
    public void requestRefusedWith401IsSentAgainAfterTheAppAuthenticatesWithItsPin() throws Exception {
        SignedInApp app = SignedInApp.start(server, "7100");
        // Logout ends the session only on the server; the app still holds its old credentials.
        assertEquals(200, asTheApp(app, "POST", "/1.0/account/logout").status);
        // Confirms that the session is really gone before the app's request runs.
        assertEquals(401, asTheApp(app, "GET", "/1.0/account/status").status);

        Message answer = new GetUserNameRequest().call();
        // The request must not come back as an error, even though its first attempt is answered
        // 401.
        assertFalse(String.valueOf(answer.obj), MessageHelper.isError(answer));
        // The same ids are accepted again, so the app's new authentication brought this session
        // back.
        assertEquals(200, asTheApp(app, "GET", "/1.0/account/status").status);
    }
}
