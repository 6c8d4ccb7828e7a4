package com.galvidex.textfree.call.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import androidx.work.WorkManager;
import app.notification.NotificationType;
import app.result.Result;
import backend.Backend;
import backend.Server;
import blocking.BlockStatus;
import callmetadata.IncomingCallMetadataRepo;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.store.preferences.FcmPreferences;
import com.galvidex.common.store.preferences.PushNotificationPreferences;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase;
import com.galvidex.textfree.call.net.requests.test.PushType;
import com.google.firebase.messaging.RemoteMessage;
import communications.ConversationItemDao;
import communications.ConversationThreadDao;
import inbox.ConversationInboxItem;
import inbox.InboxItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import pushrepository.PushNotificationRepository;
import pushtest2.PendingPushTest;
import toothpick.Toothpick;

/**
 * Push: a message arriving at the app's messaging service (PingerFirebaseMessagingService) is handed
 * by its feature code to the app's push handlers, and a new push token is sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class PushTest {

    private static final String FRIEND = "4155559911";

    private static Server server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** The applications of the tests before, each of which stands for a process that has ended. */
    private static final List<Object> endedApps = new ArrayList<>();

    @After
    public void endProcess() throws Exception {
        WorkManager.getInstance(PingerApplication.getInstance()).cancelAllWork().getResult().get();
        endedApps.add(PingerApplication.getInstance());
    }

    @Test
    public void newTokenIsSentToTheServer() throws Exception {
        SignedInApp app = SignedInApp.start(server, "7100");
        PingerFirebaseMessagingService service = Robolectric.buildService(PingerFirebaseMessagingService.class).create().get();

        service.onNewToken("token-7100");

        assertTrue(SignedInApp.eventually(() -> server.backend().handle(new Backend.Call("GET", "/1.0/user", Map.of(),
                new byte[0], "application/json", "OAuth oauth_consumer_key=\"" + app.accountId + ";test\"", "https",
                server.host(), "test")).text().contains("token-7100")));
    }

    @Test
    public void newMessagePushStoresTheTextAndNotifies() throws Exception {
        SignedInApp app = SignedInApp.start(server, "7101");
        String myNumber = "4155557101";
        server.backend().assignNumber(Long.parseLong(app.accountId), myNumber);
        String id = server.backend().receiveExternal(FRIEND, myNumber, "Lunch at noon?");

        push(Map.of("fc", "im", "sid", "1" + FRIEND, "sType", "phone", "messageId", id, "message", "Lunch at noon?",
                "msTimestamp", now(), "accountId", app.accountId));

        ConversationInboxItem item = conversations(app).get(0);
        assertEquals("Lunch at noon?", item.getMessageDescription());
        assertTrue(item.getAddress(), item.getAddress().endsWith(FRIEND));
        NotificationManager notifications = app.get(android.app.Application.class).getSystemService(NotificationManager.class);
        assertTrue(SignedInApp.eventually(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "Lunch at noon?".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))));
        // The sync brings the same text from the server: it stays one unread message.
        app.syncCommunications();
        ConversationThreadDao threads = app.get(ConversationThreadDao.class);
        assertEquals(1, (int) app.await((s, c) -> threads.getUnreadCountForAccount(app.accountId, c)));
    }

    /** A voicemail receipt push makes the app sync its communications, which brings the voicemail. */
    @Test
    public void voicemailPushBringsTheVoicemail() throws Exception {
        SignedInApp app = SignedInApp.start(server, "7106");
        String mine = app.assignNumber();
        server.backend().recordCall("16505550177", mine, 0, "https://" + server.host() + "/media/vm7106", null);
        String vmId = app.voicemailId(mine);

        push(Map.of("fc", "vm", "vmId", vmId, "msTimestamp", now(), "accountId", app.accountId));

        ConversationItemDao items = app.get(ConversationItemDao.class);
        assertTrue(SignedInApp.eventually(() -> {
            app.announceNetwork();
            return stored(app, items, vmId);
        }));
    }

    /** A push telling that the subscription's payment is on hold shows the notice about it. */
    @Test
    public void accountHoldPushShowsTheNotice() throws Exception {
        SignedInApp app = SignedInApp.start(server, "7108");
        NotificationManager notifications = app.get(android.app.Application.class).getSystemService(NotificationManager.class);

        push(Map.of("fc", "pay", "msTimestamp", now(), "accountId", app.accountId));

        assertTrue(SignedInApp.eventually(() ->
                shadowOf(notifications).getNotification(NotificationType.ACCOUNT_HOLD_NOTIFICATION.getId()) != null));
    }

    /** The block state sent with the push is applied to the signed-in profile. */
    @Test
    public void blockStatePushBlocksTheAccount() throws Exception {
        SignedInApp app = SignedInApp.start(server, "7107");

        push(Map.of("fc", "absc", "blockStatus", "H", "accountId", app.accountId, "msTimestamp", now()));

        assertEquals(BlockStatus.HARD_BLOCKED, app.get(UserProfile.class).getBlockStatus());
    }

    /** The number given on the server is asked for again when the push tells of the change. */
    @Test
    public void assignedPhoneChangedPushBringsTheNewNumber() throws Exception {
        SignedInApp app = SignedInApp.start(server, "7102");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155557102");
        UserProfile profile = app.get(UserProfile.class);

        push(Map.of("fc", "apc", "msTimestamp", now(), "accountId", app.accountId));

        assertTrue(SignedInApp.eventually(() -> profile.getPhoneNumber() != null
                && profile.getPhoneNumber().endsWith("4155557102")));
    }

    /**
     * A test push the app asked the server for (as TriggerTestPushNotification asks and keeps it)
     * is reported with the time it took, also when another push comes first: the pending test
     * waits for its own push.
     */
    @Test
    public void testPushIsReportedWithItsDelay() throws Exception {
        SignedInApp app = SignedInApp.start(server, "7103");
        Robolectric.buildService(PingerFirebaseMessagingService.class).create().get().onNewToken("token-7103");
        FCMManager fcm = app.get(FCMManager.class);
        assertTrue(SignedInApp.eventually(fcm::isRegistered));
        PushNotificationRepository tests = app.get(PushNotificationRepository.class);
        Result<PendingPushTest> asked = app.await((s, c) -> tests.triggerTestPushNotification(PushType.FCM, c));
        PendingPushTest pending = ((Result.Success<PendingPushTest>) asked).getData();
        app.get(PushNotificationPreferences.class).addTestPushNotification(pending);

        push(Map.of("fc", "mar", "msTimestamp", now()));
        push(Map.of("fc", "tp", "message", pending.getTestId(), "msTimestamp", now()));

        assertTrue(SignedInApp.eventually(() -> report(pending.getTestId()) != null));
        JSONObject report = new JSONObject(report(pending.getTestId()));
        assertFalse(report.getBoolean("expired"));
        assertTrue(report.toString(), report.getDouble("delay") > 0);
    }

    /** A push that names no feature code is still taken in (and counted), not a crash of the app. */
    @Test
    public void pushWithoutFeatureCodeIsTaken() throws Exception {
        SignedInApp app = SignedInApp.start(server, "7105");
        FcmPreferences fcm = app.get(FcmPreferences.class);
        long before = fcm.getGcmCounter();

        push(Map.of("message", "hello", "msTimestamp", now()));

        assertTrue(SignedInApp.eventually(() -> fcm.getGcmCounter() == before + 1));
    }

    /**
     * Caller-name pushes keep the metadata of the last five incoming calls; a second push for a call
     * already kept replaces its own entry and drops no other call.
     */
    @Test
    public void repeatedCallerNamePushKeepsTheOtherCalls() throws Exception {
        SignedInApp app = SignedInApp.start(server, "7109");
        for (int i = 1; i <= 5; i++) {
            push(Map.of("fc", "sicn", "callId", "call-" + i, "phone", "+1415555012" + i, "suggestedName", "Caller " + i,
                    "msTimestamp", now()));
        }

        push(Map.of("fc", "sicn", "callId", "call-5", "phone", "+14155550125", "suggestedName", "Caller 5",
                "msTimestamp", now()));

        IncomingCallMetadataRepo calls = app.get(IncomingCallMetadataRepo.class);
        for (int i = 1; i <= 5; i++) {
            String callId = "call-" + i;
            assertNotNull(callId, app.await((s, c) -> calls.get(callId, c)));
        }
    }

    private static boolean stored(SignedInApp app, ConversationItemDao items, String externalId) {
        try {
            return app.await((s, c) -> items.getItemIdByExternalId(externalId, c)) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The tracking report the server got for a test push (its json), or null. */
    private static String report(String testId) {
        for (Map<String, Object> log : server.backend().logs()) {
            if ("testPushNotificationTracking".equals(log.get("eventName")) && String.valueOf(log.get("json")).contains(testId)) {
                return (String) log.get("json");
            }
        }
        return null;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000.0);
    }

    /**
     * A push as Firebase hands it to the service, on a thread of its own. The app's scope is the
     * process's only root scope, as in a process of its own: work left by the tests before (which
     * may open their applications' scopes again) is shut out first.
     */
    private static void push(Map<String, String> data) throws Exception {
        endedApps.forEach(Toothpick::closeScope);
        Bundle extras = new Bundle();
        data.forEach(extras::putString);
        PingerFirebaseMessagingService service = Robolectric.buildService(PingerFirebaseMessagingService.class).create().get();
        FutureTask<Void> task = new FutureTask<>(() -> service.onMessageReceived(new RemoteMessage(extras)), null);
        new Thread(task, "firebase-messaging").start();
        SignedInApp.waitFor(task);
    }

    private static List<ConversationInboxItem> conversations(SignedInApp app) throws Exception {
        LoadAllInboxItemsUseCase inbox = app.get(LoadAllInboxItemsUseCase.class);
        List<? extends InboxItem> page = app.await((s, c) -> inbox.loadItems(0, 20, Long.MAX_VALUE, true, c));
        List<ConversationInboxItem> l = new ArrayList<>();
        for (InboxItem i : page) {
            if (i instanceof ConversationInboxItem) {
                l.add((ConversationInboxItem) i);
            }
        }
        return l;
    }
}
