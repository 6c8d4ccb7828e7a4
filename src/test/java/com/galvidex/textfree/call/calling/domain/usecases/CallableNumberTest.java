/*
 * Signs in, gives the account a number on the server, has the app fetch that number, and then
 * feeds three dialed strings to GetValidatedContactForCalling. A refusal surfaces from app.await
 * as an ExecutionException whose cause is a ContactValidationException carrying the
 * PhoneNumberInput reason. An accepted number comes back as a NabContact.
 */
package com.galvidex.textfree.call.calling.domain.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Server;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.contacts.domain.model.NabContact;
import com.galvidex.textfree.call.net.requests.phone.GetNumberRequest;
import incoming.PhoneNumberInput;
import java.util.concurrent.ExecutionException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Which numbers the app lets the user call before it hands the call to the voice engine: not an
 * emergency number (that goes to the phone's dialer), not the account's own number as the app
 * fetched it from the server; any other number gets a contact to call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class CallableNumberTest {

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
    public void emergencyAndOwnNumbersAreRefusedOthersGetAContact() throws Exception {
        SignedInApp app = SignedInApp.start(server, "1357");
        server.backend().assignNumber(Long.parseLong(app.accountId), "14155550101");
        // The own-number check compares against the number fetched here, so the fetch has to come
        // before the checks.
        new GetNumberRequest().call();
        // Runs the main looper's pending tasks, so the fetched number is handled before any
        // validation starts.
        shadowOf(Looper.getMainLooper()).idle();
        GetValidatedContactForCalling calls = app.get(GetValidatedContactForCalling.class);

        assertTrue(refusal(app, calls, "911") instanceof PhoneNumberInput.EmergencyNumber);
        // Written with parentheses and dashes, and without the leading 1 of the stored
        // 14155550101, yet still refused as the account's own number.
        assertTrue(refusal(app, calls, "(415) 555-0101") instanceof PhoneNumberInput.RegisterOrAssignedNumber);
        NabContact contact = (NabContact) app.<Object>await((s, c) -> calls.getValidatedContact("650-555-0144", false, c));
        // The dashed local number comes back in E.164 form: +1 followed by 6505550144.
        assertEquals("+16505550144", contact.getPhoneNumberE164());
    }

    // Returns the refusal reason for a number that must be refused, and fails the test if the
    // number is accepted.
    private static PhoneNumberInput refusal(SignedInApp app, GetValidatedContactForCalling calls, String number) throws Exception {
        try {
            app.await((s, c) -> calls.getValidatedContact(number, false, c));
        } catch (ExecutionException e) {
            return ((ContactValidationException) e.getCause()).getReason();
        }
        // Reached only when the await returned normally, meaning the number was accepted; fail
        // throws, so the return below never runs.
        fail(number + " was let through");
        return null;
    }
}
