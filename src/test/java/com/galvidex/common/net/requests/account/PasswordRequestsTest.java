/*
 * Sends the app's password requests synchronously through call() and checks each returned Message
 * together with the backend's state. Each test first signs in an app of its own, because the
 * requests run as the signed-in user. The forgot-password test also registers a second account
 * with an email straight on the backend, and it counts mails from the outbox size taken after that
 * registration, so mail from earlier activity doesn't change the count.
 */
package com.galvidex.common.net.requests.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Message;

import backend.Backend;
import backend.Server;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The password requests as the reset-password and my-account screens send them: a reset link
 * mailed for a known email, the server's error number for an unknown one, and a password change
 * that the server then checks the old password against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class PasswordRequestsTest {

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
    public void forgotPasswordMailsAResetLinkToTheAccountsEmail() throws Exception {
        // Signs in as pin 5100 so the requests have a session; the email belongs to another
        // account, pin 5101.
        SignedInApp.start(server, "5100");
        server.backend().handle(new Backend.Call("POST", "/2.0/account/registerWithLang", Map.of(),
                "{\"pin\":\"5101\",\"udid\":\"phone-5101\",\"email\":\"cy@example.com\",\"password\":\"secret1\"}"
                        .getBytes(StandardCharsets.UTF_8), "application/json", null, "https", server.host(), "test"));
        // The outbox size at this point; the checks below count new mail from here rather than
        // from zero.
        int mailed = server.backend().outbox().size();

        Message sent = new ResetPasswordRequest("cy@example.com", ResetPasswordRequest.IdentifierType.EMAIL_ADDRESS, true).call();
        assertFalse(String.valueOf(sent.obj), MessageHelper.isError(sent));
        List<Map<String, Object>> outbox = server.backend().outbox();
        // Exactly one new mail, the last one in the outbox, addressed to the account's email.
        assertEquals(mailed + 1, outbox.size());
        assertEquals("cy@example.com", outbox.get(outbox.size() - 1).get("to"));

        // No account has this email: the screen offers to contact support on -6 with 119.
        Message unknown = new ResetPasswordRequest("nobody@example.com", ResetPasswordRequest.IdentifierType.EMAIL_ADDRESS, true).call();
        assertEquals(-6, unknown.arg1);
        assertEquals(119, unknown.arg2);
        // The refused reset mails nothing: the outbox holds no more than the one mail counted
        // above.
        assertEquals(mailed + 1, server.backend().outbox().size());
    }

    @Test
    public void changedPasswordIsTheOneTheServerChecksNext() throws Exception {
        SignedInApp.start(server, "5200");
        // Passes an empty old password, which the server accepts for this freshly signed-in
        // account, and sets secret1.
        Message first = new ChangePasswordRequest("", "secret1").call();
        assertFalse(String.valueOf(first.obj), MessageHelper.isError(first));

        // A wrong old password is refused with the same -6 and 119 that the unknown email gave.
        Message wrongOld = new ChangePasswordRequest("not-it", "secret2").call();
        assertEquals(-6, wrongOld.arg1);
        assertEquals(119, wrongOld.arg2);

        // Succeeding with secret1 as the old password shows that the first change took effect on
        // the server.
        Message second = new ChangePasswordRequest("secret1", "secret2").call();
        assertFalse(String.valueOf(second.obj), MessageHelper.isError(second));
    }
}
