/*
 * Runs against one backend server that is started before the class and stopped after it. The test
 * signs in a user and gives the account a phone number on the backend. It then closes the account
 * through the use case with DEACTIVATE_ACCOUNT and expects a Success result. Afterwards it checks
 * three things: the backend no longer maps the number, a request made with the old account's
 * credentials is refused, and the app's stored user has no id and no pin.
 */
package com.galvidex.common.closeaccount.domain.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.accounts.action.AccountAction;
import backend.Backend;
import backend.Server;
import com.galvidex.base.util.OperationResult;
import com.galvidex.common.user.repository.FlavorUserRepository;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Closing the account as the close-account screen does: the server deactivates it and ends the
 * session, and the app forgets the user it kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class DeactivateOrDeleteAccountUseCaseTest {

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
    public void deactivatedAccountIsRefusedByTheServerAndForgottenByTheApp() throws Exception {
        SignedInApp app = SignedInApp.start(server, "6100");
        // The number is assigned first so that its release can be checked after the account is
        // closed.
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550161");
        DeactivateOrDeleteAccountUseCase closeAccount = app.get(DeactivateOrDeleteAccountUseCase.class);

        // The assertion message is the result's text, so a failure shows what came back instead of
        // Success.
        Object result = app.await((scope, c) -> closeAccount.invoke(AccountAction.DEACTIVATE_ACCOUNT, c));
        assertTrue(String.valueOf(result), result instanceof OperationResult.Success);

        assertNull(server.backend().accountIdForNumber("4155550161"));
        // This request is built by hand with the closed account's account and user ids in the
        // OAuth header, and it must now get 401.
        Backend.Reply asBefore = server.backend().handle(new Backend.Call("GET", "/1.0/account/status", Map.of(), null,
                null, "OAuth oauth_consumer_key=\"" + app.accountId + "-" + app.userId + ";x\"", "https",
                server.host(), "test"));
        assertEquals(401, asBefore.status);
        FlavorUserRepository users = app.get(FlavorUserRepository.class);
        // Both the id and the pin must be null, so no part of the signed-in user is kept.
        assertNull(users.getUser().getId());
        assertNull(users.getUser().getPin());
    }
}
