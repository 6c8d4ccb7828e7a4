/*
 * Robolectric tests that create the home activity with a link as its intent data, then read the
 * queue of activities the application started to see which screen the link opened. One backend
 * serves the whole class, and each test signs in afresh before it runs. The text tone test follows
 * the link's key further: it feeds the key to the settings view model and collects the commands it
 * emits. Links the app does not name, and links in another scheme, start nothing.
 */
package com.galvidex.textfree.call.deeplinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import androidx.activity.ComponentActivity;
import backend.Server;
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel;
import com.galvidex.common.settings.viewmodel.SettingsAction;
import com.galvidex.common.settings.viewmodel.SettingsEvent;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.activities.MyAccountActivity;
import com.galvidex.textfree.call.activities.SettingsActivity;
import com.galvidex.textfree.call.beans.RingtoneSelection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.Unit;
import navigation.HomeScreenNavigator;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Links in the app's own scheme: the home screen the launcher hands a link on to (with the link as
 * its data) opens the screen the link names through DeeplinkHandler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class DeeplinkTest {

    private static Server server;
    // Static, so it outlives the new instance JUnit makes for each test; each sign-in takes the
    // next value, starting at 7500, so no two tests share a pin.
    private static int pins = 7500;

    private SignedInApp app;
    private Application application;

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
        // Post-increment: the first test signs in with "7500", the next with "7501", and so on.
        app = SignedInApp.start(server, String.valueOf(pins++));
        application = app.get(Application.class);
    }

    @Test
    public void textToneLinkOpensSettingsAtTheTextTonePicker() throws Exception {
        // Only create() is driven on the home activity; the checks below depend on the settings
        // start already being recorded by then.
        Activity home = openHome("textfree://texttone");

        Intent settings = startedAfterHome(SettingsActivity.class.getName());
        assertNotNull("settings opened", settings);
        assertEquals("start_text_tone_picker", settings.getStringExtra("deeplink_key"));
        assertTrue(settings.getBooleanExtra("start_text_tone_picker", false));
        assertNull("the link is used once", home.getIntent().getData());

        // The settings screen hands the key on to its view model, which asks for the text tone picker.
        BaseSettingsViewModel viewModel = app.get(BaseSettingsViewModel.class);
        // A concurrent list, so the polling below can read it while commands arrive.
        List<SettingsAction> commands = new CopyOnWriteArrayList<>();
        // A created and started activity that serves only as the lifecycle owner handleCommands
        // asks for.
        ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        viewModel.handleCommands(owner, command -> {
            commands.add(command);
            // The callback is a Kotlin function returning Unit, so it must return the Unit
            // instance.
            return Unit.INSTANCE;
        });
        // The key is taken from the started intent rather than written out, so the test covers the
        // path from the link to the view model.
        viewModel.sendIntent(new SettingsEvent.IntentEvent.HandleDeeplink(settings.getStringExtra("deeplink_key")));
        // contains compares with equals, so this needs ChooseTone values with the same tone type
        // to be equal.
        assertTrue(SignedInApp.eventually(() -> commands.contains(
                new SettingsAction.ChooseTone(RingtoneSelection.ToneType.TEXTTONE))));
    }

    @Test
    public void accountLinkOpensMyAccount() throws Exception {
        openHome("textfree://openmyaccount");

        assertNotNull("my account opened", startedAfterHome(MyAccountActivity.class.getName()));
    }

    @Test
    public void linksTheAppDoesNotNameOpenNothing() throws Exception {
        Activity home = openHome("textfree://nosuchscreen");
        // A null class name matches any start other than the home screen, so this checks that
        // nothing else was started.
        assertNull(startedAfterHome(null));
        // Unlike a link that is handled, an unknown link stays on the home intent.
        assertEquals("kept", Uri.parse("textfree://nosuchscreen"), home.getIntent().getData());

        // A known screen name under the https scheme is not handled either.
        openHome("https://texttone");
        assertNull(startedAfterHome(null));
    }

    /** The home screen created with the link as its data, as the launcher's navigation hands it on. */
    private Activity openHome(String link) {
        Class<? extends Activity> home = app.get(HomeScreenNavigator.class).getHomeActivityClass();
        Intent intent = new Intent(application, home).setData(Uri.parse(link));
        return Robolectric.buildActivity(home, intent).create().get();
    }

    /** The first activity started (other than the home screen itself) of the given class, or any when null. */
    private Intent startedAfterHome(String className) {
        // getNextStartedActivity removes each intent it returns, so intents passed over here are
        // gone for later calls.
        for (Intent next; (next = shadowOf(application).getNextStartedActivity()) != null; ) {
            // An intent without a component is named by its action, which reads "null" when it has
            // none; such intents never match a class name.
            String started = next.getComponent() != null ? next.getComponent().getClassName() : String.valueOf(next.getAction());
            if (className == null ? !started.equals(app.get(HomeScreenNavigator.class).getHomeActivityClass().getName())
                    : className.equals(started)) {
                return next;
            }
        }
        // Reached once the queue is empty with no match.
        return null;
    }
}
