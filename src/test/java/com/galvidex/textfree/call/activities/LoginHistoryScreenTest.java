/*
 * Robolectric tests for the login history screen against a backend shared by the class. Accounts
 * are registered straight through the backend's request handler under the signed-in device's id,
 * so the screen's request for recent accounts returns them. Each test opens LoginHistoryActivity,
 * waits for one RecentAccountItemView per account, checks a row and presses "Send link", then
 * reads the backend's outbox. The first test also follows "Log in" into the login screen. The
 * second test asks the server for the list again and checks that no earlier check survives the new
 * rows.
 */
package com.galvidex.textfree.call.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.network.config.NetworkConfig;
import backend.Backend;
import backend.Json;
import backend.Server;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.login.view.TextfreeLogin;
import com.galvidex.textfree.call.net.requests.account.RecentAccountsRequest;
import com.galvidex.textfree.call.ui.FormValidationEditText;
import com.galvidex.textfree.call.ui.RecentAccountItemView;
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
 * The login history screen lists the accounts the server knows for this device; checking one and
 * pressing "Send link" has the server mail that account's reset link, and "Log in" opens the login
 * screen with that account's email in its username field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class LoginHistoryScreenTest {

    // Shared by both tests; set in startBackend and stopped after the class.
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
    public void checkedAccountGetsTheResetLink() throws Exception {
        SignedInApp app = SignedInApp.start(server, "6161");
        // The id the app sends as its device id, so accounts registered under it are listed for
        // this device.
        String udid = app.get(NetworkConfig.class).getDeviceId();
        // Two accounts on the same device; rows are expected in registration order, which puts bo
        // at index 1.
        register(udid, "ann@example.com");
        register(udid, "bo@example.com");

        ActivityController<LoginHistoryActivity> screen = Robolectric.buildActivity(LoginHistoryActivity.class).setup();
        LinearLayout rows = screen.get().findViewById(R.id.item_container);
        // Rows arrive after a network reply, so this polls until both are added.
        assertTrue("rows shown", SignedInApp.eventually(() -> rows.getChildCount() == 2));
        RecentAccountItemView bo = (RecentAccountItemView) rows.getChildAt(1);
        // bo's account line shows the app's expired string.
        assertEquals(screen.get().getString(R.string.expired), ((TextView) bo.findViewById(R.id.tv_phone)).getText().toString());
        TextView sendLink = screen.get().findViewById(R.id.tv_send_reset_link);
        // Sending stays disabled while no row is checked.
        assertTrue(!sendLink.isEnabled());

        bo.performClick();
        assertTrue(bo.isChecked() && sendLink.isEnabled());
        sendLink.performClick();
        // The reset mail is sent asynchronously; this polls the backend's outbox until a message
        // appears.
        assertTrue("reset mail sent", SignedInApp.eventually(() -> !server.backend().outbox().isEmpty()));
        assertEquals("bo@example.com", server.backend().outbox().get(0).get("to"));

        ((TextView) screen.get().findViewById(R.id.tv_login)).performClick();
        // The login screen is not launched; its intent is taken from the record and built by hand
        // so its extras reach it.
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(TextfreeLogin.class.getName(), opened.getComponent().getClassName());
        ActivityController<TextfreeLogin> login = Robolectric.buildActivity(TextfreeLogin.class, opened).setup();
        FormValidationEditText username = login.get().findViewById(R.id.et_username);
        // The username field is filled after the screen starts, so this polls for the chosen
        // email.
        assertTrue("chosen email in the login field", SignedInApp.eventually(() -> "bo@example.com".equals(username.getEditTextContent())));
        // Both controllers are destroyed so neither screen outlives the test.
        login.pause().stop().destroy();
        screen.pause().stop().destroy();
    }

    @Test
    public void rowsShownAgainLeaveNoEarlierCheckBehind() throws Exception {
        SignedInApp app = SignedInApp.start(server, "6262");
        String udid = app.get(NetworkConfig.class).getDeviceId();
        // The returned account id is the key row() uses to find this account's row.
        long cy = register(udid, "cy@example.com");

        ActivityController<LoginHistoryActivity> screen = Robolectric.buildActivity(LoginHistoryActivity.class).setup();
        LinearLayout rows = screen.get().findViewById(R.id.item_container);
        assertTrue("rows shown", SignedInApp.eventually(() -> row(rows, cy) != null));
        // Checks cy, the state the re-sent list must not keep.
        row(rows, cy).performClick();
        // The server's list comes again with one account more; its rows are shown anew, none checked.
        long di = register(udid, "di@example.com");
        new RecentAccountsRequest().send();
        assertTrue("rows shown again", SignedInApp.eventually(() -> row(rows, di) != null));

        TextView sendLink = screen.get().findViewById(R.id.tv_send_reset_link);
        // Pressed while no row is checked; with the earlier check cleared, this sends nothing.
        sendLink.performClick();
        // Only di is checked, so the next press mails di alone.
        row(rows, di).performClick();
        sendLink.performClick();
        assertTrue("reset mail sent", SignedInApp.eventually(() -> server.backend().outbox().stream()
                .anyMatch(mail -> "di@example.com".equals(mail.get("to")))));
        // No mail to cy at any point shows the check made before the list came again was dropped.
        assertTrue(server.backend().outbox().stream().noneMatch(mail -> "cy@example.com".equals(mail.get("to"))));
        screen.pause().stop().destroy();
    }

    // Finds the row showing accountId, or null if it is not shown yet, so callers can poll with
    // eventually. Every child of rows is cast to RecentAccountItemView.
    private static RecentAccountItemView row(LinearLayout rows, long accountId) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecentAccountItemView row = (RecentAccountItemView) rows.getChildAt(i);
            if (row.getAccountId() == accountId) {
                return row;
            }
        }
        return null;
    }

    private static long register(String udid, String email) {
        // Values are put into the JSON text as they are, so udid and email must hold no quote or
        // backslash.
        String body = "{\"pin\":\"7\",\"udid\":\"" + udid + "\",\"email\":\"" + email + "\",\"password\":\"secret1\"}";
        // Calls the backend's handler directly, without going through HTTP, as a POST to the
        // registration path.
        Backend.Reply reply = server.backend().handle(new Backend.Call("POST", "/1.0/account/registerWithLang", Map.of(),
                body.getBytes(StandardCharsets.UTF_8), "application/json", null, "https", server.host(), "test"));
        Map<?, ?> result = (Map<?, ?>) Json.parseObject(new String(reply.body, StandardCharsets.UTF_8)).get("result");
        // The reply's result carries accountId as a string; anything not numeric makes parseLong
        // throw.
        return Long.parseLong((String) result.get("accountId"));
    }
}
