/*
 * Robolectric tests for two screens, run against one backend that is started before the class's
 * tests and stopped after them. The feedback test signs in, opens the call feedback screen the way
 * the app does after a call, rates two calls and ticks problems, then reads the server's logged
 * feedback events back by rating. The A/B test walks the support list into each test's option
 * picker, saves a choice, and checks that the list row, the manager and the stored preference all
 * hold it. Injected objects come from the Toothpick scope opened on the application.
 */
package com.galvidex.textfree.call.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.resources.ResourceIds;
import backend.Json;
import backend.Server;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.abtest.AbTestManager;
import com.galvidex.textfree.call.abtest.AbTestSupportOptionsActivity;
import com.galvidex.textfree.call.abtest.AbTestsSupportActivity;
import com.galvidex.textfree.call.abtest.ShadowAbTestSharedPreferences;
import com.galvidex.textfree.call.util.helpers.CallSummaryScreenStarter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import toothpick.Scope;
import toothpick.Toothpick;

/**
 * The call quality feedback screen's details page for low ratings, and the support menu's A/B test
 * option picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class FeedbackAndAbTestScreensTest {

    // Shared by every test in the class; it is set in startBackend and stopped once all tests have
    // run.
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
    public void lowRatingsSendTheTickedProblems() throws Exception {
        SignedInApp.start(server, "3232");

        CallFeedback poor = openFeedback();
        assertEquals("Poor", ((TextView) poor.findViewById(ResourceIds.button_poor)).getText().toString());
        poor.findViewById(ResourceIds.button_poor).performClick();
        assertEquals("The call dropped", ((TextView) poor.findViewById(ResourceIds.cb_dropped)).getText().toString());
        // Nothing ticked: a dialog asks for an option and the page stays.
        poor.findViewById(ResourceIds.tv_login).performClick();
        // DialogFragment.show commits its transaction asynchronously, so the looper must run
        // before the fragment manager can list the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is expected to be the only fragment, so it sits at index 0.
        assertTrue(poor.getSupportFragmentManager().getFragments().get(0) instanceof DialogFragment);
        assertFalse(poor.isFinishing());
        // Ticks two problems and presses the submit view; a successful send closes the screen.
        tickAndSubmit(poor, ResourceIds.cb_breaking_up1, ResourceIds.cb_dropped);
        assertTrue(poor.isFinishing());

        CallFeedback acceptable = openFeedback();
        acceptable.findViewById(ResourceIds.button_acceptable).performClick();
        tickAndSubmit(acceptable, ResourceIds.cb_echo2, ResourceIds.cb_other);
        assertTrue(acceptable.isFinishing());

        // Events reach the server asynchronously, so this polls. feedbacks() keys events by
        // rating, so the two sends need different ratings to count as two.
        assertTrue(SignedInApp.eventually(() -> feedbacks().size() == 2));
        Map<String, Map<String, Object>> sent = feedbacks();
        // One YES or NO per problem option, in the same order both times. Each list holds exactly
        // two YES entries, one for each box ticked before sending.
        assertEquals(List.of("YES", "NO", "NO", "NO", "NO", "NO", "YES", "NO"), sent.get("POOR").get("answers"));
        assertEquals(List.of("NO", "NO", "NO", "NO", "YES", "NO", "NO", "YES"), sent.get("ACCEPTABLE").get("answers"));
    }

    @Test
    public void chosenAbTestVariantIsStored() {
        // setup() takes the list activity through create, start and resume, so its rows exist
        // before pick reads them.
        ActivityController<AbTestsSupportActivity> list = Robolectric.buildActivity(AbTestsSupportActivity.class).setup();
        AbTestManager manager = scope().getInstance(AbTestManager.class);
        pick(list, "onboarding_optimization", List.of("None", "option_a", "option_b", "option_c"), "option_c");
        pick(list, "fullscreen_ad_capping_removed", List.of("None", "A_Disabled", "B_Enabled"), "B_Enabled");
        // The manager must return the choices saved through the picker screens.
        assertEquals("option_c", manager.getSelectedOption("onboarding_optimization"));
        assertEquals("B_Enabled", manager.getSelectedOption("fullscreen_ad_capping_removed"));
        // The same choice must also be in the preferences object taken from the scope.
        assertEquals("option_c", scope().getInstance(ShadowAbTestSharedPreferences.class).getAbTestValue("onboarding_optimization"));
    }

    // Toothpick.openScope returns the scope already open under the application instance, or opens
    // it if none is open yet.
    private static Scope scope() {
        return Toothpick.openScope(PingerApplication.getInstance());
    }

    // Depth-first search that returns the first RecyclerView at or below view, or null. A view
    // that is not a ViewGroup never enters the loop.
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the feedback screen as the app does after a call. */
    private static CallFeedback openFeedback() {
        // The app starts the screen itself; Robolectric records the intent instead of launching
        // it, and getNextStartedActivity removes it from that record.
        scope().getInstance(CallSummaryScreenStarter.class).startVoiceFeedback();
        Intent intent = shadowOf(PingerApplication.getInstance()).getNextStartedActivity();
        assertEquals(CallFeedback.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is handed to the controller so the screen receives the extras the
        // app set.
        return Robolectric.buildActivity(CallFeedback.class, intent).setup().get();
    }

    // Each click toggles its box, so passing the same id twice would leave it unticked.
    private static void tickAndSubmit(CallFeedback screen, int... problems) {
        for (int problem : problems) {
            screen.findViewById(problem).performClick();
        }
        screen.findViewById(ResourceIds.tv_login).performClick();
    }

    /** The voiceFeedback events the server logged, by rating. */
    private static Map<String, Map<String, Object>> feedbacks() {
        // Keyed by rating, so a later event with the same rating replaces an earlier one.
        Map<String, Map<String, Object>> sent = new HashMap<>();
        for (Map<String, Object> log : server.backend().logs()) {
            if ("voiceFeedback".equals(log.get("eventName"))) {
                // The event's json field holds the feedback object as a string, including its
                // rating and answers.
                Map<String, Object> feedback = Json.parseObject((String) log.get("json"));
                sent.put((String) feedback.get("rating"), feedback);
            }
        }
        return sent;
    }

    /** Opens a test from the list, checks its options, picks one, saves and reads the list's row. */
    private static void pick(ActivityController<AbTestsSupportActivity> list, String test, List<String> options, String choice) {
        // The list's rows are the children of the first RecyclerView under the content view.
        RecyclerView rows = recycler(list.get().findViewById(android.R.id.content));
        int row = 0;
        // Scans the laid-out rows for the one showing the test's name. If the name is not among
        // them, getChildAt returns null and the test stops with an exception.
        while (!test.equals(((TextView) rows.getChildAt(row).findViewById(ResourceIds.tv_ab_test_name)).getText().toString())) {
            row++;
        }
        rows.getChildAt(row).performClick();
        // Clicking the row starts the option picker; its intent carries whatever the picker needs
        // to know which test to show.
        Intent opened = shadowOf(list.get()).getNextStartedActivity();
        AbTestSupportOptionsActivity picker = Robolectric.buildActivity(AbTestSupportOptionsActivity.class, opened).setup().get();
        RadioGroup group = picker.findViewById(ResourceIds.radio_group_ab_test_options);
        List<String> shown = new ArrayList<>();
        RadioButton chosen = null;
        // Collects each radio button's label in order and keeps the one that matches choice. The
        // assertion below checks the whole list before that button is clicked.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton option = (RadioButton) group.getChildAt(i);
            shown.add(option.getText().toString());
            if (choice.equals(shown.get(i))) {
                chosen = option;
            }
        }
        assertEquals(options, shown);
        chosen.performClick();
        // Saving through the menu item stores the choice and finishes the picker.
        shadowOf(picker).clickMenuItem(ResourceIds.menu_item_save_ab_option);
        assertTrue(picker.isFinishing());
        // Pausing and resuming the list, then idling the looper, gives the list a resume pass
        // before its row is read again.
        list.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The same row index found above now shows the saved option.
        assertEquals(choice, ((TextView) rows.getChildAt(row).findViewById(ResourceIds.tv_selected_ab_test)).getText().toString());
    }
}
