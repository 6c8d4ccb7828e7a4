/*
 * Runs against one backend server that is started before the class and stopped after it. The test
 * signs in a user and seeds the combined repository with an extra stored account. It then loads
 * accounts through AccountRepository and checks the loaded list, the stored list and the active
 * account. describe turns accounts into id:selected strings, so each list is compared in one
 * assertion that also covers its order and count.
 */
package com.galvidex.common.account.repository;

import static org.junit.Assert.assertEquals;

import account.api.AccountRepository;
import app.account.A2pStatus;
import app.account.Account2;
import app.account.CommonAccountFields;
import app.account.RegularAccount;
import backend.Server;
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

/**
 * Refreshing the user's accounts from the server (GET /1.0/user/accounts): a stored account the
 * server no longer returns is removed, the returned one stays and stays selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class AccountsRefreshTest {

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
    public void accountNoLongerOnTheServerIsRemovedAndTheReturnedOneStaysSelected() throws Exception {
        // The string argument is passed as it stands; the test needs only the signed-in account it
        // yields.
        SignedInApp app = SignedInApp.start(server, "6300");
        CombinedAccountRepository accounts = app.get(CombinedAccountRepository.class);
        // An account the user has since left, stored by an earlier refresh; the user's own stays selected.
        app.await((scope, c) -> accounts.saveAccounts(List.of(new RegularAccount(
                new CommonAccountFields("900001", false, "", false, "", "", A2pStatus.None))), c));

        AccountRepository repository = app.get(AccountRepository.class);
        // The loaded list must hold only the signed-in account, marked selected; the seeded 900001
        // must be gone.
        List<? extends Account2> loaded = app.<List<? extends Account2>>await((scope, c) -> repository.loadAccounts(c));

        assertEquals(List.of(app.accountId + ":true"), describe(loaded));
        // Reading the stored list again checks that the removal reached storage and not only the
        // returned list.
        List<? extends Account2> stored = app.<List<? extends Account2>>await((scope, c) -> repository.getAccounts2(c));
        assertEquals(List.of(app.accountId + ":true"), describe(stored));
        // The active account must still be the signed-in one after the seeded account is dropped.
        assertEquals(app.accountId, repository.getActiveAccount().getId());
    }

    // For example, a selected account with id 42 becomes "42:true", and an unselected one becomes
    // "42:false".
    private static List<String> describe(List<? extends Account2> accounts) {
        return accounts.stream().map(a -> a.getId() + ":" + a.isSelected()).collect(Collectors.toList());
    }
}
