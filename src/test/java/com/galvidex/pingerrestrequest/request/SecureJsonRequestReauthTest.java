package com.galvidex.pingerrestrequest.request;

import static org.junit.Assert.assertEquals;

import app.account.Account2;
import backend.Backend;
import backend.Server;
import com.galvidex.common.account.repository.CombinedAccountRepository;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The same for the request library's requests: the user's accounts, fetched after the server ended
 * the session, come back once the app has authenticated again with the pin it kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class SecureJsonRequestReauthTest {

    // Static because @BeforeClass and @AfterClass run once for all the tests of the class.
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
    public void requestRefusedWith401IsSentAgainAfterTheAppAuthenticatesWithItsPin() throws Exception {
        // Registers an account with pin 7200 on the server, stores and selects it in the app,
        // saves the user id and pin, and authenticates once, so there is a session to end.
        SignedInApp app = SignedInApp.start(server, "7200");
        // The logout goes straight to the backend's handler rather than through the app, so the
        // app still holds its dead session; the OAuth header names the account and user as
        // accountId-userId.
        Backend.Reply ended = server.backend().handle(new Backend.Call("POST", "/1.0/account/logout", Map.of(), null, null,
                "OAuth oauth_consumer_key=\"" + app.accountId + "-" + app.userId + ";x\"", "https", server.host(), "test"));
        assertEquals(200, ended.status);

        CombinedAccountRepository accounts = app.get(CombinedAccountRepository.class);
        // This passes only if the app, refused by the server, authenticates again with the saved
        // pin and sends the request again.
        List<? extends Account2> loaded = app.<List<? extends Account2>>await((scope, c) -> accounts.loadAccounts(c));
        assertEquals(1, loaded.size());
        assertEquals(app.accountId, loaded.get(0).getId());
    }
}
