/*
 * Static entry points that start the ad library with the application and stop its full-screen ads
 * on release. init opens the application's Toothpick scope and adds MisadexModule so that
 * MisadexInitializer resolves to its implementation. It then takes each app service from that
 * scope and passes it to the initializer. release only calls FullScreenAdController and does not
 * touch the scope.
 */
package com.galvidex.textfree.call.misadex.app;

import android.app.Application;

import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.textfree.call.location.PingerLocationManager;
import com.galvidex.textfree.call.settings.TextFreeSettings;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter;
import com.galvidex.textfree.call.volley.VolleyManager;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import app.fullscreen.FullScreenAdController;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Starts and stops the ad library for {@link MisadexApplication}.
 */
public final class MisadexManager {

    /**
     * Private, so the class serves only through its static methods.
     */
    private MisadexManager() {
    }

    /**
     * Adds the ad bindings to the application scope, then runs the initializer: initMisadex before
     * initialize, which expects the adapter that initMisadex builds.
     */
    public static void init(Application application) {
        Scope scope = Toothpick.openScope(application);
        // The MisadexInitializer binding comes from this module, so it has to be installed before
        // the getInstance lookup below.
        scope.installModules(new MisadexModule());
        MisadexInitializer initializer = scope.getInstance(MisadexInitializer.class);
        initializer.initMisadex(application,
                scope.getInstance(TextFreeSettings.class),
                scope.getInstance(PingerDateUtils.class),
                scope.getInstance(PhoneNumberValidator.class),
                scope.getInstance(StringToEnumConverter.class),
                scope.getInstance(CrashlyticsLogger.class),
                scope.getInstance(VolleyManager.class),
                scope.getInstance(PingerLocationManager.class),
                scope.getInstance(NavigationHelper.class));
        // The file provider is also taken from the scope, and only after initMisadex has returned.
        initializer.initialize(application, scope.getInstance(PingerFileProvider.class));
    }

    /**
     * Stops the pending full-screen ad requests.
     */
    public static void release(Application application) {
        FullScreenAdController.release();
    }
}
