/*
 * Boots the app under Robolectric with native graphics and checks two things about its start.
 * First, the launcher activity resumes and starts a next screen, whose drawing is saved as a PNG.
 * Second, the app's uncaught-exception handler stores its datestamp in persistent preferences
 * before passing the exception on. Both tests use the application that @Config names, so the
 * content providers exist before Application.onCreate.
 */
package com.galvidex.textfree.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.logger.PingerUncaughtExceptionHandler;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.textfree.call.misadex.app.MisadexApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import toothpick.Toothpick;

/**
 * Starts the app as Android would: the Application from the manifest, then the launcher activity
 * found through its intent filter. Prints the activities that came up and writes the screen that
 * the splash hands on to into target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The voice engine's native libraries (pjsip, PTAPI) are not on this machine: Robolectric's
// instrumentation of those packages stands in for their native methods.
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class AppStartTest {

    @Test
    public void appStartsAndSplashHandsOnToItsNextScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ProvidersFirstApplication extends MisadexApplication, so the check holds for the
        // configured subclass.
        assertTrue(app instanceof MisadexApplication);
        System.out.println("application: " + app.getClass().getName());

        // Resolved from the manifest's MAIN/LAUNCHER filter; null would mean no launcher activity
        // is declared.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity splash = controller.get();
        // The cast assumes the launcher is a LifecycleOwner, such as a ComponentActivity.
        assertEquals(Lifecycle.State.RESUMED, ((LifecycleOwner) splash).getLifecycle().getCurrentState());
        System.out.println("launcher activity resumed: " + splash.getClass().getName());

        // Runs what the splash posted to the main looper. Robolectric records started activities
        // as intents instead of launching them, so the next screen is read back from the
        // application's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash screen starts its next screen", next);
        System.out.println("next screen started: " + next.getComponent().getClassName());

        // The splash draws nothing of its own (the system splash screen shows instead): the
        // picture is of the screen it hands on to.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> nextScreen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(nextScreen, next).setup().get();
        // Five 300 ms steps move the looper clock on by 1.5 s, so delayed posts can run before the
        // drawing.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        View root = shown.getWindow().getDecorView();
        // A view that is not laid out has a size of 0, and createBitmap refuses a zero width or
        // height, hence the floor of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE the canvas really rasterises the views.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must exist or
        // the stream cannot open.
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getPath());
    }

    @Test
    public void uncaughtExceptionIsStoredBeforeTheDefaultHandlerRuns() {
        // Getting the application makes sure it is created, which installs the app's handler as
        // the default; otherwise the cast below fails.
        RuntimeEnvironment.getApplication();
        PingerUncaughtExceptionHandler handler =
                (PingerUncaughtExceptionHandler) Thread.getDefaultUncaughtExceptionHandler();
        PersistentApplicationPreferences preferences = Toothpick.openScope(PingerApplication.getInstance())
                .getInstance(PersistentApplicationPreferences.class);
        // An array, so the lambda can write to it; -1 marks that the delegate never ran.
        long[] storedWhenDelegated = {-1};
        // The delegate reads the stored datestamp at the moment the handler calls it, so a
        // positive value means the datestamp was stored first.
        handler.setDelegate((thread, e) -> storedWhenDelegated[0] = preferences.getLastUncaughtExceptionDatestamp());
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        assertTrue(storedWhenDelegated[0] > 0);
    }
}
