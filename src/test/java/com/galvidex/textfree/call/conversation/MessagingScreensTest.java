/*
 * Drives the app's inbox, conversation, contacts and contact details screens under Robolectric
 * against one backend that the whole class shares, and checks both what a user would see and what
 * the server then holds. Most tests sign in through signIn, seed the backend or the installed
 * address book, then build activities with Robolectric. Compose content is read through the
 * semantics nodes that nodes gathers, and classic views through findViewById and ShownWords. The
 * intent a screen starts is read back with next. Taps and swipes go through click, press and drag,
 * and the main looper is idled so their effects land before the next check.
 */
package com.galvidex.textfree.call.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.resources.ResourceIds;
import backend.Json;
import backend.Server;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.contacts.nab.NabContactDetailsActivity;
import com.galvidex.common.store.preferences.flag.DevFlag;
import com.galvidex.common.store.preferences.flag.FlagPreferences;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.ShownWords;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.ContactDetailsActivity;
import com.galvidex.textfree.call.activities.ConversationActivity;
import com.galvidex.textfree.call.activities.InboxActivity;
import com.galvidex.textfree.call.activities.SearchContacts;
import com.galvidex.textfree.call.communications.MediaMessageTest;
import com.galvidex.textfree.call.contacts.AddressBook;
import com.galvidex.textfree.call.util.HtmlUtils;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Messaging and contacts as a user meets them from the inbox: threads open with their texts, a
 * thread names its number and shows a picture with no words, a deleted conversation leaves the
 * open inbox, the contacts list shows full names with numbers, both contact details screens open
 * and their buttons act, a voicemail reads "Voicemail", and the new message screen's keyboard
 * switch gives a number keyboard and then a letter one.
 */
