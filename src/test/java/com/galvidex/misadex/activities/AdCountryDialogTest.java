/*
 * Opens the ad support screen for a signed-in user in a 360 by 760 dp window and works it through
 * views found by resource id. The test first checks that the Save button and the version line are
 * among the shown views. It then clears the country override in the shared store before clicking
 * the option, so the dialog starts from a known state, and finally checks that saving the dialog
 * leaves the override off.
 */
package com.galvidex.misadex.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import app.resources3.IdRes;
import backend.Server;
import com.galvidex.misadex.store.MisaDexStore;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.ShownWords;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A signed-in user's ad support screen: its ad-country option opens the dialog, with the country
 * code fields as text fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class, qualifiers = "w360dp-h760dp",
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class AdCountryDialogTest {

    // Started once for the class and stopped after its tests.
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
    public void adCountryOptionOpensItsDialog() throws Exception {
        SignedInApp.start(server, "5120");
        // setup() takes the activity through create, start and resume, so its views exist for the
        // lookups below.
        AdsSupportScreen screen = Robolectric.buildActivity(AdsSupportScreen.class).setup().get();
        ListView options = screen.findViewById(IdRes.ads_test_mode_list);
        // Below the options, the screen's Save button and its SDK version line have room.
        List<View> shown = ShownWords.on(screen).stream().map(w -> w.view).toList();
        assertTrue(shown.contains(screen.findViewById(IdRes.bt_save)) && shown.contains(screen.findViewById(IdRes.version)));
        // The store is a singleton whose state can outlast other code, so the override is set off
        // here to fix the starting state.
        MisaDexStore.getInstance().setCountryOverride(false);
        // Position 5 is the ad-country option; the click passes no view, only the position and id.
        options.performItemClick(null, 5, 5);

        // The most recent dialog shown in this run; it is null if the click showed none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        EditText iso2 = dialog.findViewById(IdRes.et_code_iso2);
        EditText iso3 = dialog.findViewById(IdRes.et_code_iso3);
        assertNotNull(iso2);
        assertNotNull(iso3);
        // The override is off, so Save keeps it off.
        dialog.findViewById(IdRes.bt_save).performClick();
        assertFalse(MisaDexStore.getInstance().isCountryOverride());
    }
}
