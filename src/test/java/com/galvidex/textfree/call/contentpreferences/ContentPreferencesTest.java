package com.galvidex.textfree.call.contentpreferences;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;
import app.resources.ResourceIds;
import backend.Backend;
import backend.Json;
import backend.Server;
import com.galvidex.common.db.main.daos.AccountSessionDao;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.contentpreferences.view.ContentPreferencesActivity;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The content-preferences screen: the user turns the marketing switch off, the choice is saved for
 * the account and sent to the server's profile, and the screen opened again shows it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class ContentPreferencesTest {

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
    public void switchedOffPreferenceIsSavedAndShownAgain() throws Exception {
        SignedInApp app = SignedInApp.start(server, "1111");
        ActivityController<ContentPreferencesActivity> screen = Robolectric.buildActivity(ContentPreferencesActivity.class).setup();
        SwitchCompat toggle = screen.get().findViewById(ResourceIds.content_notifications_switch);
        // The app reads the server's profile (opted in) as it comes to the foreground.
        assertTrue("profile read", SignedInApp.eventually(() -> settingsStored(app)));
        assertTrue("shown on", SignedInApp.eventually(toggle::isChecked));

        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
        assertTrue("sent to the profile", SignedInApp.eventually(() -> Boolean.FALSE.equals(serverOptIn(app.accountId))));
        screen.pause().stop().destroy();

        ActivityController<ContentPreferencesActivity> reopened = Robolectric.buildActivity(ContentPreferencesActivity.class).setup();
        SwitchCompat shown = reopened.get().findViewById(ResourceIds.content_notifications_switch);
        assertTrue("shown off again", SignedInApp.eventually(() -> !shown.isChecked()));
    }

    /** Whether the account's notification settings are in the database (read off the main thread). */
    private static boolean settingsStored(SignedInApp app) {
        try {
            return app.await((scope, c) -> app.get(AccountSessionDao.class).getByAccountId(app.accountId)) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The marketing opt-in the server's profile of the account holds (GET /1.0/my). */
    @SuppressWarnings("unchecked")
    private static Object serverOptIn(String accountId) {
        Backend.Reply reply = server.backend().handle(new Backend.Call("GET", "/1.0/my", Map.of(), new byte[0],
                "application/json", "OAuth oauth_consumer_key=\"" + accountId + ";test\"", "https", server.host(), "test"));
        Map<String, Object> body = (Map<String, Object>) Json.parseObject(new String(reply.body, StandardCharsets.UTF_8));
        return ((Map<String, Object>) body.get("result")).get("optInMarketingNotification");
    }
}
