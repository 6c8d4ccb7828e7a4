/*
 * Exercises choosing a phone number against a backend shared by the class. A search request is
 * sent and its JSON answer is read by the app's parser, then an assign request is sent. Its effect
 * is checked both in the app's stored profile and in the backend's number-to-account mapping. A
 * second method checks that a number already held by another account is refused and leaves the
 * profile's number unset.
 */
package com.galvidex.textfree.call.net.requests.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.beans.PremiumNumber;
import com.galvidex.textfree.call.util.JSONToPhoneNumbersParser;
import backend.Server;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Choosing a number: the search request the number screen sends, its answer read by the app's
 * parser, and the assign request whose answer the app's service stores in the profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class PhoneNumberChoiceTest {

    private static Server server;
    private SignedInApp app;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        app = SignedInApp.start(server, "4321");
    }

    @Test
    public void searchedNumberIsAssignedAndStoredInTheProfile() throws Exception {
        // call returns an Android Message whose obj holds the search response; the JSON it carries
        // goes through the parser taken from the app.
        Message found = new ListAvailableDnxGet("415", "CAT").call();
        List<PremiumNumber> numbers = app.get(JSONToPhoneNumbersParser.class)
                .parsePhoneNumbers(((ListAvailableDnxGet.Response) found.obj).getPhoneNumbersJson());
        assertFalse(numbers.isEmpty());
        String chosen = numbers.get(0).getPhoneNumber();
        // The digits 228 must appear after the first four characters; the number itself is the
        // assertion message, so a failure shows it.
        assertTrue(chosen, chosen.substring(4).contains("228"));

        new PostPhoneNumberRequest(chosen, null, true).call();
        // Idling the main looper runs the work the assign request posted there, and this must
        // happen before the profile is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chosen, app.get(FlavorProfile.class).getPhoneNumber());
        // The backend must now map the chosen number to this account's id.
        assertEquals(Long.valueOf(app.accountId), app.server.backend().accountIdForNumber(chosen));
    }

    @Test
    public void numberTakenMeanwhileIsRefusedAndNotStored() throws Exception {
        String other = (String) SignedInApp.register(server, "8765").get("accountId");
        // Another account is registered and given the number first, so the assign request below
        // asks for a number that is already taken.
        server.backend().assignNumber(Long.parseLong(other), "14155550199");

        Message refused = new PostPhoneNumberRequest("14155550199", null, true).call();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MessageHelper.isError(refused));
        // The refusal comes back as an error Message carrying 122 in arg2.
        assertEquals(122, refused.arg2);
        assertNull(app.get(FlavorProfile.class).getPhoneNumber());
    }
}
