/*
 * Drives the login activity through Robolectric's controller and checks the fragment it hosts by
 * id. After setup and an idle main looper, the screen is resumed and shows the email form, with
 * the toolbar's title first and the form's words once each, none overlapping. Two tests recreate
 * the activity, as a configuration change does. They check that the restored fragment hands back
 * the same view model object and that each field keeps its own typed text. Each test builds its
 * own activity, so no state passes between tests.
 */
package com.galvidex.textfree.call.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import app.resources.ResourceIds;
import com.galvidex.textfree.call.ui.FormValidationEditText;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.ShownWords;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import java.util.List;

/**
 * The login screen a new user opens from the welcome screen: it resumes with its email form, shown
 * once under the toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class LoginScreenTest {

    @Test
    public void loginScreenShowsTheEmailForm() {
        // setup() runs create, start and resume; idling the main looper then lets the fragment
        // transaction and any posted work finish before anything is looked up.
        ActivityController<TextfreeLogin> screen = Robolectric.buildActivity(TextfreeLogin.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(Lifecycle.State.RESUMED, screen.get().getLifecycle().getCurrentState());
        Fragment form = screen.get().getSupportFragmentManager().findFragmentById(ResourceIds.login_fragment);
        assertTrue(String.valueOf(form), form instanceof LoginWithEmailFragment);
        assertNotNull(form.getView());
        // The toolbar's title, then the form's fields and button, once each, none over another.
        List<ShownWords> shown = ShownWords.on(screen.get());
        // The title and the button both read "Log in", so this exact four-entry list proves
        // neither is missing or shown twice, and that the fields sit between them.
        assertEquals("[Log in, Username, Password, Log in]", shown.toString());
        assertEquals(screen.get().findViewById(ResourceIds.toolbar), shown.get(0).view);
        ShownWords.assertApart(shown);
    }

    @Test
    public void loginFormAndItsModelStayWhenTheScreenIsRecreated() {
        ActivityController<TextfreeLogin> screen = Robolectric.buildActivity(TextfreeLogin.class).setup();
        ShadowLooper.idleMainLooper();
        LoginWithEmailFragment form = (LoginWithEmailFragment) screen.get().getSupportFragmentManager().findFragmentById(ResourceIds.login_fragment);
        Object model = form.getLoginWithEmailViewModel();
        // recreate() destroys and rebuilds the activity; assertSame rather than assertEquals is
        // what proves the view model object outlived it instead of being rebuilt.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        LoginWithEmailFragment restored = (LoginWithEmailFragment) screen.get().getSupportFragmentManager().findFragmentById(ResourceIds.login_fragment);
        assertSame(model, restored.getLoginWithEmailViewModel());
    }

    @Test
    public void eachFieldKeepsItsOwnTextWhenTheScreenIsRecreated() {
        ActivityController<TextfreeLogin> screen = Robolectric.buildActivity(TextfreeLogin.class).setup();
        ShadowLooper.idleMainLooper();
        ((FormValidationEditText) screen.get().findViewById(ResourceIds.et_username)).setEditTextContent("someone@example.com");
        ((FormValidationEditText) screen.get().findViewById(ResourceIds.et_password)).setEditTextContent("secret12");
        // The two fields hold different text, so a swap between them, or one value restored into
        // both, fails the checks below.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("someone@example.com", ((FormValidationEditText) screen.get().findViewById(ResourceIds.et_username)).getEditTextContent());
        assertEquals("secret12", ((FormValidationEditText) screen.get().findViewById(ResourceIds.et_password)).getEditTextContent());
    }
}
