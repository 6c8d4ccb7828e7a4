/*
 * Drives the settings view model the way the screen does, with a signed-in account against an
 * in-process server that is started once per class. Each test sends SettingsEvents and polls with
 * SignedInApp.eventually until the view model state or the server shows the change. It then calls
 * open() again and checks the reloaded list. Server-side checks call the backend's handle
 * directly, signed with the test account's id, so they read what the app sent. A bare
 * ComponentActivity is the context passed with events and used for string lookups.
 */
package com.galvidex.textfree.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;
import account.api.AccountSettingsRepository;
import app.account.AccountNotificationSettings;
import app.resources.StringIds;
import backend.Backend;
import backend.Json;
import backend.Server;
import com.galvidex.common.net.requests.settings.GetProfile;
import com.galvidex.common.settings.SettingsItem;
import com.galvidex.common.settings.SettingsRow;
import com.galvidex.common.settings.SettingsSection;
import com.galvidex.common.settings.SubtitleType;
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel;
import com.galvidex.common.settings.viewmodel.SettingsAction;
import com.galvidex.common.settings.viewmodel.SettingsEvent;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.common.user.repository.FlavorUserRepository;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.beans.RingtoneSelection;
import com.galvidex.textfree.call.util.PstnRedirectManager;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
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
 * The settings screen's jobs through its view model (BaseSettingsViewModel with the app's reducer
 * factories, as SettingsActivity's fragment gets it) and the events its rows and tone picker send:
 * a setting the user changes is saved for the account, sent to the server, and shown again when the
 * list loads anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class SettingsTest {

    // Shared by every test of the class: it is started before the first test and stopped after the
    // last.
    private static Server server;
    // Static so it keeps counting across tests, since JUnit makes a new instance for each test.
    // Each signIn takes the next value (7300, then 7301, and so on), so no two tests of a run sign
    // in with the same pin.
    private static int pins = 7300;

    private SignedInApp app;
    // A plain resumed activity. The tests pass it with events and use it to look up strings; none
    // of its own UI is used.
    private ComponentActivity screen;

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
        // pins++ hands over the current value and then raises it, so the first test signs in with
        // "7300".
        app = SignedInApp.start(server, String.valueOf(pins++));
        screen = Robolectric.buildActivity(ComponentActivity.class).setup().get();
    }

    @Test
    public void editedSignatureIsSentAndShownAgain() throws Exception {
        BaseSettingsViewModel settings = open();
        // row returns a SettingsItem, so the cast gives the typed signature row. Rows are found by
        // their class, not by their position.
        SettingsRow.SignatureRow row = (SettingsRow.SignatureRow) row(settings, SettingsRow.SignatureRow.class::isInstance);

        // The user types a signature; leaving the screen sends the edited entry as a click.
        settings.sendIntent(new SettingsEvent.StateUpdate.EditableItemValueChanged(row, "Sent from my desk", screen));
        // Waits for the edit to reach the view model state before clicking, because the click is
        // built from the row in that state.
        assertTrue("edited", SignedInApp.eventually(() -> "Sent from my desk".equals(signature(settings))));
        // Looked up again instead of reusing row, so the click carries the row from the state
        // after the edit rather than the one read before it.
        settings.sendIntent(new SettingsEvent.IntentEvent.ItemClicked(
                row(settings, SettingsRow.SignatureRow.class::isInstance), screen));
        // serverProfile reads GET /1.0/my, whose result holds the account's stored profile fields.
        assertTrue("sent to the profile", SignedInApp.eventually(() ->
                "Sent from my desk".equals(serverProfile().get("textfreeSignature"))));

        // Reloads the list through open() and waits for the same signature to appear in it.
        BaseSettingsViewModel reopened = open();
        assertTrue("shown again", SignedInApp.eventually(() -> "Sent from my desk".equals(signature(reopened))));
    }

    @Test
    public void silentTextTonePickedIsSentAndShown() throws Exception {
        BaseSettingsViewModel settings = open();
        // The tone picker answers "Silent" (no tone) for the text tone, as the screen hands it on.
        settings.sendIntent(new SettingsEvent.IntentEvent.SetTone(null, RingtoneSelection.ToneType.TEXTTONE));

        // The backend keeps the text tone as a name and a path and returns it under textTone on
        // GET. A silent pick is expected to arrive with the path "silent_tone".
        assertTrue("sent to the server", SignedInApp.eventually(() -> {
            Object tone = serverCall("GET", "/1.0/texttones/default").get("textTone");
            return tone instanceof Map && "silent_tone".equals(((Map<?, ?>) tone).get("path"));
        }));
        // The expected label comes from the app's own string resource, so the check follows that
        // resource text instead of a hard-coded one.
        String silent = screen.getString(StringIds.tone_name_silent);
        assertTrue("shown", SignedInApp.eventually(() -> silent.equals(textTone(settings))));
        // No polling is needed here: open() already waits until the reloaded list has sections, so
        // the row can be read at once.
        assertTrue("shown again", silent.equals(textTone(open())));
    }

    @Test
    public void emailNotificationsTurnedOnAreSavedSentAndShown() throws Exception {
        // The server knows the account's verified email; the app reads it with the profile.
        server.backend().handle(call("POST", "/1.0/my", "{\"textfreeNotifEmail\":\"me@example.com\"}"));
        // Asks the app to fetch the profile so the user repository picks up the email set on the
        // server just above. The wait checks that it arrived as the confirmed email.
        new GetProfile().send();
        assertTrue("profile read", SignedInApp.eventually(() -> "me@example.com".equals(
                app.get(FlavorUserRepository.class).getUser().getEmailConfirmed())));
        BaseSettingsViewModel settings = open();
        Predicate<SettingsItem> emailRow = SettingsRow.EmailNotificationsRow.class::isInstance;
        // Baseline: an email is known, but nothing is turned on yet, so the switch starts off.
        assertFalse("shown off", checked(row(settings, emailRow)));

        settings.sendIntent(new SettingsEvent.IntentEvent.ItemClicked(row(settings, emailRow), screen));
        // toInt turns whatever Number type the JSON parser gives into an Integer, so the
        // comparison with Integer 1 does not depend on that type.
        assertTrue("sent to the profile", SignedInApp.eventually(() ->
                Integer.valueOf(1).equals(toInt(serverProfile().get("notifyTextFree")))));
        assertTrue("shown on", SignedInApp.eventually(() -> checked(row(settings, emailRow))));
        // Read from a freshly opened list rather than the current state, so the switch has to come
        // back on after a reload.
        assertTrue("shown on again", checked(row(open(), emailRow)));
    }

    @Test
    public void emailNotificationsWithoutAnEmailAskForOneAndSaveNothing() throws Exception {
        BaseSettingsViewModel settings = open();
        Predicate<SettingsItem> emailRow = SettingsRow.EmailNotificationsRow.class::isInstance;

        settings.sendIntent(new SettingsEvent.IntentEvent.ItemClicked(row(settings, emailRow), screen));
        // A message dialog in the state is how the screen asks for an email; the dialog's text is
        // not checked.
        assertTrue("asks for an email", SignedInApp.eventually(() -> settings.getCurrentState().getMessageDialog() != null));
        assertFalse("not saved", checked(row(open(), emailRow)));
        // The profile has no notifyTextFree key at all, so get gives null.
        assertEquals(null, serverProfile().get("notifyTextFree"));
    }

    @Test
    public void messagePreviewTurnedOffIsSavedForTheAccountAndShown() throws Exception {
        BaseSettingsViewModel settings = open();
        Predicate<SettingsItem> previewRow = SettingsRow.ShowMessagePreviewRow.class::isInstance;
        // Message preview starts on for this account, so one click turns it off.
        assertTrue("shown on", checked(row(settings, previewRow)));

        settings.sendIntent(new SettingsEvent.IntentEvent.ItemClicked(row(settings, previewRow), screen));
        assertTrue("shown off", SignedInApp.eventually(() -> !checked(row(settings, previewRow))));
        // Reads the account's stored notification settings back from AccountSettingsRepository, so
        // the check covers storage and not only the switch on screen.
        AccountNotificationSettings saved = app.await((s, c) -> app.get(AccountSettingsRepository.class).getDefaultSettings(c));
        assertFalse("saved", saved.getNotificationsMessagePreviewEnabled());
        assertFalse("shown off again", checked(row(open(), previewRow)));
    }

    @Test
    public void forwardingCallsToVoicemailIsSentAndShown() throws Exception {
        BaseSettingsViewModel settings = open();
        Predicate<SettingsItem> forwardRow = SettingsRow.ForwardCallsToVoicemailRow.class::isInstance;
        // Starts off, so one click should move the server to the voicemail-forwarding state.
        assertFalse("shown off", checked(row(settings, forwardRow)));

        settings.sendIntent(new SettingsEvent.IntentEvent.ItemClicked(row(settings, forwardRow), screen));
        // The backend stores the posted state as an int for the account and returns it from GET
        // /1.0/pstn/redirect. That value must equal the enum's server code for forwarding to
        // voicemail.
        assertTrue("sent to the server", SignedInApp.eventually(() -> Integer.valueOf(
                PstnRedirectManager.PstnRedirectState.FORWARD_CALLS_TO_VOICEMAIL.getServerState())
                .equals(toInt(serverCall("GET", "/1.0/pstn/redirect").get("state")))));
        assertTrue("shown on", SignedInApp.eventually(() -> checked(row(settings, forwardRow))));
        assertTrue("shown on again", checked(row(open(), forwardRow)));
    }

    @Test
    public void autoReplyRowsOpenTheirOwnLists() throws Exception {
        BaseSettingsViewModel settings = open();
        // Commands can be added off the test thread while the test reads the list, hence a list
        // that allows concurrent reads and writes.
        List<SettingsAction> commands = new CopyOnWriteArrayList<>();
        // Records every command the view model emits for the screen. Returning Unit.INSTANCE
        // satisfies the Kotlin function type that the callback has.
        settings.handleCommands(screen, command -> {
            commands.add(command);
            return Unit.INSTANCE;
        });

        // ManageItemsActivity's extra_mode: 0 lists the text auto replies, 1 the call auto replies.
        settings.sendIntent(new SettingsEvent.IntentEvent.ItemClicked(
                row(settings, SettingsRow.AutoReplyToCallsRow.class::isInstance), screen));
        // Waits for exactly one command before comparing, so a late or extra command shows up as a
        // count mismatch rather than a wrong element.
        assertTrue(SignedInApp.eventually(() -> commands.size() == 1));
        assertEquals(new SettingsAction.ManageItems(1), commands.get(0));

        settings.sendIntent(new SettingsEvent.IntentEvent.ItemClicked(
                row(settings, SettingsRow.AutoReplyToTextsRow.class::isInstance), screen));
        // The second click adds a second command; index 1 holds the mode for the text auto
        // replies.
        assertTrue(SignedInApp.eventually(() -> commands.size() == 2));
        assertEquals(new SettingsAction.ManageItems(0), commands.get(1));
    }

    /**
     * The settings screen's view model as the screen has it after it resumes (its list loaded).
     */
    private BaseSettingsViewModel open() throws Exception {
        BaseSettingsViewModel viewModel = app.get(BaseSettingsViewModel.class);
        // Sends ExitEvent, then waits until the state holds at least one section, so callers can
        // look rows up at once. A list that never loads fails here with "settings loaded".
        viewModel.sendIntent(SettingsEvent.IntentEvent.ExitEvent.INSTANCE);
        assertTrue("settings loaded", SignedInApp.eventually(() -> !viewModel.getCurrentState().getSections().isEmpty()));
        return viewModel;
    }

    private static String signature(BaseSettingsViewModel viewModel) {
        // The signature row's label holds the signature text itself.
        return ((SettingsRow.SignatureRow) row(viewModel, SettingsRow.SignatureRow.class::isInstance)).getLabel();
    }

    private static String textTone(BaseSettingsViewModel viewModel) {
        // The text tone row's subtitle is a DynamicStatusSubtitle, whose status is the tone name
        // the row shows.
        return ((SubtitleType.DynamicStatusSubtitle) row(viewModel, SettingsRow.DefaultTextToneRow.class::isInstance)
                .getItemType()).getStatus();
    }

    // Walks the sections and their items in order and returns the first item the predicate
    // accepts, or null when none does.
    private static SettingsItem row(BaseSettingsViewModel viewModel, Predicate<SettingsItem> which) {
        for (SettingsSection section : viewModel.getCurrentState().getSections()) {
            for (SettingsItem item : section.getItems()) {
                if (which.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    private static boolean checked(SettingsItem item) {
        // Only valid for switch rows, whose subtitle is a SwitchedSubtitle; any other row makes
        // the cast throw.
        return ((SubtitleType.SwitchedSubtitle) item.getItemType()).getChecked();
    }

    private static Integer toInt(Object value) {
        // Gives null for anything that is not a number, a missing key included, so callers can
        // compare with equals without a cast.
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    private Map<String, Object> serverProfile() {
        // The profile as GET /1.0/my returns it: the account's stored fields, plus the user's
        // email under textfreeNotifEmail and forgotPasswordEmail when the user has one and those
        // keys are not already set.
        return serverCall("GET", "/1.0/my");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> serverCall(String method, String path) {
        // Calls the backend directly, not over the network, so the answer shows its state at this
        // moment.
        Backend.Reply reply = server.backend().handle(call(method, path, ""));
        // A success reply wraps the answer as {"success":"OK","result":...}. An error reply
        // carries errNo and errMsg instead, so the result read here is null.
        Map<String, Object> body = (Map<String, Object>) Json.parseObject(new String(reply.body, StandardCharsets.UTF_8));
        return (Map<String, Object>) body.get("result");
    }

    private Backend.Call call(String method, String path, String json) {
        // The consumer key is "accountId;test". The backend takes the part before ';' as the
        // account and, with no "-userId", acts as the account's owner. For account 100001 the
        // header reads oauth_consumer_key="100001;test". An empty json string gives an empty body,
        // which the backend reads as no fields.
        return new Backend.Call(method, path, Map.of(), json.getBytes(StandardCharsets.UTF_8), "application/json",
                "OAuth oauth_consumer_key=\"" + app.accountId + ";test\"", "https", server.host(), "test");
    }
}
