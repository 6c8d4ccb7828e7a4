/*
 * The button's outcome appears as a dialog tag in the view model's dialog state, which the tests
 * poll until it is set. The first test expects an account with a number to be offered the change.
 * The second makes the change directly through ChangeAccountNumberRequest, checks the server's
 * number-to-account mapping, refreshes the class of services, and then expects the screen to deny
 * another change. Each test signs in afresh with PIN 1357 on a server shared by the class.
 */
package com.galvidex.textfree.call.changenumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import backend.Server;
import com.galvidex.base.ui.dialog.DialogInfo;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.app.usecase.RefreshClassOfServicesUsecase;
import com.galvidex.textfree.call.changenumber.presentation.ChangeNumberViewModel;
import com.galvidex.textfree.call.net.requests.account.ChangeAccountNumberRequest;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Unit;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Changing the account's number: the number screen's "change number" button asks the server
 * whether a change is allowed and offers it, and the change moves the account to the new number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class ChangeNumberTest {

    private static Server server;
    private SignedInApp app;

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
        app = SignedInApp.start(server, "1357");
    }

    @Test
    public void accountWithANumberIsOfferedTheChange() throws Exception {
        // Gives the account a number before the click.
        app.assignNumber();
        ChangeNumberViewModel screen = app.get(ChangeNumberViewModel.class);

        screen.onChangeNumberClicked();

        // The server check is asynchronous, so the test waits for any dialog before reading its
        // tag.
        assertTrue(SignedInApp.eventually(() -> screen.getDialogState().getValue() != null));
        assertEquals("change_number_allowed", screen.getDialogState().getValue().getTag());
    }

    @Test
    public void changedNumberMovesTheAccountAndIsNotOfferedAgain() throws Exception {
        String old = app.assignNumber();

        // Called on the test thread; the returned Message carries the response in obj unless it is
        // an error.
        Message changed = new ChangeAccountNumberRequest("14155550177").call();

        assertFalse(MessageHelper.isError(changed));
        assertEquals("14155550177", ((ChangeAccountNumberRequest.Response) changed.obj).getPhoneNumber());
        // The server now maps the new number to this account and no account to the old one.
        assertEquals(Long.valueOf(app.accountId), server.backend().accountIdForNumber("14155550177"));
        assertNull(server.backend().accountIdForNumber(old));

        // The app's class of services as it refreshes them from the server (the change is one of them).
        AtomicBoolean refreshed = new AtomicBoolean();
        // The callback returns Unit.INSTANCE as a Kotlin function must; it runs once the refresh
        // is done, and the flag records that it ran.
        app.get(RefreshClassOfServicesUsecase.class).refresh(() -> {
            refreshed.set(true);
            return Unit.INSTANCE;
        });
        assertTrue(SignedInApp.eventually(refreshed::get));
        ChangeNumberViewModel screen = app.get(ChangeNumberViewModel.class);
        screen.onChangeNumberClicked();
        assertTrue(SignedInApp.eventually(() -> screen.getDialogState().getValue() != null));
        DialogInfo shown = screen.getDialogState().getValue();
        // After one change, the refreshed services turn the same click into the denial dialog.
        assertEquals("change_number_denied", shown.getTag());
    }
}
