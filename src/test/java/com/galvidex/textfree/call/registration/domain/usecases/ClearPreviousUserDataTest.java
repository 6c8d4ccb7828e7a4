/*
 * Checks that ClearPreviousUserData, run for a user already seen, removes only the accounts it is
 * given as logged out. The app signs in against a local server shared by the class, and each
 * suspending call runs through app.await, whose lambda receives a scope and a continuation. Four
 * steps run in order: a first clear, a save of two accounts, a clear naming the second account,
 * and a read of the remaining account ids.
 */
package com.galvidex.textfree.call.registration.domain.usecases;

import static org.junit.Assert.assertEquals;

import app.account.A2pStatus;
import app.account.Account2;
import app.account.CommonAccountFields;
import app.account.RegularAccount;
import backend.Server;
import com.galvidex.common.account.repository.CombinedAccountRepository;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The same user signed in again: only the accounts that were logged out lose their data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class ClearPreviousUserDataTest {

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
    public void loggedOutAccountIsRemovedAndTheOthersStay() throws Exception {
        SignedInApp app = SignedInApp.start(server, "6200");
        ClearPreviousUserData clear = app.get(ClearPreviousUserData.class);
        CombinedAccountRepository accounts = app.get(CombinedAccountRepository.class);
        // The first run after the login saves the user; a user seen for the first time has all data cleared.
        app.await((scope, c) -> clear.invoke(false, null, c));
        // This saves the signed-in account and a second one, "900001"; only the second is named as
        // logged out in the next call.
        app.await((scope, c) -> accounts.saveAccounts(List.of(account(app.accountId), account("900001")), c));

        // This runs after the first invoke, so the user is no longer new, and only the account in
        // the list should lose its data.
        app.await((scope, c) -> clear.invoke(false, List.of("900001"), c));

        List<? extends Account2> left = app.<List<? extends Account2>>await((scope, c) -> accounts.getAccounts2(c));
        // The ids are compared as an ordered list, so exactly one account must remain, and it must
        // be the signed-in one.
        assertEquals(List.of(app.accountId), left.stream().map(Account2::getId).collect(Collectors.toList()));
    }

    // Builds a plain RegularAccount with the given id; every other field is false, empty or
    // A2pStatus.None.
    private static Account2 account(String id) {
        return new RegularAccount(new CommonAccountFields(id, false, "", false, "", "", A2pStatus.None));
    }
}
