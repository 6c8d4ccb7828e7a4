package com.galvidex.textfree.call.app;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;

import com.galvidex.common.app.ConnectivityBroadcastReceiver;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.flag.FlagPreferences;
import com.galvidex.textfree.call.messaging.TFMessages;
import com.galvidex.textfree.call.onboarding.AppLaunch;
import com.galvidex.textfree.call.onboarding.ApplicationLogFlow;
import com.galvidex.textfree.call.onboarding.DeviceFontScale;
import com.galvidex.textfree.call.onboarding.DeviceThemeEvent;
import com.galvidex.textfree.call.util.support.BuildTypeUtils;

import config.BuildConfig;
import app.ui.ext.ContextUtilsKt;

import javax.inject.Inject;

/**
 * Application base that logs launch, theme and font scale on creation and wires the background
 * restrictor into request handling.
 */
public abstract class TFApplication extends PingerApplication {
    @Inject
    ApplicationLogFlow applicationLogFlow;
    @Inject
    protected ApplicationInitializer applicationInitializer;
    @Inject
    BuildTypeUtils buildTypeUtils;
    @Inject
    FlagPreferences flagPreferences;
    @Inject
    PingerLogger pingerLogger;

    static {
        // Runs once when the class loads, before any constructor or onCreate, so the flag is
        // already false when they run.
        BuildConfig.debugEnabled = false;
    }

    // Key to look up the currently used user
    private String currentUserKey;

    /**
     * Runs before onCreate and before any injection, so it must not touch the injected fields.
     */
    public TFApplication() {
        // The common descriptions create the maps that the app's descriptions are added to.
        MessageHelper.initDescriptions();
        TFMessages.initDescriptions();
    }

    public static TFApplication getTFApplication() {
        // Throws ClassCastException if the registered application instance is not a TFApplication.
        return (TFApplication) PingerApplication.getInstance();
    }

    @Override
    public void logInfo(String message) {
        pingerLogger.logInfo(message);
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public boolean isDebuggable() {
        return false;
    }

    @Override
    public String getWhatDescription(int what) {
        String description = MessageHelper.getWhatDescription(what);
        // Unknown codes yield an empty string, never null.
        return description != null ? description : "";
    }

    @Override
    public boolean isInForeground() {
        return lifecycleHandler.isInForeground();
    }

    /**
     * Whether refreshing the class of services leaves the voice client unstarted. The voice
     * client starts here; an application that starts it elsewhere returns true.
     */
    public boolean shouldSkipVoiceClientStart() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // Uses injected fields directly; if injection has not happened by now these calls throw
        // NullPointerException.
        applicationInitializer.init();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        applicationLogFlow.log(new AppLaunch("12.69"));
        try {
            // A failure while detecting the theme is logged as an unknown theme and does not abort
            // onCreate.
            applicationLogFlow.log(ContextUtilsKt.isDarkMode(this)
                    ? DeviceThemeEvent.DarkTheme.INSTANCE
                    : DeviceThemeEvent.LightTheme.INSTANCE);
        } catch (Exception e) {
            applicationLogFlow.log(DeviceThemeEvent.UnknownTheme.INSTANCE);
        }

        registerReceiver(new ConnectivityBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        applicationLogFlow.log(new DeviceFontScale(ContextUtilsKt.getFontScale(this)));
        pingerLogger.onLifecycleStateChanged(Lifecycle.State.CREATED);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        pingerLogger.logInfo(android.os.Process.myPid() + "\t TFApplication.onTerminate()");
        pingerLogger.onLifecycleStateChanged(Lifecycle.State.DESTROYED);
    }

    /**
     * Sets up background restrictions for {@link BackgroundRestrictor}
     */
    protected void configureBackgroundRestrictions() {
        // Message "what" codes
        backgroundRestrictor.registerBackgroundMessages(2089, 1026, 2148, 2150, 1058, 2179, 1069, 2205, 2015, 1020, 2180);
        backgroundRestrictor.registerRestrictedMessages(1001, 2213, 1003, 2173);
    }

    /**
     * Set the current user key
     *
     * @param userKey the key for the logged in user
     */
    public void setCurrentUserKey(String userKey) {
        currentUserKey = userKey;
    }


    /**
     * Sets up background restrictions for {@link BackgroundRestrictor}
     * <p>
     * Outside debug builds the restrictor is also handed to the request service
     */
    public void setupBackgroundRestrictionsAndRequests() {
        backgroundRestrictor.init(this);
        backgroundRestrictor.startMonitoring(this);

        // Codes are registered only after the restrictor has been initialized and monitoring has
        // started.
        configureBackgroundRestrictions();

        // In debug builds RequestService never receives the restrictor.
        if (!buildTypeUtils.isDebugBuild()) {
            RequestService.getInstance().setBackgroundRestrictor(backgroundRestrictor);
        }
    }

}
