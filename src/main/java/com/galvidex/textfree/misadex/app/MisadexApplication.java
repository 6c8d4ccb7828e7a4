/*
 * Application subclass that, on creation, sets up ad management for the current product type and
 * decides between install and upgrade by comparing stored and current version codes. It records
 * one-time install or upgrade events and subscribes itself to a set of event bus codes. Those bus
 * messages arrive in onRequestCompleted, which starts startup work and background sync, adjusts
 * analytics logging, and records registration, login, signup, call and voicemail events. Flags in
 * TrackingPreferences keep the one-time events from repeating. Voice-state changes go to a nested
 * listener that may run the screen-wake task.
 */
package com.galvidex.textfree.misadex.app;

import android.content.res.Configuration;
import android.os.Message;

import com.galvidex.textfree.app.TFApplication;
import com.galvidex.textfree.voice.managers.VoiceManager;

import java.util.logging.Level;

import core.AdManager;
import core.AdProduct;
import core.AlarmScheduler;
import core.AnalyticsLogger;
import core.AppLogHandler;
import core.AppLogger2;
import core.BackgroundSync;
import core.ConfigLoader;
import core.ConversionTracker;
import core.EventBus;
import core.EventTracker;
import core.FeatureFlags;
import core.LogHandler;
import core.MainThreadSetupRunnable;
import core.MainThreadUpdateRunnable;
import core.PollingManager;
import core.ProductInfo;
import com.galvidex.common.net.requests.Request;
import core.RequestListener;
import core.StartupTask;
import core.TrackingPreferences;
import core.UserPreferences;
import core.VoiceStateEvent;
import core.VoiceStateListener;
import core.VoiceStateNotifier;

public class MisadexApplication extends TFApplication implements RequestListener
{
    /**
     * Logger
     */
    private LogHandler logHandler;


    @Override
    public void onCreate()
    {
        // The parent's setup runs before anything below reads preferences or product info.
        super.onCreate();

        logHandler = new AppLogHandler();

        // Maps product type to ad product: TFA to TFA, TFVA to TFVA, and any other type to PPA.
        final AdProduct targetLoggers = (ProductInfo.getInstance().getProductType() == ProductInfo.ProductType.TFA) ? AdProduct.TFA : (ProductInfo.getInstance().getProductType() == ProductInfo.ProductType.TFVA) ? AdProduct.TFVA : AdProduct.PPA;

        AdManager.initialize(targetLoggers, logHandler, AppLogger2.getLogger().getLevel());

        int previousVersion = TrackingPreferences.getInstance().getLastVersionCode();
        final int currentVersion = getAppVersion();

        // A zero last-version code falls back to the version in user preferences; if that is zero
        // too, this run counts as a fresh install.
        if (previousVersion == 0)
        {
            previousVersion = UserPreferences.getInstance().getVersionCode();
        }

        // Example: previous 41 and current 42 gives an upgrade; previous 0, or previous equal to
        // current, gives no upgrade.
        final boolean upgrade = previousVersion != currentVersion && previousVersion != 0;

        EventTracker.init();
        ConversionTracker.report(getApplicationContext(), upgrade, 0);

        // Install is tracked at most once, and never once an upgrade has been tracked or during an
        // upgrade run.
        if (!TrackingPreferences.getInstance().isInstallTracked() && !TrackingPreferences.getInstance().isUpgradeTracked() && !upgrade)
        {
            EventTracker.trackEvent("install");
            TrackingPreferences.getInstance().setInstallTracked(true);
        }

        if (upgrade)
        {
            EventTracker.trackEvent("upgrade");
            TrackingPreferences.getInstance().setUpgradeTracked(true);
        }

        VoiceStateNotifier.addListener(new VoiceStateHandler());

        // Stored only after the upgrade decision above, so the next launch compares against this
        // version.
        TrackingPreferences.getInstance().setLastVersionCode(currentVersion);
        UserPreferences.getInstance().refresh();
        registerContentObservers();
        AlarmScheduler.initialize(this);
    }

    @Override
    protected void upgradeSettings(int previousVersion, int currentVersion)
    {
        super.upgradeSettings(previousVersion, currentVersion);

        // Polling configuration is reloaded after the parent's upgrade handling.
        PollingManager.reloadConfig();
    }

