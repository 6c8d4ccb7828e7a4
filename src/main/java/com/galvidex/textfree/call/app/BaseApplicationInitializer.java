/*
 * Runs the app's startup sequence once its injected fields are filled. It installs the crash
 * handler and starts the TFService, then compares the stored version code with the current one to
 * choose between upgrade handling and first-install handling, and stores the new code. It goes on
 * to first-launch setup, contact sync, push registration, in-app message wiring and a delayed
 * cleanup of videos left mid-transfer. The Lazy fields defer building the service and upgrade
 * handlers until initialize calls get on them. trackTabletLaunch is separate and records a tablet
 * launch at most once.
 */
package com.galvidex.textfree.call.app;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.m_2;
import com.appboy.Appboy;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.galvidex.analytics.base.Analytics;
import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.braze.inapp.BrazeInAppMessageListener;
import com.galvidex.common.braze.inapp.html.PingerCustomBrazeHtmlInAppMessageActionListener;
import com.galvidex.common.braze.purchase.PurchaseInAppMessageHandler;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.logger.PingerUncaughtExceptionHandler;
import com.galvidex.common.messaging.Messages;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.ProgressPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.common.util.TimerProvider;
import com.galvidex.textfree.call.app.CommonUpgradeHandler;
import com.galvidex.textfree.call.contacts.ContactSyncHandler;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.gcm.FCMManager;
import com.galvidex.textfree.call.messaging.TFMessages;
import com.galvidex.textfree.call.net.requests.my.LogManagerConnector;
import com.galvidex.textfree.call.notifications.CustomBrazeNotificationFactory;
import com.galvidex.textfree.call.util.googleplayservices.GooglePlayServicesChecker;
import com.galvidex.textfree.call.util.helpers.BSMInfoHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.util.support.BuildTypeUtils;
import com.galvidex.utilities.ScreenUtils;

import java.util.TimerTask;
import java.util.logging.Level;

import javax.inject.Inject;

import bsm.BsmServerSettings;
import appcontext.AppContextHolder;
import network.NetworkConfig;

import toothpick.Lazy;

public abstract class BaseApplicationInitializer {

    /**
     * Posted to the UI handler with a 300 ms delay on first launch only; it hands the application
     * context from PingerApplication to AppContextHolder.
     */
    private static void configureApplicationContext() {
        AppContextHolder.init(PingerApplication.getInstance().getApplicationContext());
    }

    @Inject
    Context context;

    @Inject
    Handler uiThreadHandler;

    @Inject
    Analytics analytics;

    @Inject
    BSMGateway bsmGateway;

    @Inject
    ProgressPreferences progressPreferences;

    @Inject
    ApplicationPreferences applicationPreferences;

    @Inject
    ScreenUtils screenUtils;

    @Inject
    PersistentApplicationPreferences persistentApplicationPreferences;

    @Inject
    PingerUncaughtExceptionHandler pingerUncaughtExceptionHandler;

    @Inject
    PersistentCommunicationPreferences persistentCommunicationPreferences;

    @Inject
    ThreadHandler threadHandler;

    @Inject
    ContactSyncHandler contactSyncHandler;

    @Inject
    GooglePlayServicesChecker googlePlayServicesChecker;

    @Inject
    BuildTypeUtils buildTypeUtils;

    @Inject
    TextfreeGateway textfreeGateway;

    @Inject
    PingerCustomBrazeHtmlInAppMessageActionListener pingerCustomBrazeHtmlInAppMessageActionListener;

    @Inject
    BrazeInAppMessageListener brazeInAppMessageListener;

    @Inject
    PurchaseInAppMessageHandler purchaseInAppMessageHandler;

    @Inject
    FCMManager fcmManager;

    @Inject
    NetworkConfig networkConfig;

    @Inject
    LogManagerConnector logManagerConnector;

    @Inject
    VersionProvider versionProvider;

    @Inject
    BSMInfoHelper bsmInfoHelper;

    @Deprecated
    @Inject
    Lazy<LegacyUpgradeHandler> legacyUpgradeHandler;

