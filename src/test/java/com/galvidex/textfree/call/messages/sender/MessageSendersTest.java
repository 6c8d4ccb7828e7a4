/*
 * Sends texts through the app's message senders to a loopback backend and checks both sides: the
 * server's inboxes and the stored item's state in ConversationItemDao. Each test signs in a fresh
 * app with its own pin through SignedInApp and gives numbers to the accounts on the backend. It
 * then sends, either through the send helper (NormalMessageSender, one recipient) or through a
 * GroupMessageSender it sets up itself. The server is started once for the class and shared, so
 * each test uses its own numbers to keep inboxes apart. Results arrive later than the send call,
 * so checks go through waitFor, which polls until its condition holds.
 */
package com.galvidex.textfree.call.messages.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.galvidex.textfree.call.MainLooperWait.waitFor;

import app.conversation2.MessageState;
import app.messaging2.CommunicationsRefresher;
import backend.Backend;
import backend.Server;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.beans.ContactAddress2;
import com.galvidex.textfree.call.beans.ConversationItem;
import com.galvidex.textfree.call.messages.sender.base.MessageSenderListener;
import communications.ConversationItemDao;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Sending texts as the conversation screen's composer does: the app's NormalMessageSender (one
 * recipient) or GroupMessageSender stores the item and hands it on through the communications
 * model, SendMessageManager and the request provider to SendMessageRequest (/2.2/message) on the
 * loopback backend; the answer decides the stored item's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class MessageSendersTest {

    // The account's number without a country code; the server shows it with a leading 1, so Bob
    // sees the sender as 14155550101.
    private static final String MY_NUMBER = "4155550101";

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
    public void textReachesTheRecipientAndTheItemIsMarkedSentWithTheServersId() throws Exception {
        SignedInApp app = SignedInApp.start(server, "1111");
        server.backend().assignNumber(Long.parseLong(app.accountId), MY_NUMBER);
        long bob = Long.parseLong((String) SignedInApp.register(server, "2222").get("accountId"));
        server.backend().assignNumber(bob, "4155550102");

        // The recipient is written as a user would type it, yet the text lands in the inbox for
        // the digits 4155550102, so the address is reduced to its number before sending.
        ConversationItem item = send(app, "+1 (415) 555-0102", "Hi Bob");

        List<Map<String, Object>> bobsBox = waitFor(() -> server.backend().inbox("4155550102"), l -> !l.isEmpty());
        assertEquals(1, bobsBox.size());
        assertEquals("Hi Bob", bobsBox.get(0).get("text"));
        assertEquals("UNREAD", bobsBox.get(0).get("myStatus"));
        Map<?, ?> from = (Map<?, ?>) bobsBox.get(0).get("from");
        assertEquals("1" + MY_NUMBER, from.get("TN"));

        // The sender's own box on the server holds the sent copy; its id is the external id the
        // app should record against the stored item.
        String serverId = (String) server.backend().inbox(MY_NUMBER).get(0).get("id");
        ConversationItemDao items = app.get(ConversationItemDao.class);
        // Polls until the dao maps the server's id to a row, then checks that this row is the very
        // item the sender reported.
        assertEquals(Long.valueOf(item.getId()),
                waitFor(() -> app.await((s, c) -> items.getItemIdByExternalId(serverId, c)), id -> id != null));
        assertEquals(MessageState.SENT, app.await((s, c) -> items.getMessageState(item.getId(), c)));
    }

    @Test
    public void groupTextFromTheGroupSenderReachesEveryMember() throws Exception {
        SignedInApp app = SignedInApp.start(server, "7777");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550171");
        // The number the app keeps for the account, as it stores it once the number is chosen.
        app.get(FlavorProfile.class).setPhoneNumber("+14155550171");
        for (String member : new String[] {"4155550172", "4155550173"}) {
            server.backend().assignNumber(Long.parseLong((String) SignedInApp.register(server, member).get("accountId")), member);
        }

        GroupMessageSender sender = app.get(GroupMessageSender.class);
        sender.setRecipient(List.of(new ContactAddress2("+14155550172", "Ann"), new ContactAddress2("+14155550173", "Cy")));
        sender.setContent("Hi both", null, 0, 0);
        app.await((s, c) -> sender.send(false, c));

        for (String member : new String[] {"4155550172", "4155550173"}) {
            List<Map<String, Object>> box = waitFor(() -> server.backend().inbox(member), l -> !l.isEmpty());
            assertEquals(member, "Hi both", box.get(0).get("text"));
            // Each member's copy lists both members as recipients, which makes it one group
            // message and not two separate texts.
            assertEquals(member, 2, ((List<?>) box.get(0).get("to")).size());
        }
    }

    @Test
    public void groupPicturesSentWhileTheThreadIsAheadOfTheClockKeepTheirOrder() throws Exception {
        SignedInApp app = SignedInApp.start(server, "8888");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550181");
        app.get(FlavorProfile.class).setPhoneNumber("+14155550181");
        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture" + i + ".jpg");
            Files.write(picture.toPath(), new byte[] {1, 2, 3});
            pictures.add(picture.getAbsolutePath());
        }
        // The thread's last message is an hour ahead of this device's clock.
        long last = System.currentTimeMillis() + 3_600_000L;

        GroupMessageSender sender = app.get(GroupMessageSender.class);
        // The listener may be called from another thread, so the list is one that tolerates
        // concurrent adds while the test reads its size.
        List<ConversationItem> sent = new CopyOnWriteArrayList<>();
        sender.setListener(new MessageSenderListener() {
            @Override
            public void onSendingStateChanged(boolean success) {
            }

            @Override
            public void onMessageSent(ConversationItem content) {
                sent.add(content);
            }

            @Override
            public void onReset() {
            }
        });
        sender.setRecipient(List.of(new ContactAddress2("+14155550182", "Ann"), new ContactAddress2("+14155550183", "Cy")));
        // No text and three files with the thread's last timestamp as the last argument; the test
        // expects one sent item per picture.
        sender.setContent(null, pictures, 0, last);
        app.await((s, c) -> sender.send(false, c));

        waitFor(sent::size, n -> n == 3);
        for (int i = 0; i < 3; i++) {
            // Each picture is stamped one millisecond after the one before, starting just after
            // the thread's last message. With last = now + 3,600,000, the stamps are last + 1,
            // last + 2 and last + 3 in the files' order, not the device's earlier clock.
            assertEquals(last + 1 + i, sent.get(i).getTimestamp());
        }
    }

    @Test
    public void sendAfterTheServerEndedTheSessionSignsInAgainWithThePin() throws Exception {
        SignedInApp app = SignedInApp.start(server, "6666");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550166");
        // The server ends the session: the next request is refused (401) until the app signs in again.
        server.backend().handle(new Backend.Call("POST", "/1.0/account/logout", Map.of(), new byte[0], "application/json",
                "OAuth oauth_consumer_key=\"" + app.accountId + ";test\"", "https", server.host(), "test"));

        // The test makes no sign-in call after the logout, so this send reaching SENT shows the
        // app signed in again on its own after the refusal.
        ConversationItem item = send(app, "+14155550167", "Still there?");

        ConversationItemDao items = app.get(ConversationItemDao.class);
        assertEquals(MessageState.SENT,
                waitFor(() -> app.await((s, c) -> items.getMessageState(item.getId(), c)), MessageState.SENT::equals));
        // The recipient has no account, so the sender's own box, which keeps the sent copy, is
        // where the text is checked.
        assertEquals("Still there?", server.backend().inbox("4155550166").get(0).get("text"));
    }

    @Test
    public void refusedSendMarksTheItemFailedAndARetrySendsIt() throws Exception {
        // The account has no number yet: the server refuses to send for it.
        SignedInApp app = SignedInApp.start(server, "3333");

        ConversationItem item = send(app, "+14155550177", "Anyone?");

        ConversationItemDao items = app.get(ConversationItemDao.class);
        assertEquals(MessageState.FAILED,
                waitFor(() -> app.await((s, c) -> items.getMessageState(item.getId(), c)), MessageState.FAILED::equals));

        // Once the account has a number, the conversation's retry sends the same item again.
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550133");
        // The retry is given the same stored item, so the state check below follows the same row
        // rather than a new item.
        app.get(CommunicationsRefresher.class).resendMessage(item);

        assertEquals(MessageState.SENT,
                waitFor(() -> app.await((s, c) -> items.getMessageState(item.getId(), c)), MessageState.SENT::equals));
        assertEquals("Anyone?", server.backend().inbox("4155550133").get(0).get("text"));
    }

    @Test
    public void addressThatIsNoNumberFailsWithoutARequest() throws Exception {
        SignedInApp app = SignedInApp.start(server, "4444");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550144");

        // "55" has too few digits to be a phone number; the item is still stored and reported,
        // then ends FAILED.
        ConversationItem item = send(app, "55", "To nowhere");

        ConversationItemDao items = app.get(ConversationItemDao.class);
        assertEquals(MessageState.FAILED,
                waitFor(() -> app.await((s, c) -> items.getMessageState(item.getId(), c)), MessageState.FAILED::equals));
        // A sent text leaves a copy in the sender's own box, so an empty box shows no send request
        // reached the server.
        assertTrue(server.backend().inbox("4155550144").isEmpty());
    }

    /** Sends as the composer does and returns the item the sender reports sent, once it is stored. */
    private static ConversationItem send(SignedInApp app, String recipient, String text) throws Exception {
        // The listener is set before sending so that this send's report is the one captured.
        NormalMessageSender sender = app.get(NormalMessageSender.class);
        AtomicReference<ConversationItem> sent = new AtomicReference<>();
        sender.setListener(new MessageSenderListener() {
            @Override
            public void onSendingStateChanged(boolean success) {
            }

            @Override
            public void onMessageSent(ConversationItem content) {
                sent.set(content);
            }

            @Override
            public void onReset() {
            }
        });
        sender.setRecipient(recipient);
        sender.setContent(text, null, 0, 0);
        app.await((s, c) -> sender.send(false, c));
        // The sender can report the item before it is stored; only an id above zero shows the row
        // exists, so the wait goes on until then and callers can query the dao by that id.
        return waitFor(() -> sent.get() != null && sent.get().getId() > 0 ? sent.get() : null, i -> i != null);
    }
}
