/*
 * Exercises two app paths against the in-process backend: the app-refresh requests that read the
 * account's voice balance into the voice manager, and the Do Not Disturb check that decides
 * whether an incoming call may ring. The server is shared by the class, and each test signs in
 * afresh with PIN 2929. Some results are polled with SignedInApp.eventually rather than read right
 * after the await.
 */
package com.galvidex.textfree.call.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import backend.Server;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.app.usecase.TriggerUserRequestsAtAppRefresh;
import com.galvidex.textfree.call.notifications.incomingcall.util.DoNotDisturbUtil;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import voicebalance.VoiceBalanceCoordinator;

/**
 * Parts that came into the build from build/excluded.txt: the voice balance read at app refresh,
 * Do Not Disturb's repeat callers, and the screens that were kept out for missing classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class BroughtInPartsTest {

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
        app = SignedInApp.start(server, "2929");
    }

    @Test
    public void appRefreshReadsTheVoiceBalanceAndStoresMinutesReceived() throws Exception {
        long account = Long.parseLong(app.accountId);
        // Five minutes on the server, so the first refresh should show 5.
        server.backend().addVoiceBalance(account, 5, 0);
        app.await((s, c) -> app.get(TriggerUserRequestsAtAppRefresh.class).runRefreshRequests(c));
        // Polled, because the minutes may be set after the await returns.
        assertTrue(SignedInApp.eventually(() -> app.get(VoiceManager.class).getRemainingMinutes() == 5));

        // Ten minutes more on the server (a reward): the next refresh stores them as received.
        server.backend().addVoiceBalance(account, 10, 0);
        // This second refresh sees the total grow from 5 to 5 + 10 = 15 minutes.
        app.await((s, c) -> app.get(TriggerUserRequestsAtAppRefresh.class).runRefreshRequests(c));
        assertTrue(SignedInApp.eventually(() -> app.get(VoiceManager.class).getRemainingMinutes() == 15));
        // Only the added part counts as received: 10 minutes × 60 = 600 seconds, not the 900
        // seconds of the whole balance.
        assertEquals(600, app.get(VoiceBalanceCoordinator.class).getBalanceSeconds());
        // The refresh also sets this flag in the settings preferences; false is the default,
        // returned if the key was never written.
        assertTrue(app.get(android.app.Application.class).getSharedPreferences("com.galvidex.textfree.settings",
                Context.MODE_PRIVATE).getBoolean("key_voice_balance_updated", false));
    }

    @Test
    public void doNotDisturbLetsOnlyARepeatCallerRing() throws Exception {
        String mine = app.assignNumber();
        // One earlier call from 16505550111 to the user's number, synced into the app so that the
        // number has a call on record.
        server.backend().recordCall("16505550111", mine, 0, null, null);
        app.syncCommunications();

        NotificationManager notifications = app.get(android.app.Application.class).getSystemService(NotificationManager.class);
        // Policy access is granted first, because Android requires it before an app may change the
        // policy or the interruption filter.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        // The policy admits only the repeat-callers category, and the priority filter below puts
        // it into force.
        notifications.setNotificationPolicy(new NotificationManager.Policy(
                NotificationManager.Policy.PRIORITY_CATEGORY_REPEAT_CALLERS, 0, 0));
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);

        DoNotDisturbUtil dnd = app.get(DoNotDisturbUtil.class);
        // Given in E.164 form, the number with a call on record may ring, while a number with no
        // calls may not.
        assertTrue(app.<Boolean>await((s, c) -> dnd.shouldDisturb("+16505550111", c)));
        assertFalse(app.<Boolean>await((s, c) -> dnd.shouldDisturb("+16505550122", c)));
    }
}
