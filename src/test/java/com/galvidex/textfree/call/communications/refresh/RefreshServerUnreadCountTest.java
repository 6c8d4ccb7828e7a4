package com.galvidex.textfree.call.communications.refresh;

import static org.junit.Assert.assertEquals;

import app.conversation2.AccountCommunicationsMetadata;
import backend.Server;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import communications.AccountDao;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The account's unread text count (the inbox badge) taken from the server's inbox summary
 * (/2.0/my/inbox), which the app asks for with every communications refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class RefreshServerUnreadCountTest {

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
    public void accountKeepsTheServersUnreadTextCount() throws Exception {
        SignedInApp app = SignedInApp.start(server, "9200");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550201");
        server.backend().receiveExternal("4155550202", "4155550201", "One");
        server.backend().receiveExternal("4155550203", "4155550201", "Two");

        RefreshServerUnreadCount refresh = app.get(RefreshServerUnreadCount.class);
        app.await((s, c) -> refresh.refreshUnreadCount(c));

        AccountDao accounts = app.get(AccountDao.class);
        AccountCommunicationsMetadata stored = app.await((s, c) -> accounts.getAccount(app.accountId, c));
        assertEquals(2, stored.getUnreadCount());
    }
}
