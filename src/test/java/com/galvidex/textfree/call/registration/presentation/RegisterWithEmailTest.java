/*
 * Drives RegisterWithEmailViewModel the way the sign-up screen does, against a local backend
 * started once for the class. Before each test, the app's network preferences are pointed at that
 * server's host, and the app's Toothpick scope is opened; the view model and repositories are
 * taken from that scope. signUp calls onRegister and, on success, completeRegistration, then runs
 * the main looper through waitUntil until the callback has reported. One test checks the user, pin
 * and account kept after success. The other first registers the same email directly on the server
 * and checks that the refusal keeps no pin.
 */
package com.galvidex.textfree.call.registration.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import backend.Backend;
import backend.Server;
import com.galvidex.common.account.repository.CombinedAccountRepository;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences;
import com.galvidex.common.user.repository.FlavorUserRepository;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.net.requests.account.GetUserNameRequest;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import registration.RegistrationResult;
import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Signing up with email and password as the email sign-up screen does: its view model registers
 * the account, and on success the screen completes the registration, after which the app keeps
 * the new user, the pin it sent and the new account as the active one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class RegisterWithEmailTest {

    private static Server server;
    // Reopened before each test, so every instance a test takes comes from the app's current
    // scope.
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
        // The preference is written with commit, which is synchronous, before any request is made,
        // so the app's requests go to the local server's host.
        PingerApplication.getInstance().getSharedPreferences("com.galvidex.network.prefs", Context.MODE_PRIVATE).edit()
                .putString("key.pingerrestrequest.hostname", server.host()).commit();
        scope = Toothpick.openScope(PingerApplication.getInstance());
    }

    /** Registers as the screen does and, like the screen, completes a successful registration. */
    private RegistrationResult signUp(String email, String password) throws Exception {
        RegisterWithEmailViewModel vm = scope.getInstance(RegisterWithEmailViewModel.class);
        AtomicReference<RegistrationResult> outcome = new AtomicReference<>();
        // completeRegistration is called before the outcome is set, so waitUntil can only return
        // after the completion has been started.
        vm.onRegister(email, password, (result, c) -> {
            if (result instanceof RegistrationResult.RegistrationSuccess) {
                RegistrationResult.RegistrationSuccess ok = (RegistrationResult.RegistrationSuccess) result;
                vm.completeRegistration(ok.getAccountID(), ok.getUserID(), ok.getToken());
            }
            outcome.set(result);
            // The callback is a Kotlin function type returning Unit, so the Java lambda has to
            // return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        waitUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    /** Waits while the main looper runs what the app posts to it. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Allows at most 800 rounds of 25 ms each, which is 800 × 25 = 20 000 ms of sleep. Each
        // round first runs the tasks posted to the main looper, so callbacks the app posts there
        // get their chance to run.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The condition is checked again after the loop, so running out of rounds fails with
        // "timed out" instead of returning quietly.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void signUpKeepsTheNewUserItsPinAndItsAccount() throws Exception {
        RegistrationResult result = signUp("dee@example.com", "secret1");
        assertTrue(String.valueOf(result), result instanceof RegistrationResult.RegistrationSuccess);
        RegistrationResult.RegistrationSuccess ok = (RegistrationResult.RegistrationSuccess) result;

        FlavorUserRepository users = scope.getInstance(FlavorUserRepository.class);
        assertEquals(ok.getUserID(), users.getUser().getId());
        // The token returned by the registration is what the user repository keeps as the pin.
        assertEquals(ok.getToken(), users.getUser().getPin());
        CombinedAccountRepository accounts = scope.getInstance(CombinedAccountRepository.class);
        // The active account follows the stored selection, which the app updates in the background.
        waitUntil(() -> ok.getAccountID().equals(accounts.getActiveAccount().getId()));
        // After completion, the new account is recorded as a new user in the persistent
        // preferences.
        assertTrue(scope.getInstance(PersistentUserPreferences.class).isNewUser(ok.getAccountID()));

        // User-level requests now authenticate with the kept pin and go out as the new account.
        Message name = new GetUserNameRequest().call();
        assertEquals("dee@example.com", name.obj);
    }

    @Test
    public void emailInUseIsRefusedWithTheCodeTheScreenShowsAndNothingIsKept() throws Exception {
        server.backend().handle(new Backend.Call("POST", "/2.0/account/registerWithLang", Map.of(),
                "{\"pin\":\"1234\",\"udid\":\"other-phone\",\"email\":\"eve@example.com\",\"password\":\"secret1\"}"
                        .getBytes(StandardCharsets.UTF_8), "application/json", null, "https", server.host(), "test"));

        RegistrationResult again = signUp("eve@example.com", "secret2");
        assertTrue(String.valueOf(again), again instanceof RegistrationResult.RegistrationError);
        // The refusal code is compared as the number itself. The pin stays null because signUp
        // calls completeRegistration only on success.
        assertEquals(139, ((RegistrationResult.RegistrationError) again).getCode());
        assertNull(scope.getInstance(FlavorUserRepository.class).getUser().getPin());
    }
}
