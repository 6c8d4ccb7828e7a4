/*
 * Robolectric test that a voicemail recorded on the test server, synced into the app and deleted
 * through DeleteConversationItemUseCase, drops out of the server inbox of the number assigned to
 * the signed-in account. One backend is started before the class's tests and stopped after all of
 * them.
 */
package com.galvidex.textfree.call.conversation.domain.usecases;

import static org.junit.Assert.assertTrue;

import backend.Server;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import communications.ConversationItemDao;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Deleting a voicemail from a conversation: the app marks it deleted and its WorkManager job tells
 * the server, which then no longer lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class DeleteVoicemailTest {

    // Shared by every test in the class; set by startBackend and stopped once by stopBackend.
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
    public void deletedVoicemailLeavesTheServerMailbox() throws Exception {
        SignedInApp app = SignedInApp.start(server, "9753");
        String mine = app.assignNumber();
        // Records a call from an outside number to the assigned number, with a media link on this
        // same test server.
        server.backend().recordCall("16505550122", mine, 0, "https://" + server.host() + "/media/vm2", null);
        // The sync stores the voicemail locally, so the lookup below can turn its server id into
        // the local item id that the delete takes.
        app.syncCommunications();
        String serverId = app.voicemailId(mine);
        Long itemId = app.await((s, c) -> app.get(ConversationItemDao.class).getItemIdByExternalId(serverId, c));

        app.await((s, c) -> app.get(DeleteConversationItemUseCase.class)
                .delete(new DeleteConversationItemUseCase.Param(itemId), c));

        // The server is told by a WorkManager job that waits for the network.
        assertTrue(SignedInApp.eventually(() -> {
            // Announced again on every poll, so the job gets the chance to run each time the
            // condition is checked.
            app.announceNetwork();
            // Passes once no entry in the server inbox carries the voicemail's server id.
            return server.backend().inbox(mine).stream().noneMatch(comm -> serverId.equals(comm.get("id")));
        }));
    }
}
