/*
 * Drives the call log through a signed-in app against one backend server that every test of the
 * class shares. The server starts once before the tests and stops after them, and before each test
 * an app signs in with pin 5678 and gets a number. Each test records calls on the server's
 * backend, runs the app's communications sync, and reads the result back through the app's own use
 * cases and DAO, blocking on their callbacks with app.await. The last test instead rebuilds the
 * spam history from the same preferences file and checks that a remembered call id is still known.
 */
package com.galvidex.common.communication.domain.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.Backend;
import backend.Server;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.common.store.SharedPreferencesWrapper;
import com.galvidex.textfree.call.inbox.usecases.LoadConversationItemsUseCase;
import com.galvidex.textfree.call.spam.dal.SpamCacheHistory;
import communications.ConversationItemDao;
import inbox.ConversationInboxItem;
import inbox.TypedInboxItem;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The call log: calls and voicemails the server recorded for the account come down with the app's
 * communications sync into its database, and the inbox the app shows reads them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class CallLogSyncTest {

    // Shared by every test of the class: startBackend starts it and stopBackend stops it, so no
    // test may stop it itself.
    private static Server server;
    private SignedInApp app;
    // The number the server assigned in signIn; each recorded call goes to it.
    private String mine;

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
        app = SignedInApp.start(server, "5678");
        mine = app.assignNumber();
    }

    @Test
    public void missedCallAndVoicemailAreSyncedAndListed() throws Exception {
        // A call with no media URL and no text, which the inbox must list as a missed call.
        server.backend().recordCall("16505550111", mine, 0, null, null);
        // The same kind of call with a media URL on this server and a text, which the inbox must
        // show as the voicemail's description.
        server.backend().recordCall("16505550122", mine, 0, "https://" + server.host() + "/media/vm1", "Call me back");
        // Until this sync runs, the calls exist only on the server.
        app.syncCommunications();

        // Asks for one page of at most 10 items with no upper time bound (Long.MAX_VALUE); await
        // returns once the use case hands its result to the continuation c.
        List<? extends TypedInboxItem> inbox = app.<List<? extends TypedInboxItem>>await((s, c) ->
                app.get(LoadConversationItemsUseCase.class).fetchMessagesPage(10, Long.MAX_VALUE, true, c));
        // Keyed by address so the checks don't depend on the inbox's order; a second item with the
        // same address would replace the first, so the size of 2 also shows that the two callers
        // stayed apart.
        Map<String, ConversationInboxItem> byAddress = new HashMap<>();
        for (TypedInboxItem i : inbox) {
            // The cast expects every item on this page to be a conversation item; any other kind
            // fails the test with a ClassCastException.
            ConversationInboxItem item = (ConversationInboxItem) i;
            byAddress.put(item.getAddress(), item);
        }
        assertEquals(2, byAddress.size());
        // The stored address has a leading plus: the server was given 16505550111 and the inbox
        // lists +16505550111.
        ConversationInboxItem missed = byAddress.get("+16505550111");
        assertEquals(3, missed.getConversationType());
        assertFalse(missed.isConnected());
        assertTrue(missed.getHasUnreadMessages());
        ConversationInboxItem voicemail = byAddress.get("+16505550122");
        assertEquals("Call me back", voicemail.getMessageDescription());
    }

    @Test
    public void voicemailDeletedOnAnotherDeviceLeavesTheAppAtTheNextSync() throws Exception {
        server.backend().recordCall("16505550122", mine, 0, "https://" + server.host() + "/media/vm3", null);
        app.syncCommunications();
        // The voicemail's server id, which the DAO keeps as the item's external id; the lookup
        // below proves the first sync stored it.
        String serverId = app.voicemailId(mine);
        assertNotNull(app.await((s, c) -> app.get(ConversationItemDao.class).getItemIdByExternalId(serverId, c)));

        // Another device of the account deletes it.
        server.backend().handle(new Backend.Call("DELETE", "/2.0/communications/status", Map.of(),
                ("{\"communicationIds\":[\"" + serverId + "\"]}").getBytes(StandardCharsets.UTF_8), "application/json",
                "OAuth oauth_consumer_key=\"" + app.accountId + "-" + app.userId + ";test\"", "https", server.host(), "test"));
        // This second sync has to notice the deletion made on the server and drop the local row,
        // so the lookup by the same external id then yields null.
        app.syncCommunications();

        assertNull(app.await((s, c) -> app.get(ConversationItemDao.class).getItemIdByExternalId(serverId, c)));
    }

    @Test
    public void rememberedCallIdsAreStillKnownAfterARestart() {
        // Written through the app's own history instance, which stores the id in the settings
        // preferences file.
        app.get(SpamCacheHistory.class).rememberCallId("call-1");

        // A new process builds the history again from the same preferences file.
        SpamCacheHistory afterRestart = new SpamCacheHistory(
                new SharedPreferencesWrapper(RuntimeEnvironment.getApplication(), "com.galvidex.textfree.settings"));
        // The never-stored call-2 must read false, so the check can't pass just because every id
        // counts as remembered.
        assertTrue(afterRestart.isCallIdRemembered("call-1"));
        assertFalse(afterRestart.isCallIdRemembered("call-2"));
    }
}
