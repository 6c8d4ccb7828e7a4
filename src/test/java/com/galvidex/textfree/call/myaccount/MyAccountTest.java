/*
 * Drives the account screen through Robolectric against one backend started for the whole class,
 * then checks the result in two places: the backend's stored profile and a reopened screen. Each
 * method signs in a new account, types into the form fields through type, clicks save through
 * save, and reads the profile back with serverProfile. serverProfile calls the backend's handler
 * directly rather than going through the app.
 */
package com.galvidex.textfree.call.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.resources.ResourceIds;
import backend.Backend;
import backend.Json;
import backend.Server;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.MyAccountActivity;
import com.galvidex.textfree.call.ui.FormValidationEditText;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * My account: the user edits the profile's name and email and saves; the app sends them with its
 * profile request (/1.0/my), and the screen opened again shows the saved name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class MyAccountTest {

    // Shared by every method in the class; it is started once in startBackend and stopped once in
    // stopBackend.
    private static Server server;
    // Incremented on every sign-in so each method gets its own pin: the first method signs in with
    // 7400, the next with 7401, and so on across the class.
    private static int pins = 7400;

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
        // Runs before each method, so every method starts with a newly signed-in account on the
        // shared server.
        app = SignedInApp.start(server, String.valueOf(pins++));
    }

    @Test
    public void editedNameAndEmailAreSavedToTheProfileAndShownAgain() throws Exception {
        ActivityController<MyAccountActivity> screen = Robolectric.buildActivity(MyAccountActivity.class).setup();
        type(screen, ResourceIds.fv_first_name, "Ada");
        type(screen, ResourceIds.fv_last_name, "Lovelace");
        type(screen, ResourceIds.fv_email, "ada@example.com");
        save(screen);

        // The lambda calls serverProfile on each check, so each attempt reads the profile as it is
        // stored at that moment rather than a copy taken once.
        assertTrue("sent to the profile", SignedInApp.eventually(() -> "Ada".equals(serverProfile().get("fname"))
                && "Lovelace".equals(serverProfile().get("lname"))));
        // The new email waits for the user to confirm it.
        assertEquals("ada@example.com", serverProfile().get("textfreePendingNotifEmail"));
        // The first screen goes through pause, stop and destroy before a new one is built, so the
        // reopened screen is a separate instance that must load the saved values itself.
        screen.pause().stop().destroy();

        ActivityController<MyAccountActivity> reopened = Robolectric.buildActivity(MyAccountActivity.class).setup();
        assertTrue("shown again", SignedInApp.eventually(() -> "Ada".equals(field(reopened, ResourceIds.fv_first_name).getEditTextContent())
                && "Lovelace".equals(field(reopened, ResourceIds.fv_last_name).getEditTextContent())
                && "ada@example.com".equals(field(reopened, ResourceIds.fv_email).getEditTextContent())));
    }

    @Test
    public void invalidEmailIsShownAsAnErrorAndNotSent() throws Exception {
        ActivityController<MyAccountActivity> screen = Robolectric.buildActivity(MyAccountActivity.class).setup();
        type(screen, ResourceIds.fv_email, "ada@");
        save(screen);

        assertTrue("error shown", SignedInApp.eventually(() -> field(screen, ResourceIds.fv_email).getTvErrorMessage().getText().length() > 0));
        // Checked after the error text appeared, which shows the save click was handled; the
        // backend profile must still lack the pending email key.
        assertFalse(serverProfile().containsKey("textfreePendingNotifEmail"));
        assertFalse("stays open", screen.get().isFinishing());
    }

    private static FormValidationEditText field(ActivityController<MyAccountActivity> screen, int id) {
        return screen.get().findViewById(id);
    }

    private static void type(ActivityController<MyAccountActivity> screen, int id, String text) throws Exception {
        // The field is looked up again on each check because it may not be in the view tree right
        // after setup; setText runs only once the field is found.
        assertTrue("field shown", SignedInApp.eventually(() -> field(screen, id) != null));
        field(screen, id).getEditText().setText(text);
    }

    private static void save(ActivityController<MyAccountActivity> screen) throws Exception {
        View save = screen.get().findViewById(ResourceIds.btn_save);
        // The button is found once, and the click waits until that view reports VISIBLE.
        assertTrue("save shown", SignedInApp.eventually(() -> save.getVisibility() == View.VISIBLE));
        save.performClick();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> serverProfile() {
        // Builds a GET on /1.0/my by hand and passes it straight to the backend's handler, with
        // the OAuth header naming the signed-in account's id.
        Backend.Reply reply = server.backend().handle(new Backend.Call("GET", "/1.0/my", Map.of(), new byte[0],
                "application/json", "OAuth oauth_consumer_key=\"" + app.accountId + ";test\"", "https", server.host(), "test"));
        // The reply body is decoded as UTF-8 JSON, and the profile is the object under its result
        // key; both casts are unchecked, hence the suppression above.
        Map<String, Object> body = (Map<String, Object>) Json.parseObject(new String(reply.body, StandardCharsets.UTF_8));
        return (Map<String, Object>) body.get("result");
    }
}