    @Inject
    Lazy<CommonUpgradeHandler> commonUpgradeHandler;

    @Inject
    Lazy<TFService> tfService;

    /**
     * Reached only when no version code was stored before, so the App_Install event goes into
     * Firebase once per install, followed by the dev or QA server label.
     */
    private void onFirstInstall(Context context) {
        analytics.event("App_Install")
            .into(Firebase.INSTANCE)
            .log();

        logServerEnvironment(context);
    }

    /**
     * Checks for "dev" before "qa", so a name holding both, such as dev-qa, is labelled Dev
     * Server; a null or empty name, or one with neither word, sets no label.
     */
    public void logServerEnvironment(Context context) {
        final String environment = networkConfig.getEnvironmentName();
        if (!TextUtils.isEmpty(environment)) {
            final boolean isDev = environment.contains("dev");
            final boolean isQA = environment.contains("qa");

            if (isDev) {
                bsmInfoHelper.setServerLabel(BsmServerSettings.Defaults.getServerUrl(), "Dev Server");
            } else if (isQA) {
                bsmInfoHelper.setServerLabel(BsmServerSettings.Defaults.getServerUrl(), "QA Server");
            }
        }
    }

    /**
     * Runs the application startup sequence.
     */
    public void initialize() {
        // Check that we do not have two message ids which are the same
        Messages.checkForDuplicateMessageIds(Messages.class);
        Messages.checkForDuplicateMessageIds(TFMessages.class);
        m_2.b = false;

        final PingerLogger.StartupStepLogger startupLogger = new PingerLogger.StartupStepLogger("INIT");

        // Disable HTTP keep-alive
        System.setProperty("http.keepAlive", "false");
        startupLogger.logStep("1");
        // Wrap the existing default uncaught exception handler
        pingerUncaughtExceptionHandler.setPreviousHandler(Thread.getDefaultUncaughtExceptionHandler());
        // The previous default handler is handed to the wrapper before the replacement is
        // installed, so the wrapper keeps a reference to it; being installed this early, it also
        // covers crashes in the startup steps that follow.
        Thread.setDefaultUncaughtExceptionHandler(pingerUncaughtExceptionHandler);
        startupLogger.logStep("2");

        PingerLogger.getInstance().logMessage(android.os.Process.myPid() + "\t TFApplication.onCreate()");
        // Prime the application components
        TFApplication.getInstance().initializeComponents();
        startupLogger.logStep("3");

        startupLogger.logStep("4");
        // The service is started and its credentials checked before the upgrade code and the login
        // check further down use it.
        tfService.get().start();

        tfService.get().checkCredentials();
        startupLogger.logStep("5");

        startupLogger.logStep("6");
        // A missing class only prints a stack trace, and startup carries on.
        try {
            // Make sure AsyncTask is loaded
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        startupLogger.logStep("7");


        /*
         * Detect a fresh install or an upgrade from a previous version
         */
        final int savedVersion = persistentApplicationPreferences.getStoredVersionCode();
        // A stored code of zero or less counts as a fresh install.
        final boolean isFreshInstall = savedVersion > 0 ? false : true;
        final int currentVersion = versionProvider.getVersionCode();
        // Parsed as (isFreshInstall || saved == current) ? false : true: saved 120 and current 125
        // gives true, saved 125 and current 125 gives false, and saved 0 gives false with
        // isFreshInstall true. The current code is stored only after this decision, so the next
        // launch compares against it.
        final boolean needsUpgrade = isFreshInstall || savedVersion == currentVersion ? false : true;

        // perform upgrade and execute appropriate upgrade handler
        if (needsUpgrade) {
            // The common handler runs on this thread, whereas the legacy handler's runnable goes
            // to a worker thread, so initialize does not wait for the legacy upgrade to finish.
            commonUpgradeHandler.get().runUpgrade(savedVersion, currentVersion);
            threadHandler.runOnWorkerThread(legacyUpgradeHandler.get().getUpgradeRunnable(savedVersion, currentVersion),
                "Running upgrade on worker thread");
            RequestService.getInstance().sendRequest(1064);
        } else if (isFreshInstall) {
            onFirstInstall(context);
        }

        /*
         *  Store the current version code
         */
        persistentApplicationPreferences.setVersionCode(currentVersion);

        /*
         * On first launch, configure the application context after a short delay and run post-launch tasks.
         */
        if (applicationPreferences.isFirstLaunchPending()) {
            // The flag is cleared only after runPostLaunch returns, so if runPostLaunch throws,
            // the flag stays set and the block runs again on the next start.
            uiThreadHandler.postDelayed(BaseApplicationInitializer::configureApplicationContext, 300);
            TFApplication.getInstance().runPostLaunch();

            applicationPreferences.setFirstLaunchPending(false);
        }
        startupLogger.logStep("8");

        contactSyncHandler.startSync(context.getApplicationContext());
        startupLogger.logStep("9");

        startupLogger.logStep("10");
        // Push registration needs both Play Services and a logged-in user; the reason passed is
        // Upgrade when the version changed, otherwise Application Start.
        if (googlePlayServicesChecker.isAvailable()) {
            if (tfService.get().isLoggedIn()) {
                fcmManager.register(needsUpgrade ? "Upgrade" : "Application Start");
            }
        }

        startupLogger.logStep("11");

        startupLogger.logStep("12");

        // Reset communication preferences if no sync has happened yet
        if (persistentCommunicationPreferences.getLastSyncTime() == 0) {
            persistentCommunicationPreferences.reset();
        }

        startupLogger.logStep("13");

        // Called after the sync, push and preference steps above and before the in-app message
        // handlers are set.
        tfService.get().onStartupComplete();

        // Set custom Braze notification factory
        Appboy.setCustomBrazeNotificationFactory(new CustomBrazeNotificationFactory());

        // Use custom in-app message view wrapper factory
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageViewWrapperFactory(new CustomInAppMessageViewWrapperFactory());

        // Custom action listener for html in-app messages
        BrazeInAppMessageManager.getInstance().setCustomHtmlInAppMessageActionListener(pingerCustomBrazeHtmlInAppMessageActionListener);

        // The purchase handler is attached to the same listener instance that was just registered
        // with the in-app message manager.
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(brazeInAppMessageListener);
        brazeInAppMessageListener.setPurchaseHandler(purchaseInAppMessageHandler);

        // Checked once per start; either a positive upload count or any recorded download
        // schedules the cleanup.
        if (progressPreferences.getUploadCount() > 0 || progressPreferences.hasDownloads()) {
            // Reset conversation items of videos left uploading/downloading so they don't stay stuck in progress
            TimerTask t = new TimerTask() {

                // Both gateways are reset before the upload and download records are cleared, so
                // if a reset throws, the records remain and the next start schedules the cleanup
                // again.
                private void resetVideoConversationItemState() {
                    PingerLogger.getInstance().log(Level.INFO, "There were videos uploading/downloading, resetting their conversation item state");
                    textfreeGateway.resetConversationItems();
                    bsmGateway.resetConversationItems();
                    progressPreferences.clearUploads();
                    progressPreferences.clearDownloads();
                }

                @Override
                public void run() {
                    // The timer thread only hands the work on, so the database resets run on the
                    // worker thread, not on the timer's thread.
                    threadHandler.runOnWorkerThread(this::resetVideoConversationItemState, "Resetting video conversation item state");
                }
            };
            // Run after a 1s delay
            TimerProvider.getTimer().schedule(t, 1000);
        }
    }

    /**
     * Reports a tablet launch to the {@link Analytics} module once, remembering it in the
     * {@link PersistentApplicationPreferences}.
     */
    public void trackTabletLaunch() {
        // The flag is set before the tablet check, so a phone is checked only on its first call
        // and never reports later, while a tablet sends the tablet event to Firebase at most once.
        if (!persistentApplicationPreferences.hasTrackedTablet()) {
            persistentApplicationPreferences.setTrackedTablet();

            if (screenUtils.isTablet()) {
                analytics.event("tablet")
                    .into(Firebase.INSTANCE)
                    .logOnce();
            }
        }
    }
}
