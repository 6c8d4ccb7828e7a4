package com.galvidex.textfree.call.group.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.galvidex.textfree.call.MainLooperWait.waitFor;

import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import app.contacts3.ContactItem;
import app.contacts3.NabMemberItem;
import app.resources.ResourceIds;
import backend.Server;
import com.galvidex.base.util.StringMessage;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.beans.ContactAddress2;
import com.galvidex.textfree.call.beans.ConversationItem;
import com.galvidex.textfree.call.contacts.AddressBook;
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsViewModel;
import com.galvidex.textfree.call.messages.sender.GroupMessageSender;
import com.galvidex.textfree.call.messages.sender.base.MessageSenderListener;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import util.RemoteMemberTextKt;

/**
 * Group details: from a group conversation the user opens GroupDetailsActivity with the group's
 * id; its screen lists the group's members as stored with the group text, the user left out, and
 * follows the address book as the app syncs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class GroupDetailsTest {

    private static Server server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @After
    public void letTheContactSyncFinish() throws Exception {
        AddressBook.awaitSync();
    }

    @Test
    public void groupDetailsListTheOtherMembersOfTheGroupText() throws Exception {
        SignedInApp app = SignedInApp.start(server, "8181");
        long groupId = sendGroupText(app, "4155550181");

        GroupDetailsViewModel model = openGroupDetails(app, groupId);

        assertTrue(SignedInApp.eventually(() -> shown(model, ContactItem::getDisplayPhoneNumber).size() == 2));
        // The user's own number is left out.
        assertEquals(List.of("(415) 555-0182", "(415) 555-0183"), shown(model, ContactItem::getDisplayPhoneNumber));
    }

    @Test
    public void openGroupDetailsFollowTheAddressBookAsItSyncs() throws Exception {
        SignedInApp app = SignedInApp.start(server, "8282");
        long groupId = sendGroupText(app, "4155550184");
        GroupDetailsViewModel model = openGroupDetails(app, groupId);
        assertTrue(SignedInApp.eventually(() -> shown(model, ContactItem::getDisplayName).size() == 2));
        assertFalse(model.getViewState().getValue().getMemberItems().get(0) instanceof NabMemberItem);

        // Ann is in the address book; the user grants contacts access while the screen is open.
        AddressBook.install().add(7, "Ann", "Lee", "(415) 555-0182", false);
        AddressBook.grantAccess(app);

        assertTrue(SignedInApp.eventually(() -> shown(model, ContactItem::getDisplayName).contains("Ann Lee")));
        ContactItem ann = model.getViewState().getValue().getMemberItems().stream()
                .filter(member -> member.getDisplayPhoneNumber().getFormatArg().equals("(415) 555-0182")).findFirst().get();
        // A member from the address book opens its address-book details.
        assertEquals(7L, ((NabMemberItem) ann).getNativeContactId());
    }

    /** Opens GroupDetailsActivity as the conversation screen's "group details" menu item starts it; its view model. */
    private static GroupDetailsViewModel openGroupDetails(SignedInApp app, long groupId) {
        Intent open = new Intent(app.get(Application.class), GroupDetailsActivity.class)
                .putExtra("group_id", groupId).putExtra("group_members", "Ann, Cy");
        ActivityController<GroupDetailsActivity> screen = Robolectric.buildActivity(GroupDetailsActivity.class, open).setup();
        Fragment details = screen.get().getSupportFragmentManager().findFragmentById(ResourceIds.group_details_fragment);
        // The fragment's own view model, as its viewModels { viewModelFactory } holds it.
        return new ViewModelProvider(details.getViewModelStore(), app.get(ViewModelFactory.class)).get(GroupDetailsViewModel.class);
    }

    /** One line of each member row, as the screen writes it. */
    private static List<String> shown(GroupDetailsViewModel model, Function<ContactItem, StringMessage> line) {
        Application context = PingerApplication.getInstance();
        return model.getViewState().getValue().getMemberItems().stream()
                .map(line).map(text -> RemoteMemberTextKt.getRemoteMemberText(context, text)).collect(Collectors.toList());
    }

    /**
     * The account, given its number, sends a group text to Ann and Cy as the composer does;
     * returns the id of the group stored with it.
     */
    private static long sendGroupText(SignedInApp app, String myNumber) throws Exception {
        server.backend().assignNumber(Long.parseLong(app.accountId), myNumber);
        app.get(FlavorProfile.class).setPhoneNumber("+1" + myNumber);
        GroupMessageSender sender = app.get(GroupMessageSender.class);
        AtomicReference<ConversationItem> sent = new AtomicReference<>();
        sender.setListener(new MessageSenderListener() {
            @Override
            public void onSendingStateChanged(boolean success) {
            }

            @Override
            public void onMessageSent(ConversationItem content) {
                sent.set(content);
            }

            @Override
            public void onReset() {
            }
        });
        sender.setRecipient(List.of(new ContactAddress2("+14155550182", "Ann"), new ContactAddress2("+14155550183", "Cy")));
        sender.setContent("Hi all", null, 0, 0);
        app.await((s, c) -> sender.send(false, c));
        return waitFor(() -> sent.get() != null ? sent.get().getGroupLocalId() : 0L, id -> id > 0);
    }
}