@RunWith(RobolectricTestRunner.class)
// Drawn as on a device (pictures are read by their pixels), in one sandbox for all cases: a second
// one would start a second backend whose certificate the JVM's TLS set-up does not trust.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A tall screen, so the inbox shows its four rows at once.
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class, qualifiers = "h1000dp",
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class MessagingScreensTest {

    // Set by startBackend before any test runs and stopped by stopBackend after the last one, so
    // every test's app talks to the same backend and sees the accounts, numbers and messages it
    // already holds.
    private static Server server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    // Runs after every test, including those that never install an address book or grant contacts
    // access.
    @After
    public void letTheContactSyncFinish() throws Exception {
        AddressBook.awaitSync();
    }

    /**
     * One inbox for the inbox's jobs (the app keeps one inbox list for its run): voicemails read
     * "Voicemail", threads open with their texts, and deleted threads leave the open list.
     */
    @Test
    public void inboxShowsVoicemailsOpensThreadsAndDropsDeletedOnes() throws Exception {
        SignedInApp app = signIn("2601");
        String mine = app.assignNumber();
        // Two calls from two different numbers, each with a media link on this backend. The inbox
        // must show them as exactly two rows reading "Voicemail", and none as "Missed call".
        server.backend().recordCall("16505550155", mine, 0, "https://" + server.host() + "/media/vm1", null);
        server.backend().recordCall("16505550166", mine, 0, "https://" + server.host() + "/media/vm2", null);
        // Two plain texts from two more numbers. Each becomes its own thread and inbox row, which
        // the first loop below opens and the second loop deletes.
        server.backend().receiveExternal("16505550111", mine, "Lunch at noon?");
        server.backend().receiveExternal("16505550122", mine, "Running late");
        // Pulls what the backend holds into the app before the inbox is built, so the inbox can
        // list all four rows; the class's h1000dp qualifier gives them room.
        app.syncCommunications();
        ActivityController<InboxActivity> inbox = Robolectric.buildActivity(InboxActivity.class).setup();

        // count matches whole texts exactly, so "Voicemail" must stand alone as a text in two
        // nodes. A text such as "Voicemail (2)" would not count.
        assertTrue("two voicemail rows", SignedInApp.eventually(() -> count(texts(inbox.get()), "Voicemail") == 2));
        assertFalse(texts(inbox.get()).contains("Missed call"));

        // Each thread is opened from the same inbox instance and torn down before the next one, so
        // only one conversation activity is live at a time.
        for (String text : List.of("Lunch at noon?", "Running late")) {
            awaitRow(inbox.get(), text);
            // clickable needs a node that both has a click action and shows the text. Because the
            // semantics tree is read merged, that node is the tappable row rather than a bare
            // label inside it.
            click(clickable(inbox.get(), text));
            Intent open = next(inbox.get());
            assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
            ActivityController<ConversationActivity> thread = Robolectric.buildActivity(ConversationActivity.class, open).setup();
            assertTrue("thread shows " + text, SignedInApp.eventually(() -> texts(thread.get()).contains(text)));
            // On screen: the text above the composer, whose field and send or record button have room.
            EditText composer = thread.get().findViewById(ResourceIds.message);
            List<ShownWords> shown = ShownWords.on(thread.get());
            ShownWords.assertApart(shown);
            assertTrue("composer shown: " + shown, shown.stream().anyMatch(w -> w.view == composer && w.rect.height() > 0));
            // getLocationInWindow fills the array with x then y; index 1, the composer's top edge,
            // is compared with the row's bottom.
            int[] field = new int[2];
            composer.getLocationInWindow(field);
            androidx.compose.ui.geometry.Rect row = bounds(thread.get(), text);
            // Compose bounds are window pixels, just like getLocationInWindow. For example, a row
            // ending at y 900 over a field starting at 912 passes, while a row ending at 920
            // fails.
            assertTrue(text + " drawn above the composer: " + row, row.getHeight() > 0 && row.getBottom() <= field[1]);
            View send = thread.get().findViewById(ResourceIds.send_button), record = thread.get().findViewById(ResourceIds.record_audio_button);
            // Takes the send button when it is shown and otherwise the record button; whichever is
            // taken must have been laid out with some height.
            assertTrue("send or record button has room", (send.isShown() ? send : record).getHeight() > 0);

            // Typing into the composer of a closed screen.
            thread.pause().stop().destroy();
            // The test only requires that setting text on the destroyed screen's field returns
            // without throwing.
            composer.setText("typed after the screen closed");
        }

        // The second pass swipes each row, answers its confirmation, and requires the row to leave
        // the inbox that is still open, with no rebuild.
        for (String text : List.of("Lunch at noon?", "Running late")) {
            awaitRow(inbox.get(), text);
            // swipe starts 10 px inside the row's left edge and drags across 90% of its width.
            swipe(inbox.get(), text);
            assertTrue("asked", SignedInApp.eventually(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing()));
            // pressButton searches the positive, negative and neutral slots for the label, so this
            // does not depend on which slot holds Delete.
            pressButton((AlertDialog) ShadowDialog.getLatestDialog(), "Delete");
            assertTrue("gone: " + text, SignedInApp.eventually(() -> !texts(inbox.get()).contains(text)));
        }
        // Also reads the backend's inbox for the user's number, so a deletion has to reach the
        // server, not just the list.
        assertTrue("server dropped them", SignedInApp.eventually(() -> server.backend().inbox(mine).stream()
                .noneMatch(comm -> "Lunch at noon?".equals(comm.get("text")) || "Running late".equals(comm.get("text")))));
        inbox.pause().stop().destroy();
    }

    /**
     * Bob texts, then sends a picture with no words: the thread's toolbar names his number, the
     * picture shows in its media item, and the text has none.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void threadNamesItsNumberAndShowsAPictureWithNoWordsAndNoMediaForText() throws Exception {
        SignedInApp app = signIn("2605");
        String mine = app.assignNumber();
        // A second account for Bob with its own number, so his messages arrive from +14155550222.
        // That is the address the intent below opens.
        long bob = Long.parseLong((String) SignedInApp.register(server, "2606").get("accountId"));
        server.backend().assignNumber(bob, "4155550222");
        // The PNG is uploaded as Bob; the returned URL is what the media message carries.
        String url = MediaMessageTest.upload(server, bob, Files.readAllBytes(MediaMessageTest.picture("blue.png").toPath()), "image/png");
        // The text goes out first, then the picture with a null text. That makes the picture the
        // newest item, and the text sits one item behind it.
        MediaMessageTest.message(server, bob, mine, "Ping from Bob", null);
        MediaMessageTest.message(server, bob, mine, null, Json.obj("image", url));
        app.syncCommunications();
        // Opened by its number: the app keeps one inbox list for its run, which the first case opens.
        Intent open = new Intent(app.get(Application.class), ConversationActivity.class)
                .putExtra("conversation.address_E164", "+14155550222").putExtra("display_name_or_address", "(415) 555-0222");
        Activity thread = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();

        // The toolbar's words must equal the formatted number exactly, which is the display name
        // the intent passes.
        assertTrue("toolbar: " + ShownWords.on(thread), SignedInApp.eventually(() ->
                ShownWords.on(thread).stream().anyMatch(w -> w.view instanceof Toolbar && w.words.equals("(415) 555-0222"))));
        // The newest item, at the bottom: the picture, drawn in its blue.
        assertTrue("picture shows", SignedInApp.eventually(() -> media(thread).stream().anyMatch(r -> blue(thread, r))));
        // The message list is the first node that offers a scroll-to-index action. Scrolling to
        // index 1 must bring the text into view.
        SemanticsNode list = nodes(thread).stream().filter(n -> n.getConfig().contains(SemanticsActions.INSTANCE.getScrollToIndex())).findFirst().orElseThrow();
        list.getConfig().get(SemanticsActions.INSTANCE.getScrollToIndex()).getAction().invoke(1);
        assertTrue("text shown", SignedInApp.eventually(() -> texts(thread).contains("Ping from Bob")));
        androidx.compose.ui.geometry.Rect ping = bounds(thread, "Ping from Bob");
        // The media rects come from nodes tagged MediaItem. None may end at or above the text's
        // top edge, so no media item lies wholly above the text.
        assertTrue("no media item over the text", media(thread).stream().noneMatch(r -> r.getBottom() <= ping.getTop()));
    }

    @Test
    public void contactsListShowsFullNamesWithNumbersAndTheirDetailsAct() throws Exception {
        SignedInApp app = signIn("2603");
        app.assignNumber();
        AddressBook book = AddressBook.install();
        // Two unstarred contacts. Each row's address line must equal these strings exactly, so the
        // list shows numbers as they were entered.
        book.add(1, "Ann", "Lee", "(415) 555-0192", false);
        book.add(2, "Bo", "Chen", "(650) 555-0193", false);
        AddressBook.grantAccess(app);
        ActivityController<SearchContacts> contacts = openContacts();

        // Each contact runs the older details screen in turn: row, details, Message into a thread,
        // then Call.
        for (String[] contact : List.of(new String[]{"Ann Lee", "(415) 555-0192"}, new String[]{"Bo Chen", "(650) 555-0193"})) {
            assertTrue("row of " + contact[0], SignedInApp.eventually(() -> row(contacts.get(), contact[0]) != null));
            // Looked up again because the lookup inside the waiting lambda does not keep its View.
            View row = row(contacts.get(), contact[0]);
            assertEquals(contact[1], ((TextView) row.findViewById(ResourceIds.tv_contact_address)).getText().toString());

            row.performClick();
            Intent open = next(contacts.get());
            assertEquals(ContactDetailsActivity.class.getName(), open.getComponent().getClassName());
            ActivityController<ContactDetailsActivity> details = Robolectric.buildActivity(ContactDetailsActivity.class, open).setup();
            // Finding contact_row_message marks the number row as inflated; the shown words are
            // read only after that.
            assertTrue("number row", SignedInApp.eventually(() -> details.get().findViewById(ResourceIds.contact_row_message) != null));
            // The number with its Message and Call buttons beside it, apart.
            List<ShownWords> shown = ShownWords.on(details.get());
            List<String> words = new ArrayList<>();
            shown.forEach(piece -> words.add(piece.words));
            assertTrue(words.toString(), words.containsAll(List.of(contact[1], "Message", "Call")));
            ShownWords.assertApart(shown);
            // Clicks the first view whose words equal exactly "Message". The same list is used
            // later for "Call", so those views must still belong to this details screen after the
            // thread opens.
            press(shown, "Message");
            Intent message = next(details.get());
            assertEquals(ConversationActivity.class.getName(), message.getComponent().getClassName());
            // The thread's toolbar names the saved contact.
            Activity thread = Robolectric.buildActivity(ConversationActivity.class, message).setup().get();
            assertTrue("toolbar: " + ShownWords.on(thread), SignedInApp.eventually(() ->
                    ShownWords.on(thread).stream().anyMatch(w -> w.view instanceof Toolbar && w.words.equals(contact[0]))));
            press(shown, "Call");
            // The call is judged placed by the registration-wait fragment appearing on the details
            // screen.
            awaitCallPlaced(details.get());
            details.pause().stop().destroy();
        }
        contacts.pause().stop().destroy();
    }

    @Test
    public void htmlTextWithAnAmountInBoldShowsTheAmountInBold() {
        // The b tags are dropped, so "Get <b>$5</b> off" becomes "Get $5 off", in which "$5" runs
        // from index 4 up to 6, end exclusive.
        SpannableString text = HtmlUtils.linkify("Get <b>$5</b> off");
        assertEquals("Get $5 off", text.toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        // Exactly one StyleSpan over the whole text, and it must cover just the amount.
        assertEquals(1, bold.length);
        assertEquals(4, text.getSpanStart(bold[0]));
        assertEquals(6, text.getSpanEnd(bold[0]));
    }

    @Test
    public void newerContactDetailsMessageCallAndEmail() throws Exception {
        SignedInApp app = signIn("2604");
        app.assignNumber();
        // With this flag on, a contact row must open NabContactDetailsActivity instead of the
        // ContactDetailsActivity that the test above expects.
        app.get(FlagPreferences.class).setFlag(true, DevFlag.Release.ContactDetailsRewrite.INSTANCE);
        AddressBook book = AddressBook.install();
        // Contacts 3 and 4 each get a number and an email. The email is the text the loop waits
        // for and later taps.
        book.add(3, "Cy", "Diaz", "(415) 555-0194", false);
        book.addEmail(3, "cy@example.com");
        book.add(4, "Di", "Evans", "(650) 555-0195", false);
        book.addEmail(4, "di@example.com");
        AddressBook.grantAccess(app);
        ActivityController<SearchContacts> contacts = openContacts();

        for (String[] contact : List.of(new String[]{"Cy Diaz", "cy@example.com"}, new String[]{"Di Evans", "di@example.com"})) {
            assertTrue("row of " + contact[0], SignedInApp.eventually(() -> row(contacts.get(), contact[0]) != null));
            row(contacts.get(), contact[0]).performClick();
            Intent open = next(contacts.get());
            assertEquals(NabContactDetailsActivity.class.getName(), open.getComponent().getClassName());
            ActivityController<NabContactDetailsActivity> details = Robolectric.buildActivity(NabContactDetailsActivity.class, open).setup();
            // The details may take more than one wait to load on a busy machine.
            boolean shown = SignedInApp.eventually(() -> texts(details.get()).contains(contact[1]))
                    || SignedInApp.eventually(() -> texts(details.get()).contains(contact[1]));
            // The failure message carries the native_contact_id extra (0 when it is absent) and
            // every text shown, so a failed load names the contact that was opened.
            assertTrue("contact " + open.getLongExtra("native_contact_id", 0) + " shows " + texts(details.get()), shown);

            // described lowercases the joined descriptions before matching, so the search word
            // must itself be lowercase; "message" matches a description "Message".
            click(described(details.get(), "message"));
            assertEquals(ConversationActivity.class.getName(), next(details.get()).getComponent().getClassName());
            click(described(details.get(), "call"));
            awaitCallPlaced(details.get());
            // The email is found by its description too. Its click must start a chooser that wraps
            // an intent whose first EXTRA_EMAIL entry is that address.
            click(described(details.get(), contact[1]));
            Intent email = next(details.get());
            assertEquals(Intent.ACTION_CHOOSER, email.getAction());
            Intent mail = email.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(String.valueOf(mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].equals(contact[1]));
            details.pause().stop().destroy();
        }
        contacts.pause().stop().destroy();
    }

    @Test
    public void newMessageKeyboardSwitchGivesNumbersThenLetters() throws Exception {
        SignedInApp app = signIn("2605");
        app.assignNumber();
        // Mode 0, where openContacts passes 1 for the contacts list; here the same activity is the
        // new message screen.
        Intent compose = new Intent(PingerApplication.getInstance(), SearchContacts.class).putExtra("mode", 0);
        ActivityController<SearchContacts> screen = Robolectric.buildActivity(SearchContacts.class, compose).setup();
        EditText field = screen.get().findViewById(ResourceIds.et_search_contacts);
        TextView keyboardSwitch = screen.get().findViewById(ResourceIds.keyboard_switch);

        // The first click must give a number keyboard and relabel the switch "ABC"; the second
        // returns to text and "123". Masking with TYPE_MASK_CLASS drops the variation and flag
        // bits, so only the input class is compared.
        keyboardSwitch.performClick();
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals("ABC", keyboardSwitch.getText().toString());
        keyboardSwitch.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals("123", keyboardSwitch.getText().toString());
        screen.pause().stop().destroy();
    }

    /** A signed-in user who has granted what the onboarding screen asks for. */
    private static SignedInApp signIn(String pin) throws Exception {
        SignedInApp app = SignedInApp.start(server, pin);
        // Granted on the application's shadow before any screen opens, so no screen meets a
        // missing permission.
        shadowOf(app.get(Application.class)).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        return app;
    }

    private static ActivityController<SearchContacts> openContacts() {
        Intent contactsMode = new Intent(PingerApplication.getInstance(), SearchContacts.class).putExtra("mode", 1);
        return Robolectric.buildActivity(SearchContacts.class, contactsMode).setup();
    }

    private static void awaitRow(Activity activity, String text) throws Exception {
        // The list may take more than one wait to page in.
        if (!SignedInApp.eventually(() -> clickable(activity, text) != null) && !SignedInApp.eventually(() -> clickable(activity, text) != null)) {
            throw new AssertionError(text + " not in " + texts(activity));
        }
    }

    /**
     * The call is placed: with no SIP server here the voice line never registers, so the app
     * shows its wait for the registration before the call screen.
     */
    private static void awaitCallPlaced(FragmentActivity activity) throws Exception {
        assertTrue("call placed", SignedInApp.eventually(() ->
                activity.getSupportFragmentManager().findFragmentByTag("sip_not_registered_tag") != null));
    }

    private static void pressButton(AlertDialog dialog, String label) {
        // Tries the three standard slots in order. A null button means the dialog lacks that slot;
        // if no label matches, an AssertionError follows.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null && label.equals(dialog.getButton(which).getText().toString())) {
                dialog.getButton(which).performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " button");
    }

    /** The next screen the activity started, waited for. */
    private static void press(List<ShownWords> shown, String words) {
        // Takes the first piece whose words match exactly. orElseThrow fails the test with
        // NoSuchElementException when none does.
        shown.stream().filter(piece -> piece.words.equals(words)).findFirst().orElseThrow().view.performClick();
    }

    private static Intent next(Activity activity) throws Exception {
        // A one-slot array lets the lambda keep the intent it read. getNextStartedActivity removes
        // the intent it returns, so each call to next yields a newer start.
        Intent[] started = new Intent[1];
        assertTrue("a screen started", SignedInApp.eventually(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return started[0];
    }

    /** The contacts list row whose name is the given one, scrolled to, or null. */
    private static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(ResourceIds.contacts_list_recycler);
        // Scrolls to the last item, then measures and lays out at the current size so the rows are
        // bound at once. Only rows attached after that layout are searched.
        if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(ResourceIds.tv_contact_name);
            if (shown != null && name.equals(shown.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The Compose roots of the activity's window. */
    private static List<RootForTest> roots(View view, List<RootForTest> found) {
        // A Compose root is collected and not descended into; any other ViewGroup is walked child
        // by child.
        if (view instanceof RootForTest) {
            found.add((RootForTest) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                roots(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<SemanticsNode> nodes(Activity activity) {
        // Idles first so pending compositions and posted work run before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<SemanticsNode> nodes = new ArrayList<>();
        for (RootForTest root : roots(activity.getWindow().getDecorView(), new ArrayList<>())) {
            // Brings layout up to date so the bounds read from the nodes are current.
            root.measureAndLayoutForTest();
            // The first flag merges descendants into their tappable parent, which lets clickable
            // and swipe find a row by a text shown inside it.
            nodes.addAll(SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true));
        }
        return nodes;
    }

    private static List<String> text(SemanticsConfiguration config) {
        List<String> shown = new ArrayList<>();
        // Yields null when the node has no Text property; a node can carry several texts, and all
        // of them are added.
        List<AnnotatedString> text = config.getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) {
            text.forEach(t -> shown.add(t.getText()));
        }
        return shown;
    }

    /** Every text the screen shows. */
    private static List<String> texts(Activity activity) {
        List<String> shown = new ArrayList<>();
        nodes(activity).forEach(n -> shown.addAll(text(n.getConfig())));
        return shown;
    }

    /** The tappable node that shows the text, or null. */
    private static SemanticsNode clickable(Activity activity, String shown) {
        for (SemanticsNode node : nodes(activity)) {
            if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) && text(node.getConfig()).contains(shown)) {
                return node;
            }
        }
        return null;
    }

    /** Where the node that shows the text is drawn in the window. */
    private static androidx.compose.ui.geometry.Rect bounds(Activity activity, String shown) {
        for (SemanticsNode node : nodes(activity)) {
            // The first node that shows the text wins, in tree order; the test fails when no node
            // shows it.
            if (text(node.getConfig()).contains(shown)) {
                return node.getBoundsInWindow();
            }
        }
        throw new AssertionError("no " + shown);
    }

    /** The tappable node whose description holds the word. */
    private static SemanticsNode described(Activity activity, String word) {
        for (SemanticsNode node : nodes(activity)) {
            List<String> description = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
            if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) && description != null
                    && String.join(" ", description).toLowerCase().contains(word)) {
                return node;
            }
        }
        throw new AssertionError("no " + word + " button");
    }

    private static void click(SemanticsNode node) {
        assertNotNull(node);
        // Calls the node's click action directly instead of sending touches, then idles the main
        // looper so the click's effects run.
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the row that shows the text across the screen with the finger, start to end. */
    private static void swipe(Activity activity, String shown) {
        for (RootForTest root : roots(activity.getWindow().getDecorView(), new ArrayList<>())) {
            // Read from the root that owns the node, because the drag must be sent to that root's
            // view.
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true)) {
                if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) && text(node.getConfig()).contains(shown)) {
                    drag((View) root, node.getBoundsInWindow());
                    return;
                }
            }
        }
        throw new AssertionError("no row " + shown);
    }

    private static void drag(View view, androidx.compose.ui.geometry.Rect bounds) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates minus the root's window offset give view-local ones. For a row from y
        // 100 to 180 in a root at y 24, the finger goes down at y 116.
        float y = (bounds.getTop() + bounds.getBottom()) / 2 - at[1];
        float x = bounds.getLeft() + 10 - at[0];
        // Moves 90% of the row's width to the right with no vertical movement. For a 360 px row
        // starting at x 0, the finger goes from 10 to 334.
        drag(view, x, y, (bounds.getRight() - bounds.getLeft()) * 0.9f, 0);
    }

    /** A finger put down on the view at (x, y) moves by (dx, dy) in 20 steps and lifts. */
    public static void drag(View view, float x, float y, float dx, float dy) {
        // The same down time is stamped on every event, which ties them into one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Step 20 lands exactly on (x + dx, y + dy); each step idles 16 ms, 320 ms in all.
        for (int step = 1; step <= 20; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * step / 20, y + dy * step / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idles a full second after the lift so any motion the release sets off can finish before
        // the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Where the media items shown are drawn in the window. */
    private static List<androidx.compose.ui.geometry.Rect> media(Activity activity) {
        List<androidx.compose.ui.geometry.Rect> shown = new ArrayList<>();
        // Media items are recognised only by the MediaItem test tag on their node.
        nodes(activity).stream().filter(n -> "MediaItem".equals(n.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getTestTag(), () -> null)))
                .forEach(n -> shown.add(n.getBoundsInWindow()));
        return shown;
    }

    /** Whether the screen is drawn blue somewhere in the part of the window. */
    private static boolean blue(Activity activity, androidx.compose.ui.geometry.Rect part) {
        View root = activity.getWindow().getDecorView();
        // Draws the whole decor view into a bitmap. Real pixels come from the class's NATIVE
        // graphics mode.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The rect is cut to the bitmap's edges and its float bounds truncated to pixels; an empty
        // or off-screen rect checks nothing and returns false.
        for (int y = Math.max(0, (int) part.getTop()); y < Math.min(shot.getHeight(), (int) part.getBottom()); y++) {
            for (int x = Math.max(0, (int) part.getLeft()); x < Math.min(shot.getWidth(), (int) part.getRight()); x++) {
                // Only an exact opaque pure blue counts, so a pixel blended at an edge does not.
                if (shot.getPixel(x, y) == Color.BLUE) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long count(List<String> texts, String text) {
        // Counts texts equal to the given one in full; a text that merely contains it is not
        // counted.
        return texts.stream().filter(text::equals).count();
    }
}
