/*
 * Tests text receipt end to end against one backend server per class, started before all tests and
 * stopped after them. Each test signs in with the next pin from a static counter and gets a number
 * built from that pin, so tests don't share an account or a number on the shared server. A test
 * puts messages on the backend, runs refresh() to sync them, and checks what conversations() and
 * unreadCount() read back; all three helpers block on the app's callback-style calls through
 * app.await. A message must reach the backend before the refresh that is meant to carry it.
 */
package com.galvidex.common.communication.domain.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import account.api.AccountRepository;
import app.account.Account2;
import backend.Backend;
import backend.Server;
import com.galvidex.base.util.OperationResult;
import com.galvidex.common.db.main.MainRoomDatabase;
import com.galvidex.common.communication.domain.usecases.UpdateCommunicationThreadStatus.UpdateThreadParam;
import com.galvidex.common.communication.domain.usecases.UpdateCommunicationThreadStatus.UpdateType;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase;
import communications.ConversationThreadDao;
import inbox.ConversationInboxItem;
import inbox.InboxItem;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Receiving texts: what arrives at the backend is fetched by the app's communications sync
 * (RefreshCommunications: the startup sync over /2.1/latestCommunications, later syncs over
 * /2.1/communications?since=), parsed and stored, and shows in the inbox the app reads
 * (LoadAllInboxItemsUseCase, as the inbox's paging source calls it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class RefreshCommunicationsTest {

    // The outside sender's ten-digit number; checks match the end of the stored address against
    // it.
    private static final String FRIEND = "4155559999";

    private static Server server;
    // Incremented in each signIn so every test gets a new pin and number; because it starts at
    // 5000, the pin stays four digits and the number ten.
    private static int pins = 5000;

    private String myNumber;
    private SignedInApp app;
    private Account2 account;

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
        int pin = pins++;
        app = SignedInApp.start(server, String.valueOf(pin));
        // For example, pin 5000 gives 4155555000; it has to match what assignNumber registers
        // below, because receiveExternal sends texts to this number.
        myNumber = "415555" + pin;
        server.backend().assignNumber(Long.parseLong(app.accountId), myNumber);
        // The account that refresh() passes to the sync, read after the number is assigned.
        account = app.get(AccountRepository.class).getActiveAccount();
    }

    @Test
    public void textFromOutsideShowsUnreadInTheInbox() throws Exception {
        server.backend().receiveExternal(FRIEND, myNumber, "Are you there?");

        // The sync must report Success, not merely return.
        assertTrue(refresh() instanceof OperationResult.Success);

        ConversationInboxItem item = conversations().get(0);
        assertEquals("Are you there?", item.getMessageDescription());
        // The address is the failure message; only its ending is checked, so the test holds
        // whatever prefix the stored address has.
        assertTrue(item.getAddress(), item.getAddress().endsWith(FRIEND));
        assertTrue(item.getHasUnreadMessages());
        // One received text gives this account an unread count of 1.
        assertEquals(1, unreadCount());
    }

    @Test
    public void textArrivingAfterTheFirstSyncComesWithTheNext() throws Exception {
        server.backend().receiveExternal(FRIEND, myNumber, "First");
        // The result of this first refresh isn't checked; it only moves the sync past the first
        // text.
        refresh();
        server.backend().receiveExternal(FRIEND, myNumber, "Second");

        assertTrue(refresh() instanceof OperationResult.Success);

        List<ConversationInboxItem> inbox = conversations();
        // Both texts come from FRIEND, so they share one thread whose description is the newer
        // text, while the unread count adds both to make 2.
        assertEquals(1, inbox.size());
        assertEquals("Second", inbox.get(0).getMessageDescription());
        assertEquals(2, unreadCount());
    }

    @Test
    public void groupTextShowsWhoSentIt() throws Exception {
        // Registers a second account straight on the backend, without a second app, so that the
        // message below is sent through the server on Bob's behalf.
        Backend.Reply bob = server.backend().handle(new Backend.Call("POST", "/2.0/account/registerWithLang", Map.of(),
                "{\"pin\":\"8888\",\"udid\":\"bobs-phone\",\"fname\":\"Bob\"}".getBytes(StandardCharsets.UTF_8),
                "application/json", null, "https", server.host(), "test"));
        // Pulls the numeric accountId out of the JSON reply with a regex; if the field is missing,
        // replaceAll returns the whole reply and parseLong below throws.
        String bobId = bob.text().replaceAll(".*\"accountId\":\"(\\d+)\".*", "$1");
        // Bob gets a number of his own before he sends.
        server.backend().assignNumber(Long.parseLong(bobId), "4155550188");
        // Bob texts this account and another number in one message.
        server.backend().handle(new Backend.Call("POST", "/2.2/message", Map.of(),
                ("{\"to\":[{\"TN\":\"" + myNumber + "\"},{\"TN\":\"4155550189\"}],\"text\":\"Hi all\"}")
                        .getBytes(StandardCharsets.UTF_8), "application/json",
                "OAuth oauth_consumer_key=\"" + bobId + ";test\"", "https", server.host(), "test"));

        // This message has two recipients, so it arrives as a group text.
        refresh();

        // The description puts the sender's first name from registration, Bob, before the text.
        assertEquals("Bob: Hi all", conversations().get(0).getMessageDescription());
    }

    @Test
    public void textDeletedOnAnotherDeviceLeavesWithTheNextSync() throws Exception {
        server.backend().receiveExternal(FRIEND, myNumber, "Keep this");
        // receiveExternal returns the server's id for the message, which the delete below names.
        String dropped = server.backend().receiveExternal(FRIEND, myNumber, "Drop this");
        refresh();
        // Before the delete, the newer text is the thread's description.
        assertEquals("Drop this", conversations().get(0).getMessageDescription());

        // Another device of the account deletes the newer text on the server.
        server.backend().handle(new Backend.Call("DELETE", "/2.0/communications/status", Map.of(),
                ("{\"communicationIds\":[\"" + dropped + "\"]}").getBytes(StandardCharsets.UTF_8), "application/json",
                "OAuth oauth_consumer_key=\"" + app.accountId + ";test\"", "https", server.host(), "test"));
        // The delete happened on the server only, so this sync must carry it into the app.
        assertTrue(refresh() instanceof OperationResult.Success);

        // The description going back to the older text shows that the sync dropped the deleted
        // one.
        assertEquals("Keep this", conversations().get(0).getMessageDescription());
    }

    @Test
    public void readingTheThreadClearsItsUnreadCount() throws Exception {
        server.backend().receiveExternal(FRIEND, myNumber, "Read me");
        refresh();
        // A conversation item's id is the thread's Long id; the cast fails if it is any other
        // type.
        long threadId = (Long) conversations().get(0).getItemId();

        UpdateCommunicationThreadStatus read = app.get(UpdateCommunicationThreadStatus.class);
        // Marks the whole thread read through the same use case the app calls.
        app.await((s, c) -> read.invoke(new UpdateThreadParam(threadId, UpdateType.READ), c));

        assertEquals(0, unreadCount());
        // The item in the inbox clears its unread flag, not only the count.
        assertFalse(conversations().get(0).getHasUnreadMessages());
        // A text arriving later counts alone: the read ones stay read.
        server.backend().receiveExternal(FRIEND, myNumber, "And me");
        refresh();
        assertEquals(1, unreadCount());
    }

    @Test
    public void textsFromTwoNumbersWithoutAContactShowAsTwoThreads() throws Exception {
        server.backend().receiveExternal(FRIEND, myNumber, "From one");
        server.backend().receiveExternal("4155559998", myNumber, "From two");
        refresh();
        // Neither number has a contact row any more.
        app.get(MainRoomDatabase.class).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM contact_address");

        // With the contact rows gone, the two senders must still be listed as two threads and not
        // merged into one.
        assertEquals(2, conversations().size());
    }

    // Runs one communications sync for this test's account and waits for its result; every call
    // here passes true as the first argument.
    private OperationResult<Unit> refresh() throws Exception {
        RefreshCommunications refresh = app.get(RefreshCommunications.class);
        return app.await((s, c) -> refresh.refresh(true, account, c));
    }

    private int unreadCount() throws Exception {
        ConversationThreadDao threads = app.get(ConversationThreadDao.class);
        // The unread total across all threads of the account, not of a single thread.
        return app.await((s, c) -> threads.getUnreadCountForAccount(app.accountId, c));
    }

    private List<ConversationInboxItem> conversations() throws Exception {
        LoadAllInboxItemsUseCase inbox = app.get(LoadAllInboxItemsUseCase.class);
        // The first page: offset 0, at most 20 items, no upper time bound, which is enough for
        // every test here.
        List<? extends InboxItem> page = app.await((s, c) -> inbox.loadItems(0, 20, Long.MAX_VALUE, true, c));
        List<ConversationInboxItem> l = new ArrayList<>();
        for (InboxItem i : page) {
            // Items of other kinds are skipped, so index 0 is the first conversation in the
            // inbox's order.
            if (i instanceof ConversationInboxItem) {
                l.add((ConversationInboxItem) i);
            }
        }
        return l;
    }
}