    @Override
    protected void applyPpaSettings() {
        super.applyPpaSettings();

        //Set screen size
        PollingManager.setScreenSize(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        // Schedules the polling-tracking alarm that the alarm receiver handles, repeating every
        // 86,400,000 ms (24 hours).
        AlarmScheduler.scheduleRepeating(getApplicationContext(), "com.galvidex.textfree.TRACK_POLLING_MECHANISM", 0L, 86400000L);


        PollingManager.reloadConfig();
    }

    /**
     * Subscribes for the message codes handled in onRequestCompleted.
     */
    private void registerContentObservers()
    {
        // Any code added to the switch in onRequestCompleted needs a registration here as well.
        EventBus.getInstance().register(1024, this, -1);
        EventBus.getInstance().register(1025, this, -1);

        EventBus.getInstance().register(6001, this, -1);
        EventBus.getInstance().register(6002, this, -1);
        EventBus.getInstance().register(6003, this, -1);

        EventBus.getInstance().register(6004, this, -1);
        EventBus.getInstance().register(6005, this, -1);
        EventBus.getInstance().register(6006, this, -1);

        EventBus.getInstance().register(2141, this, -1);
        EventBus.getInstance().register(2142, this, -1);
    }

    @Override
    public void onRequestCompleted(final Request data, Message msg)
    {
        switch (msg.what)
        {
            case 1024:

                // Startup work runs on every 1024 message, before the login-dependent tagging.
                StartupTask task = new StartupTask(getApplicationContext());

                task.execute();

                if (FeatureFlags.getInstance().isLoggedIn())
                {
                    boolean isAppTagged = AdManager.getInstance().isAppTagged();
                    boolean hasRegistered = AdManager.getInstance().getRegistrationState() == 1;

                    // Tags only when registration state is 1, no tag exists, registration isn't in
                    // progress and no tag is pending, so repeated 1024 messages don't send
                    // duplicate tag requests.
                    if (hasRegistered && !isAppTagged && !AdManager.getInstance().isRegistering() && !AdManager.getInstance().isTagPending())
                    {
                        AdManager.getInstance().tagApp();
                    }
                }

                // This guard stops repeated 1024 messages from starting background sync twice.
                if (!BackgroundSync.getInstance().isStarted())
                {
                    BackgroundSync.getInstance().start();
                }

                // Posted to the application's handler rather than run inline.
                TFApplication.getTFApplication().getHandler().post(new MainThreadSetupRunnable(this));

                ConfigLoader.getInstance().load();

                break;
            case 1025:

                if (FeatureFlags.getInstance().isLoggedIn())
                {
                    TFApplication.getTFApplication().getHandler().post(new MainThreadUpdateRunnable(this));
                }

                break;
            case 2141:

                // Acts only when arg1 equals the analytics logger's hash code, so messages meant
                // for another logger instance are ignored.
                if (msg.arg1 == AnalyticsLogger.getInstance().hashCode())
                {
                    AnalyticsLogger.getInstance().register(getApplicationContext());
                }

                break;
            case 2142:

                if (msg.arg1 == AnalyticsLogger.getInstance().hashCode())
                {
                    // msg.obj must be a level name that Level.parse accepts, such as INFO;
                    // otherwise parse throws IllegalArgumentException.
                    AnalyticsLogger.getInstance().setLevel(Level.parse((String) msg.obj));
                }

                break;
            case 6001:

                // Registration start is tracked once, and not at all after a login has been
                // tracked.
                if (!TrackingPreferences.getInstance().isRegistrationStartedTracked() && !TrackingPreferences.getInstance().isLoginTracked())
                {
                    EventTracker.trackEvent("registration_started");
                    TrackingPreferences.getInstance().setRegistrationStartedTracked(true);
                }

                break;
            case 6002:

                // Login and signup exclude each other: whichever is tracked first blocks the
                // other.
                if (!TrackingPreferences.getInstance().isLoginTracked() && !TrackingPreferences.getInstance().isSignupTracked())
                {
                    EventTracker.trackEvent("login");
                    TrackingPreferences.getInstance().setLoginTracked(true);
                }

                break;
            case 6003:

                if (!TrackingPreferences.getInstance().isSignupTracked() && !TrackingPreferences.getInstance().isLoginTracked())
                {
                    EventTracker.trackEvent("signup");
                    TrackingPreferences.getInstance().setSignupTracked(true);
                }

                break;
            case 6004:

                // Call, incoming-call and voicemail events are flushed right after tracking.
                EventTracker.trackEvent("call");
                EventTracker.flush();

                break;
            case 6005:

                EventTracker.trackIncomingCall();
                EventTracker.flush();

                break;
            case 6006:

                EventTracker.trackEvent("voicemail");
                EventTracker.flush();

                break;
        }
    }

    /**
     * Reacts only to a connected voice state while no call is marked active; the private
     * constructor means only the enclosing class creates it.
     */
    static final class VoiceStateHandler implements VoiceStateListener
    {
        @Override
        public void onVoiceStateChanged(VoiceStateEvent event)
        {
            if (event.isConnected() && !UserPreferences.getInstance().isCallActive())
            {
                VoiceManager.runScreenWakeTask(false);
            }
        }

        private VoiceStateHandler()
        {
        }
    }
}
