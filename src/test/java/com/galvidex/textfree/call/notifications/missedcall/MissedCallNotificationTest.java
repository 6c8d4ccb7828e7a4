/*
 * Checks that a call recorded on the local backend, made to the account's assigned number, leads
 * to a missed-call notification after a sync. The server is started once for the class, and the
 * test signs in its own app through SignedInApp. The test syncs twice and then waits on the
 * notification manager for the notification with id 103 tagged with the caller's E.164 number. It
 * then checks the notification's channel, its text, and the content intent that opens
 * ConversationActivity for that caller.
 */
package com.galvidex.textfree.call.notifications.missedcall;

import static com.galvidex.textfree.call.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import backend.Server;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.ConversationActivity;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A call missed while away: the next sync posts a missed-call notification for the caller that
 * opens the conversation with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class MissedCallNotificationTest {

    // Shared by every test of the class; it is static because the JUnit class hooks that start and
    // stop it are static.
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
    public void missedCallIsNotified() throws Exception {
        SignedInApp app = SignedInApp.start(server, "9500");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550501");
        // The call is recorded only after this first sync, so only the second sync below can bring
        // it to the app.
        app.syncCommunications();
        // Caller "4155550502" calls the assigned number "4155550501"; the caller comes back in
        // E.164 form as "+14155550502" in both the tag and the intent extra checked below.
        server.backend().recordCall("4155550502", "4155550501", 0, null, null);
        app.syncCommunications();

        NotificationManager manager = app.get(Application.class).getSystemService(NotificationManager.class);
        // The notification is matched on id 103 and on the caller's tag together, so another
        // notification with the same id does not count; the supplier yields null until it is
        // posted, and the predicate waits that out.
        Notification notification = waitFor(() -> Arrays.stream(manager.getActiveNotifications())
                .filter(n -> n.getId() == 103 && "+14155550502".equals(n.getTag()))
                .map(StatusBarNotification::getNotification).findFirst().orElse(null), n -> n != null);
        assertNotNull(notification);
        // Android shows a notification only on a channel the app has created (as it starts).
        assertNotNull(waitFor(() -> manager.getNotificationChannel(notification.getChannelId()), c -> c != null));
        assertEquals("1 missed call", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The Robolectric shadow of the PendingIntent exposes the intent it wraps, so its target
        // and extras are read without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("+14155550502", open.getStringExtra("conversation.address_E164"));
    }
}
