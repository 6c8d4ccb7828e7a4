/*
 * Checks that replying from a received-text notification reaches the backend as an outgoing text
 * and clears the account's unread count. It assigns a number and has the backend receive an
 * outside text. It then refreshes communications so the app holds that text, calls the reply use
 * case, and reads both the backend inbox and the local thread store.
 */
package com.galvidex.textfree.call.notifications;

import static com.galvidex.textfree.call.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;

import account.api.AccountRepository;
import app.account.Account2;
import backend.Server;
import com.galvidex.common.communication.domain.usecases.RefreshCommunications;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import communications.ConversationThreadDao;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Answering a received text from its notification: the reply is sent like one from the composer
 * and the conversation is marked read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class AddNotificationReplyTest {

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
    public void replySendsTheTextAndMarksTheConversationRead() throws Exception {
        SignedInApp app = SignedInApp.start(server, "9100");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550191");
        server.backend().receiveExternal("4155550192", "4155550191", "Dinner at 8?");
        RefreshCommunications refresh = app.get(RefreshCommunications.class);
        Account2 account = app.get(AccountRepository.class).getActiveAccount();
        // The refresh must finish before the reply, so the received text and its conversation are
        // already in the app's store.
        app.await((s, c) -> refresh.refresh(true, account, c));

        AddNotificationReply reply = app.get(AddNotificationReply.class);
        // The recipient is passed in +1 form, unlike the plain digits used with the backend above.
        app.await((s, c) -> reply.replyToNotification("See you there", 1, System.currentTimeMillis(), "+14155550192",
                app.accountId, c));

        // Once the reply lands the inbox holds two entries, the received text and the reply, with
        // the reply at index 0.
        List<Map<String, Object>> box = waitFor(() -> server.backend().inbox("4155550191"), l -> l.size() == 2);
        assertEquals("See you there", box.get(0).get("text"));
        assertEquals("out", box.get(0).get("direction"));
        ConversationThreadDao threads = app.get(ConversationThreadDao.class);
        // Zero unread shows the reply also marked the received text's conversation read.
        assertEquals(0, (int) app.await((s, c) -> threads.getUnreadCountForAccount(app.accountId, c)));
    }
}
