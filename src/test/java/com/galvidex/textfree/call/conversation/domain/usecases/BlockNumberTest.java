package com.galvidex.textfree.call.conversation.domain.usecases;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.Server;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Blocking a number from a conversation: the app's block job sends it to the server in a batch,
 * after which the server no longer delivers texts from that number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class BlockNumberTest {

    private static final String PEST = "16505550133";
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
    public void blockedNumberCanNoLongerTextTheAccount() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2468");
        String mine = app.assignNumber();
        assertNotNull(server.backend().receiveExternal(PEST, mine, "before"));

        app.await((s, c) -> app.get(ConversationBlockContactUseCase.class).setBlocked(true, "+" + PEST, 0L, c));

        // The block runs on the app's one-job-at-a-time executor.
        assertTrue(SignedInApp.eventually(() -> server.backend().receiveExternal(PEST, mine, "after") == null));
    }
}
