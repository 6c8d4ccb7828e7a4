package com.galvidex.textfree.call.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.conversation3.ContactActionViewHolder;
import app.conversation3.RecipientHeaderHolder;
import app.resources.ResourceIds;
import backend.Server;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.ShownWords;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.ConversationActivity;
import com.galvidex.textfree.call.activities.SearchContacts;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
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
 * The contacts screen (the search-contacts activity in its contacts mode, hosting the app's
 * contacts fragment) lists the address book under section header rows: the favorites section's
 * icon, then each name's first letter, each right above the first name it heads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class, qualifiers = "w360dp-h760dp",
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class ContactsScreenTest {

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
    public void contactsListShowsSectionHeaderRows() throws Exception {
        SignedInApp app = SignedInApp.start(server, "5454");
        AddressBook book = AddressBook.install();
        book.add(1, "Ann", "Lee", "(415) 555-0191", false);
        book.add(2, "Bo", "Chen", "+1 650 555 0192", true);
        // More than a screen holds: the search field still has its room, above the list.
        String[] more = "Dan Eve Fay Gus Hal Ida Jay Kim Lou Max Ned Oli Pat Quin Ray Sam Tom".split(" ");
        for (int i = 0; i < more.length; i++) {
            book.add(3 + i, more[i], "Doe", "(415) 555-07" + (10 + i), more[i].equals("Ida"));
        }
        AddressBook.grantAccess(app);

        Intent contactsMode = new Intent(PingerApplication.getInstance(), SearchContacts.class).putExtra("mode", 1);
        ActivityController<SearchContacts> screen = Robolectric.buildActivity(SearchContacts.class, contactsMode).setup();
        RecyclerView list = screen.get().findViewById(ResourceIds.contacts_list_recycler);
        // The list opens with the favorites' header, Bo, then the "A" header, Ann (and "B" below).
        assertTrue("headers shown", SignedInApp.eventually(() -> String.join(",", headers(list)).startsWith("!,A")));
        // One search field, the list's own; each letter stands right above the first name it heads.
        List<ShownWords> shown = ShownWords.on(screen.get());
        List<String> words = shown.stream().map(w -> w.words).toList();
        assertEquals(List.of("Search contacts"), shown.stream().filter(w -> w.view instanceof EditText).map(w -> w.words).toList());
        for (String[] section : new String[][] {{"A", "Ann Lee"}, {"B", "Bo Chen"}}) {
            int at = words.indexOf(section[0]);
            assertEquals(words.toString(), section[1], words.get(at + 1));
            assertEquals(shown.get(at).rect.bottom, shown.get(at + 1).rect.top);
        }
        // The rows, headers and separators take the list's full width, the screen's.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(screen.get().getWindow().getDecorView().getWidth(), list.getChildAt(i).getWidth());
        }
        // A favourite's row shows its call and message buttons; Message opens the thread with that contact.
        View ida = IntStream.range(0, list.getChildCount()).mapToObj(list::getChildAt).filter(row -> list.getChildViewHolder(row) instanceof ContactActionViewHolder
                && "Ida Doe".contentEquals(((TextView) row.findViewById(ResourceIds.tv_contact_name)).getText())).findFirst().orElseThrow();
        for (int id : new int[] {ResourceIds.iv_call, ResourceIds.iv_new_message}) {
            View button = ida.findViewById(id);
            assertTrue("button shown", button.isShown() && button.getWidth() * button.getHeight() > 0);
        }
        // Calling her gives the server the name the address book has for her number.
        ida.findViewById(ResourceIds.iv_call).performClick();
        assertTrue("name given", SignedInApp.eventually(() -> "Ida Doe".equals(server.backend().nameGiven(Long.parseLong(app.accountId), "+14155550715"))));
        ida.findViewById(ResourceIds.iv_new_message).performClick();
        Intent[] open = new Intent[1];
        assertTrue("thread opened", SignedInApp.eventually(() -> (open[0] = shadowOf(screen.get()).getNextStartedActivity()) != null
                && open[0].getComponent().getClassName().equals(ConversationActivity.class.getName())));
        Activity thread = Robolectric.buildActivity(ConversationActivity.class, open[0]).setup().get();
        assertTrue("toolbar: " + ShownWords.on(thread), SignedInApp.eventually(() ->
                ShownWords.on(thread).stream().anyMatch(w -> w.view instanceof Toolbar && w.words.equals("Ida Doe"))));
        // A typed search shows the clear button, and pressing it empties the field.
        EditText field = screen.get().findViewById(ResourceIds.et_search_contacts);
        field.setText("Doe");
        View clear = screen.get().findViewById(R.id.clear_icon);
        assertTrue("clear shown", SignedInApp.eventually(() -> clear.isShown() && clear.getWidth() * clear.getHeight() > 0));
        clear.performClick();
        assertEquals("", field.getText().toString());
        screen.pause().stop().destroy();
    }

    /** The section header rows laid out, in order; "!" for a header that shows only its icon, drawn with a size. */
    private static List<String> headers(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getChildViewHolder(row) instanceof RecipientHeaderHolder) {
                TextView letter = row.findViewById(ResourceIds.contact_section_letter);
                View heart = row.findViewById(ResourceIds.contact_section_heart);
                boolean iconOnly = heart.getVisibility() == View.VISIBLE && heart.getWidth() * heart.getHeight() > 0
                        && letter.getVisibility() == View.GONE;
                headers.add(iconOnly ? "!" : letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "?");
            }
        }
        return headers;
    }
}
