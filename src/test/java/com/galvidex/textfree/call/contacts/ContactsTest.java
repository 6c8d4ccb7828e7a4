package com.galvidex.textfree.call.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import androidx.lifecycle.ProcessLifecycleInitializer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import app.contact.NabContactDetailsViewState;
import app.contact.PhoneNumberAddressViewState;
import app.contacts2.ContactLoadArgs;
import app.contacts2.ContactLoadType;
import backend.Server;
import com.galvidex.base.util.ConsumableValue;
import contacts.data.ContactRepository;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.contacts.presentation.details.ContactDetailsIntent;
import com.galvidex.contacts.presentation.details.NabContactDetailsViewModel;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.ShownWords;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.SearchContacts;
import com.galvidex.textfree.call.contacts.viewmodel.ContactsIntent;
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel;
import java.util.List;
import java.util.stream.Collectors;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The contacts list: once the user grants contacts access, the app copies the address book (the
 * device's contacts provider) into its own contacts and its contacts screen's view model lists and
 * searches them (starred contacts as favorites); the contact details screen shows an
 * address-book contact, stars a number as a favorite and blocks the contact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class ContactsTest {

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
    public void addressBookContactsAreListedAndFoundBySearchOnceAccessIsGranted() throws Exception {
        SignedInApp app = SignedInApp.start(server, "5151");
        ContactsViewModel contacts = grantAccessTo(app);

        // The starred contact leads the list in the favorites section, then every contact by name.
        assertTrue("all listed", SignedInApp.eventually(() -> shown(contacts, "").equals(List.of("Bo Chen*", "Ann Lee", "Bo Chen"))));
        assertTrue("found by name", SignedInApp.eventually(() -> shown(contacts, "Ann").equals(List.of("Ann Lee"))));
        assertTrue("found by number", SignedInApp.eventually(() -> shown(contacts, "0192").equals(List.of("Bo Chen"))));
    }

    @Test
    public void contactDetailsShowTheAddressBookEntryAndItsStarMakesItAFavorite() throws Exception {
        SignedInApp app = SignedInApp.start(server, "5252");
        ContactsViewModel contacts = grantAccessTo(app);
        assertTrue("synced", SignedInApp.eventually(() -> shown(contacts, "").contains("Ann Lee")));

        NabContactDetailsViewModel details = details(app, 1L);
        assertTrue("shown", SignedInApp.eventually(() -> details.currentState().getFullName().equals("Ann Lee")));
        NabContactDetailsViewState shown = details.currentState();
        assertEquals("Ann", shown.getFirstName());
        assertEquals(1, shown.getPhoneNumbers().size());
        PhoneNumberAddressViewState number = shown.getPhoneNumbers().get(0);
        assertEquals("(415) 555-0191", number.getPhoneNumber());
        assertFalse(number.isFavorite());

        details.onIntent(new ContactDetailsIntent.FavoriteClicked(number));
        assertTrue("starred", SignedInApp.eventually(() -> details.currentState().getPhoneNumbers().get(0).isFavorite()));
        // Back on the contacts screen, which reloads as it resumes.
        contacts.sendIntent(new ContactsIntent.LoadIntent(contacts.getContactsFilter()));
        assertTrue("in the favorites", SignedInApp.eventually(() -> shown(contacts, "").equals(
                List.of("Bo Chen*", "Ann Lee*", "Ann Lee", "Bo Chen"))));
    }

    @Test
    public void starringANumberReachesTheFavoriteStatusFlow() throws Exception {
        SignedInApp app = SignedInApp.start(server, "5454");
        ContactsViewModel contacts = grantAccessTo(app);
        assertTrue("synced", SignedInApp.eventually(() -> shown(contacts, "").contains("Ann Lee")));
        ContactFavoriteStatusChangeListener favorites = app.get(ContactFavoriteStatusChangeListener.class);
        NabContactDetailsViewModel details = details(app, 1L);
        assertTrue("shown", SignedInApp.eventually(() -> details.currentState().getFullName().equals("Ann Lee")));

        details.onIntent(new ContactDetailsIntent.FavoriteClicked(details.currentState().getPhoneNumbers().get(0)));
        ConsumableValue<FavoriteAction> seen = app.await((s, c) -> FlowKt.first(favorites.getFavoriteStatus(), c));
        assertEquals(new FavoriteAction.Favorited("+14155550191"), seen.getValue());
    }

    @Test
    public void contactBlockedFromItsDetailsShowsBlockedWhenOpenedAgain() throws Exception {
        SignedInApp app = SignedInApp.start(server, "5353");
        app.assignNumber();
        ContactsViewModel contacts = grantAccessTo(app);
        assertTrue("synced", SignedInApp.eventually(() -> shown(contacts, "").contains("Ann Lee")));
        NabContactDetailsViewModel details = details(app, 1L);
        assertTrue("shown", SignedInApp.eventually(() -> details.currentState().getFullName().equals("Ann Lee")));
        assertFalse(details.currentState().isBlocked());

        details.onIntent(ContactDetailsIntent.BlockContact.INSTANCE);
        details.onIntent(ContactDetailsIntent.BlockConfirmed.INSTANCE);
        assertTrue("blocked", SignedInApp.eventually(() -> details.currentState().isBlocked() && details.currentState().getDialog() == null));

        // The block runs on the app's one-job-at-a-time executor, then the contact is stored blocked.
        ContactRepository stored = app.get(ContactRepository.class);
        assertTrue("stored", SignedInApp.eventually(() -> blocked(app, stored, "+14155550191")));
        NabContactDetailsViewModel again = details(app, 1L);
        assertTrue("shown blocked again", SignedInApp.eventually(() -> again.currentState().isBlocked()));
        assertEquals("Ann Lee", again.currentState().getFullName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void addressBookIsReadInWhenTheAppComesToTheFrontWithAccessAlreadyGranted() throws Exception {
        SignedInApp app = SignedInApp.start(server, "5656");
        AddressBook book = AddressBook.install();
        book.add(1, "Dee", "Ray", "(415) 555-0301", false);
        book.add(2, "Eli", "Fox", "415-555-0302", false);
        // Granted before this run (an earlier run, or the system's settings): no grant reaches the app.
        shadowOf(app.get(Application.class)).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        // androidx.startup ties the process lifecycle to the class's first app only; ties it to this one, as a new process does.
        new ProcessLifecycleInitializer().create(app.get(Application.class));
        // The app comes to the front on its Contacts screen: the app's start-up refresh runs.
        Intent contactsMode = new Intent(PingerApplication.getInstance(), SearchContacts.class).putExtra("mode", 1);
        ActivityController<SearchContacts> screen = Robolectric.buildActivity(SearchContacts.class, contactsMode).setup();
        assertTrue("listed: " + ShownWords.on(screen.get()), SignedInApp.eventually(() -> ShownWords.on(screen.get()).stream()
                .map(w -> w.words).collect(Collectors.toList()).containsAll(List.of("Dee Ray", "Eli Fox"))));
        screen.pause().stop().destroy();
    }

    private static boolean blocked(SignedInApp app, ContactRepository contacts, String number) {
        try {
            return app.await((s, c) -> contacts.isAddressBlocked(number, c));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The contact details screen's view model, loading the native contact its intent names. */
    private static NabContactDetailsViewModel details(SignedInApp app, long nativeContactId) {
        NabContactDetailsViewModel details = new ViewModelProvider(new ViewModelStore(), app.get(ViewModelFactory.class))
                .get(NabContactDetailsViewModel.class);
        details.onIntent(new ContactDetailsIntent.Load(nativeContactId));
        return details;
    }

    /**
     * The address book holds two contacts, Bo starred; the user grants contacts access and the
     * contacts screen's view model comes up.
     */
    private static ContactsViewModel grantAccessTo(SignedInApp app) {
        AddressBook book = AddressBook.install();
        book.add(1, "Ann", "Lee", "(415) 555-0191", false);
        book.add(2, "Bo", "Chen", "+1 650 555 0192", true);
        AddressBook.grantAccess(app);
        return new ViewModelProvider(new ViewModelStore(), app.get(ViewModelFactory.class)).get(ContactsViewModel.class);
    }

    /**
     * The names the contacts screen shows for a search (as its search field sends it; while
     * searching it leaves out the favorites section), a favorite marked with "*".
     */
    private static List<String> shown(ContactsViewModel contacts, String search) {
        ContactLoadArgs args = new ContactLoadArgs(ContactLoadType.ALL_CONTACTS_AND_FAVORITES, search, true, false, true);
        // Loaded again on each look: the address-book copy that access starts may end after a load.
        contacts.sendIntent(new ContactsIntent.LoadIntent(args));
        if (!args.equals(contacts.getContactsFilter())) {
            contacts.setContactsFilter(args);
            return List.of();
        }
        return contacts.currentState().getContactRowItems().stream()
                .filter(row -> search.isEmpty() || !row.isFavorite())
                .map(row -> row.getDisplayName() + (row.isFavorite() ? "*" : "")).collect(Collectors.toList());
    }
}
