/*
 * Tests voicemail greetings through the app's view models and its compose management screen. The
 * backend is started once for the class, and a fresh SignedInApp is signed in before each test.
 * upload sends a small file through VoicemailGreetingUploadRequest and reads the new id back from
 * the server's list. call sends requests straight to the backend with the account's OAuth header;
 * it is used to activate a greeting and to read the server's greetings. The UI tests host
 * ManageVoicemailGreetingsScreen in a ComposeView, find rows by semantics nodes tagged
 * "GreetingRowItem", click them through their OnClick action, and wait with
 * SignedInApp.eventually.
 */
package com.galvidex.textfree.call.voicemailgreeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.activity.ComponentActivity;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.snapshots.Snapshot;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import app.voice.request.VoicemailGreetingUploadRequest;
import backend.Backend;
import backend.Json;
import backend.Server;
import com.galvidex.base.ui.theme.BaseColors;
import com.galvidex.base.ui.theme.InfoBarColors;
import com.galvidex.base.ui.theme.ThemeKtKt;
import com.galvidex.base.util.ConsumableValue;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.beans.Greeting;
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsAction;
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsIntent;
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewModel;
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewState;
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.views.composable.ManageVoicemailGreetingsScreenKt;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Managing voicemail greetings: a recorded greeting is uploaded and listed, one is chosen as the
 * active greeting on the management screen, and one is deleted, through the app's screen and view
 * models against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class VoicemailGreetingsTest {

    private static Server server;
    // Set for each test by signIn; its accountId goes into the OAuth header of every direct
    // backend call.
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
        app = SignedInApp.start(server, "2468");
    }

    @Test
    public void recordedGreetingIsUploadedAndListed() throws Exception {
        String id = upload("Work", 0);

        VoicemailGreetingsViewModel greetings = app.get(VoicemailGreetingsViewModel.class);
        // Initialize makes the view model load the greetings; shown then reads the list from its
        // current state.
        greetings.sendIntent(VoicemailGreetingsIntent.Initialize.INSTANCE);
        // This waits until exactly one greeting is listed, the one just uploaded.
        assertTrue(SignedInApp.eventually(() -> shown(greetings).size() == 1));
        Greeting listed = shown(greetings).get(0);
        assertEquals(id, listed.getId());
        assertEquals("Work", listed.getLabel());
        assertFalse(listed.isHidden());
    }

    @Test
    public void deletedGreetingLeavesTheServer() throws Exception {
        String kept = upload("Work", 0);
        String deleted = upload("Holiday", 1);
        VoicemailGreetingViewModel greeting = app.get(VoicemailGreetingViewModel.class);

        // The greeting is deleted by the server id that upload returned.
        greeting.sendIntent(new VoicemailGreetingIntent.DeleteIntent(deleted));

        // The server is read only after the deletion state reaches SUCCESS, so the delete has
        // finished by then.
        assertTrue(SignedInApp.eventually(() -> greeting.getCurrentState().getGreetingDeletionState() == GreetingDeletionState.SUCCESS));
        // Only the kept greeting's id may be left in the server's list.
        assertEquals(List.of(kept), serverGreetings().stream().map(g -> g.get("greetingId")).toList());
    }

    @Test
    public void tappedGreetingBecomesTheActiveOneAndItsEditIconOpensTheEditor() throws Exception {
        String first = upload("Work", 0);
        String second = upload("Holiday", 1);
        // "Work" is made active on the server before the screen loads, so tapping "Holiday" later
        // moves the active greeting.
        activate(first);
        // The management screen's content as its activity sets it (the activity's banner needs the
        // ad server's configuration, which is not part of this job).
        VoicemailGreetingsViewModel greetings = app.get(VoicemailGreetingsViewModel.class);
        // A bare ComponentActivity hosts the screen's content directly, without the management
        // activity itself.
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ComposeView view = new ComposeView(host);
        host.setContentView(view);
        view.setContent((composer, changed) -> {
            ThemeKtKt.BaseTheme(null, false, null, (inner, innerChanged) -> {
                ManageVoicemailGreetingsScreenKt.ManageVoicemailGreetingsScreen(greetings, inner, 0);
                return Unit.INSTANCE;
            }, composer, 0, 7);
            return Unit.INSTANCE;
        });
        greetings.sendIntent(VoicemailGreetingsIntent.Initialize.INSTANCE);
        // The ComposeView's first child is its compose root, which gives access to the semantics
        // tree and a way to force layout.
        RootForTest root = (RootForTest) view.getChildAt(0);
        assertTrue("listed", SignedInApp.eventually(() -> row(root, "Holiday") != null));

        // Within the "Holiday" row, this takes the child whose content description is exactly
        // ["Edit Greeting"]; get() throws if there is no such child.
        SemanticsNode edit = row(root, "Holiday").getChildren().stream().filter(n -> List.of("Edit Greeting").equals(n.getConfig()
                .getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null))).findFirst().get();
        click(edit);
        // lastCommand reads the newest action in the commands' replay cache, which the edit icon
        // must turn into GoToEditCustomGreeting.
        assertTrue("editor opened", SignedInApp.eventually(() -> lastCommand(greetings)
                instanceof VoicemailGreetingsAction.GoToEditCustomGreeting));
        assertEquals(second, ((VoicemailGreetingsAction.GoToEditCustomGreeting) lastCommand(greetings)).getCurrentGreeting().getId());
        // Opening the editor must leave the active greeting unchanged.
        assertFalse(isActive(second));

        // Tapping the row itself, rather than its edit icon, selects the greeting.
        click(row(root, "Holiday"));
        // Both sides are checked: the second greeting is active on the server and the first one is
        // not.
        assertTrue("active on the server", SignedInApp.eventually(() -> isActive(second) && !isActive(first)));
        assertTrue("shown active", SignedInApp.eventually(() -> {
            Greeting active = ((VoicemailGreetingsViewState) greetings.getCurrentState()).getActiveVoicemailGreeting();
            return active != null && second.equals(active.getId());
        }));
    }

    @Test
    public void screenBackInTheDarkThemeAfterTheLightOneShowsTheDarkColors() {
        InfoBarColors dark = ThemeKtKt.getDarkColors().getInfoBar();
        // The state is read inside the content, so changing it recomposes the screen with the
        // other colors.
        MutableState<Boolean> night = SnapshotStateKt.mutableStateOf(true, SnapshotStateKt.structuralEqualityPolicy());
        // A one-element array lets the composable lambda hand back the colors it saw.
        BaseColors[] shown = new BaseColors[1];
        VoicemailGreetingsViewModel greetings = app.get(VoicemailGreetingsViewModel.class);
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ComposeView view = new ComposeView(host);
        host.setContentView(view);
        // The colors BaseTheme picks for the system theme, which turns light and then dark again.
        view.setContent((composer, changed) -> {
            boolean isNight = night.getValue();
            // The dark or light palette is passed together with the matching night flag.
            ThemeKtKt.BaseTheme(isNight ? ThemeKtKt.getDarkColors() : ThemeKtKt.getLightColors(), isNight, null, (inner, innerChanged) -> {
                // Reading LocalBaseColors inside BaseTheme gives the colors the screen itself
                // receives.
                shown[0] = inner.consume(ThemeKtKt.getLocalBaseColors());
                ManageVoicemailGreetingsScreenKt.ManageVoicemailGreetingsScreen(greetings, inner, 0);
                return Unit.INSTANCE;
            }, composer, 0, 4);
            return Unit.INSTANCE;
        });
        // The theme goes light and then dark. Each step sends the snapshot apply notifications so
        // compose sees the change, then runs the main looper for 20 ms so a frame can recompose.
        for (boolean isNight : new boolean[] {false, true}) {
            night.setValue(isNight);
            Snapshot.Companion.sendApplyNotifications();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // assertSame requires the exact InfoBarColors object of the dark palette, not just an
        // equal one.
        assertSame(dark, shown[0].getInfoBar());
    }

    private static Object lastCommand(VoicemailGreetingsViewModel greetings) {
        List<ConsumableValue<VoicemailGreetingsAction>> sent = greetings.getCommands().getReplayCache();
        // Returns null before any command has been sent; otherwise it returns the newest value in
        // the replay cache.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getValue();
    }

    /** The screen's row of the greeting with that label (null while not shown), after the next frame. */
    private static SemanticsNode row(RootForTest root, String label) {
        // Running the looper and forcing layout first means the semantics read below come from the
        // newest frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        root.measureAndLayoutForTest();
        // In the merged tree a row's content descriptions are gathered into one list, which is why
        // the label is found with contains.
        for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true)) {
            SemanticsConfiguration config = node.getConfig();
            List<String> description = config.getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
            if ("GreetingRowItem".equals(config.getOrElseNullable(SemanticsProperties.INSTANCE.getTestTag(), () -> null))
                    && description != null && description.contains(label)) {
                return node;
            }
        }
        return null;
    }

    private static void click(SemanticsNode node) {
        // The node's semantic click action is invoked directly, and the main looper is run so the
        // work it posts is done.
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Uploads a recording as the greeting screen does when saved; the server's id of the greeting. */
    private String upload(String label, int position) throws Exception {
        // Writes a small temporary file whose bytes are "RIFF" followed by the label.
        File wav = File.createTempFile("greeting", ".wav");
        Files.write(wav.toPath(), ("RIFF" + label).getBytes(StandardCharsets.UTF_8));
        Greeting greeting = new Greeting();
        greeting.setLabel(label);
        greeting.setPosition(position);
        // The recording's file path is passed to the upload request in the greeting id field.
        greeting.setGreetingId(wav.getPath());
        assertFalse(MessageHelper.isError(new VoicemailGreetingUploadRequest(greeting).call()));
        List<Map<String, Object>> all = serverGreetings();
        // The id is read from the last entry of the server's list, so uploads are taken to be
        // listed in the order they were made.
        return (String) all.get(all.size() - 1).get("greetingId");
    }

    /** Makes a greeting the active one on the server, as another device of the account would. */
    private void activate(String id) {
        // Sets isActive to 1 for the given greeting id.
        call("POST", "/1.0/voice/voicemail/greeting2", "{\"greetingId\":\"" + id + "\",\"isActive\":1}");
    }

    private boolean isActive(String id) {
        // isActive is read as a Number and compared by intValue, whatever numeric type the JSON
        // parser produced.
        return serverGreetings().stream().anyMatch(g -> id.equals(g.get("greetingId")) && ((Number) g.get("isActive")).intValue() == 1);
    }

    private static List<Greeting> shown(VoicemailGreetingsViewModel greetings) {
        return ((VoicemailGreetingsViewState) greetings.getCurrentState()).getVoicemailGreetings();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> serverGreetings() {
        // The server answers with a "greetings" list of maps, one per greeting, each carrying
        // "greetingId" and "isActive".
        return (List<Map<String, Object>>) call("GET", "/1.0/voice/voicemail/greetings", "").get("greetings");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String method, String path, String body) {
        // The backend handles the call in-process, with an OAuth consumer key made from the
        // account id and "test".
        Backend.Reply reply = server.backend().handle(new Backend.Call(method, path, Map.of(), body.getBytes(StandardCharsets.UTF_8),
                "application/json", "OAuth oauth_consumer_key=\"" + app.accountId + ";test\"", "https", server.host(), "test"));
        Map<String, Object> answer = (Map<String, Object>) Json.parseObject(new String(reply.body, StandardCharsets.UTF_8));
        // Only the reply's "result" object is returned; the rest of the reply is dropped.
        return (Map<String, Object>) answer.get("result");
    }
}
