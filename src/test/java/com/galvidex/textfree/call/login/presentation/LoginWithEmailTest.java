package com.galvidex.textfree.call.login.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import backend.Backend;
import backend.Server;
import com.galvidex.common.account.repository.CombinedAccountRepository;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.user.repository.FlavorUserRepository;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.net.requests.account.GetUserNameRequest;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Logging in with email and password from the login screen's view model: the switch-device request
 * goes to the server, the app keeps the user's id, the pin the server gave this device and the
 * account it selects, and the server's refusals reach the screen as their own events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class LoginWithEmailTest {

    private static Server server;
    private static int accounts;
    private Scope scope;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void pointAppAtBackend() {
        PingerApplication.getInstance().getSharedPreferences("com.galvidex.network.prefs", Context.MODE_PRIVATE).edit()
                .putString("key.pingerrestrequest.hostname", server.host()).commit();
        scope = Toothpick.openScope(PingerApplication.getInstance());
    }

    /** An account made on another phone, with email and password; its account id. */
    private static String accountOnAnotherPhone(String email, String password) {
        Backend.Reply r = server.backend().handle(new Backend.Call("POST", "/2.0/account/registerWithLang", Map.of(),
                ("{\"pin\":\"1111\",\"udid\":\"other-phone-" + (++accounts) + "\",\"email\":\"" + email
                        + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8),
                "application/json", null, "https", server.host(), "test"));
        return (String) ((Map<?, ?>) backend.Json.parseObject(r.text()).get("result")).get("accountId");
    }

    /** Waits while the main looper runs what the app posts to it. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void loginKeepsTheUserTheDevicePinAndTheAccountThatTheNextRequestsUse() throws Exception {
        String accountId = accountOnAnotherPhone("ann@example.com", "secret1");

        scope.getInstance(LoginWithEmailViewModel.class).performLogin("ann@example.com", "secret1");
        CombinedAccountRepository accountRepository = scope.getInstance(CombinedAccountRepository.class);
        waitUntil(() -> accountId.equals(accountRepository.getActiveAccount().getId()));

        FlavorUserRepository users = scope.getInstance(FlavorUserRepository.class);
        waitUntil(() -> users.getUser().getPin() != null);
        assertEquals("u" + accounts, users.getUser().getId());
        // The device keeps the pin the server gave it, not the other phone's.
        assertTrue(!"1111".equals(users.getUser().getPin()));

        // A user-level request now authenticates with that pin and goes out as this account and user.
        Message name = new GetUserNameRequest().call();
        assertEquals("ann@example.com", name.obj);
    }

    @Test
    public void wrongPasswordAndUnknownEmailReachTheScreenAsTheirOwnEvents() throws Exception {
        accountOnAnotherPhone("bob@example.com", "secret2");
        LoginWithEmailViewModel vm = scope.getInstance(LoginWithEmailViewModel.class);

        vm.performLogin("bob@example.com", "wrong-password");
        waitUntil(() -> !vm.getSwitchDeviceErrorEvent().getReplayCache().isEmpty());
        waitUntil(() -> !vm.getInvalidCredentialsEvent().getReplayCache().isEmpty());
        assertTrue(vm.getNoAccountForEmailEvent().getReplayCache().isEmpty());

        vm.performLogin("nobody@example.com", "secret2");
        waitUntil(() -> !vm.getNoAccountForEmailEvent().getReplayCache().isEmpty());
        assertTrue(vm.getDefaultErrorEvent().getReplayCache().isEmpty());
        assertEquals(null, scope.getInstance(FlavorUserRepository.class).getUser().getPin());
    }
}
