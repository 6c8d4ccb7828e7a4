/*
 * Checks when the app posts, updates and holds back the notification for received texts, against a
 * backend shared by the class. Each method signs in its own account, assigns it a number and syncs
 * once. It then has the backend receive outside texts and syncs again. posted waits for the active
 * notification with id 101 and a tag built from the sender in +1 form and the account id. Checks
 * then read that notification's messaging style, its intents and the system NotificationManager.
 */
package com.galvidex.textfree.call.notifications;

import static com.galvidex.textfree.call.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import account.api.AccountRepository;
import account.api.AccountSettingsRepository;
import androidx.core.app.NotificationCompat;
import app.account.Account2;
import app.account.AccountNotificationSettings;
import backend.Server;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.ConversationActivity;
import com.galvidex.textfree.call.conversation.VisibleConversationCache;
import com.galvidex.textfree.call.inbox.usecases.LoadConversationItemsUseCase;
import com.galvidex.textfree.call.notifications.messages.domain.usecase.GetUnreadIncomingMessages;
import communications.ConversationThreadDao;
import inbox.ConversationInboxItem;
import inbox.TypedInboxItem;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The notification of a received text: a sync that brings a new incoming text posts it (tagged
 * with the sender and the account), and its actions do what they say.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class MessageNotificationTest {

    private static Server server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    // Polls the system's active notifications through waitFor until one has id 101 and the given
    // tag, and returns its Notification; for sender 4155550302 the tag is +14155550302_ followed
    // by the account id.
    private static Notification posted(SignedInApp app, String tag) throws Exception {
        NotificationManager manager = app.get(Application.class).getSystemService(NotificationManager.class);
        return waitFor(() -> Arrays.stream(manager.getActiveNotifications())
                .filter(n -> n.getId() == 101 && tag.equals(n.getTag()))
                .map(StatusBarNotification::getNotification).findFirst().orElse(null), n -> n != null);
    }

    @Test
    public void newIncomingTextIsNotified() throws Exception {
        SignedInApp app = SignedInApp.start(server, "9300");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550301");
        // The first sync runs before any text exists, so the text received next arrives through a
        // later sync.
        app.syncCommunications();
        server.backend().receiveExternal("4155550302", "4155550301", "Are you coming?");
        app.syncCommunications();

        Notification notification = posted(app, "+14155550302_" + app.accountId);
        assertNotNull(notification);
        // Android shows a notification only on a channel the app has created (as it starts).
        NotificationManager manager = app.get(Application.class).getSystemService(NotificationManager.class);
        // The channel is looked up by the id the notification names, waiting until it exists.
        assertNotNull(waitFor(() -> manager.getNotificationChannel(notification.getChannelId()), c -> c != null));
        NotificationCompat.MessagingStyle style =
                NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification);
        // The text checked is the last message in the style, which is the newest one.
        assertEquals("Are you coming?", style.getMessages().get(style.getMessages().size() - 1).getText().toString());
        // The content intent's saved Intent must open ConversationActivity with the sender in +1
        // form as the address extra.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("+14155550302", open.getStringExtra("conversation.address_E164"));
    }

    @Test
    public void nextTextFromTheSameSenderJoinsItsNotification() throws Exception {
        SignedInApp app = SignedInApp.start(server, "9302");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550321");
        app.syncCommunications();
        server.backend().receiveExternal("4155550322", "4155550321", "Knock knock");
        app.syncCommunications();
        String tag = "+14155550322_" + app.accountId;
        // Waiting for the first notification here ensures the second text arrives only after that
        // notification is posted.
        posted(app, tag);
        server.backend().receiveExternal("4155550322", "4155550321", "Who's there?");
        app.syncCommunications();

        NotificationManager manager = app.get(Application.class).getSystemService(NotificationManager.class);
        // posted runs again inside the check, so each attempt reads the current notification until
        // its style holds both texts.
        NotificationCompat.MessagingStyle style = waitFor(() -> NotificationCompat.MessagingStyle
                .extractMessagingStyleFromNotification(posted(app, tag)), s -> s.getMessages().size() == 2);
        assertEquals("Knock knock", style.getMessages().get(0).getText().toString());
        assertEquals("Who's there?", style.getMessages().get(1).getText().toString());
        // Both texts share one notification: only one active notification has id 101.
        assertEquals(1, Arrays.stream(manager.getActiveNotifications()).filter(n -> n.getId() == 101).count());
    }

    @Test
    public void textsOfTheConversationOnScreenAreNotNotified() throws Exception {
        SignedInApp app = SignedInApp.start(server, "9303");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550331");
        app.syncCommunications();
        // The conversation screen records the conversation it shows (ConversationActivity).
        app.get(VisibleConversationCache.class).updateOnScreen(0, "+14155550332", -1);
        // The conversation was recorded as on screen before these texts arrive, so the sync that
        // brings them already sees it.
        server.backend().receiveExternal("4155550332", "4155550331", "Seen it");
        server.backend().receiveExternal("4155550333", "4155550331", "Elsewhere");
        app.syncCommunications();

        // Waiting for the other sender's notification shows the sync was handled, so the zero
        // count for the on-screen sender is not simply a check made too early.
        posted(app, "+14155550333_" + app.accountId);
        NotificationManager manager = app.get(Application.class).getSystemService(NotificationManager.class);
        assertEquals(0, Arrays.stream(manager.getActiveNotifications())
                .filter(n -> ("+14155550332_" + app.accountId).equals(n.getTag())).count());
    }

    @Test
    public void notificationsSwitchedOffPostNothing() throws Exception {
        SignedInApp app = SignedInApp.start(server, "9304");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550341");
        app.syncCommunications();
        NotificationManager manager = app.get(Application.class).getSystemService(NotificationManager.class);
        AccountSettingsRepository settings = app.get(AccountSettingsRepository.class);

        // Switched off in the app's settings (saved as the settings screen saves it).
        app.await((s, c) -> settings.saveSettings(new AccountNotificationSettings(app.accountId, false, true, false, true), c));
        server.backend().receiveExternal("4155550342", "4155550341", "Muted");
        app.syncCommunications();
        assertEquals(0, manager.getActiveNotifications().length);

        // Switched off for the app in the system's settings.
        app.await((s, c) -> settings.saveSettings(new AccountNotificationSettings(app.accountId, true, true, false, true), c));
        // The app setting saved just above differs from the earlier save only in its first flag;
        // the system-wide switch is turned off through Robolectric's NotificationManager shadow.
        shadowOf(manager).setNotificationsEnabled(false);
        server.backend().receiveExternal("4155550343", "4155550341", "Blocked");
        app.syncCommunications();
        assertEquals(0, manager.getActiveNotifications().length);
    }

    @Test
    public void dismissedTextsAreNotNotifiedAgain() throws Exception {
        SignedInApp app = SignedInApp.start(server, "9301");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550311");
        app.syncCommunications();
        server.backend().receiveExternal("4155550312", "4155550311", "Old news");
        app.syncCommunications();
        String tag = "+14155550312_" + app.accountId;
        Notification first = posted(app, tag);

        // The user swipes it away: the system takes it down and sends its delete intent.
        NotificationManager manager = app.get(Application.class).getSystemService(NotificationManager.class);
        // Cancelled under tag and id 101, the same pair posted matches on.
        manager.cancel(tag, 101);
        first.deleteIntent.send();
        server.backend().receiveExternal("4155550312", "4155550311", "Fresh news");
        app.syncCommunications();

        NotificationCompat.MessagingStyle style =
                NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(posted(app, tag));
        // Only one message: the dismissed text is not carried into the new notification.
        assertEquals(1, style.getMessages().size());
        assertEquals("Fresh news", style.getMessages().get(0).getText().toString());
    }

    @Test
    public void aVoicemailReadInTheAppIsNoLongerAnUnreadMessage() throws Exception {
        SignedInApp app = SignedInApp.start(server, "9305");
        String mine = app.assignNumber();
        // A call from 16505550351 with a voicemail URL on the test server's host, followed by a
        // sync, gives the account an incoming voicemail.
        server.backend().recordCall("16505550351", mine, 0, "https://" + server.host() + "/media/vm1", null);
        app.syncCommunications();
        // Fetches the first page of up to 10 conversation items with Long.MAX_VALUE as the bound,
        // and takes item 0 as the voicemail's conversation.
        List<? extends TypedInboxItem> inbox = app.<List<? extends TypedInboxItem>>await((s, c) ->
                app.get(LoadConversationItemsUseCase.class).fetchMessagesPage(10, Long.MAX_VALUE, true, c));
        long threadId = (Long) ((ConversationInboxItem) inbox.get(0)).getItemId();
        app.await((s, c) -> app.get(ConversationThreadDao.class).markThreadRead(threadId, c));

        Account2 account = app.get(AccountRepository.class).getActiveAccount();
        GetUnreadIncomingMessages unread = app.get(GetUnreadIncomingMessages.class);
        // After that thread was marked read, the unread incoming list for the active account must
        // be empty.
        assertEquals(0, app.<List<?>>await((s, c) -> unread.getUnreadIncomingMessages(account, c)).size());
    }
}
