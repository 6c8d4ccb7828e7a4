/*
 * Sets up the ad layer at startup and reacts to its server responses. initMisadex builds the
 * adapter and stores it in a static field, and initialize then passes that adapter to AdManager.
 * initialize also compares the stored and current version codes to decide whether startup ads are
 * enabled or a version update is flagged. It then installs the AdColony reward listener and
 * registers one shared handler for seven request codes. That handler updates AdManager,
 * AdSettings, the logger level or the static account flag as responses arrive.
 */
package com.galvidex.textfree.call.misadex.app;

import android.app.Application;
import android.content.Context;
import android.os.Message;

import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.debug.AppLog;
import com.debug.LogConfig;
import debug.Preconditions;
import com.galvidex.misadex.core.MisadexAdapter;
import com.galvidex.misadex.core.MisadexType;
import com.galvidex.misadex.logging.MisadexLogger;
import com.galvidex.misadex.manager.AdManager;
import com.galvidex.misadex.settings.AdSettings;
import com.galvidex.common.controller.ControllerInitializer;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.util.CrashlyticsLogger;
import sdk.bootstrap.SdkInitializer;
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;
import com.galvidex.pingerrestrequest.request.connectors.ConnectorProvider;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.textfree.call.misadex.adapter.MisadexAdapterImpl;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.db.textfree.CoreDatabaseErrorHandler;
import com.galvidex.textfree.call.location.PingerLocationManager;
import com.galvidex.textfree.call.settings.TextFreeSettings;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.util.support.BuildConfigurator;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.textfree.call.volley.VolleyManager;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import java.util.logging.Level;

import javax.inject.Inject;

import org.json.JSONObject;

import toothpick.Lazy;

/**
 * Implementation of {@link MisadexInitializer} - handles Misadex setup
 */
public class MisadexApplicationInitializerImpl implements MisadexInitializer {

    /**
     * Field injection fills this and the three injected fields below after the constructor
     * returns, so they are null inside the constructor; initMisadex passes all four to the
     * adapter.
     */
    @Inject
    ConfigurationRepository configurationRepository;

    @Inject
    ConnectionManager connectionManager;

    @Inject
    CoreDatabaseErrorHandler coreDatabaseErrorHandler;

    /**
     * Held as a Lazy, so TFService is not resolved here; the adapter receives the Lazy itself.
     */
    @Inject
    Lazy<TFService> tfService;

    /**
     * Set only by the constructor: appPreferences feeds the reward listener, persistentPreferences
     * supplies the fallback version, and the rest drive type selection, configuration and the
     * version check.
     */
    private ApplicationPreferences appPreferences;
    private PersistentApplicationPreferences persistentPreferences;
    private BuildConfigurator buildConfigurator;
    private BuildManager buildManager;
    private ConnectorProvider connectorProvider;
    private VersionProvider versionProvider;

    /**
     * Static, so every instance and the static request handler share them; companyManagedAccount
     * is written only by the 1021 response, and misadexAdapter only by initMisadex.
     */
    private static boolean companyManagedAccount;
    private static MisadexAdapter misadexAdapter;

    /**
     * Reward listener that initialize installs on AdColony; it keeps the preferences it was built
     * with and reads the voice state from them on each reward.
     */
    private static final class MisadexVoiceAdListener implements AdColonyRewardListener {

        private ApplicationPreferences preferences;

        public MisadexVoiceAdListener(ApplicationPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public void onReward(AdColonyReward reward) {
            if (reward.success() && !preferences.isVoiceEnabled()) {
                VoiceManager.getInstance().setVoiceEnabled(false);
            }
        }
    }

    @Inject
    public MisadexApplicationInitializerImpl(ApplicationPreferences applicationPreferences, PersistentApplicationPreferences persistentPreferences,
                                           BuildConfigurator buildConfigurator, BuildManager buildManager, ConnectorProvider connectorProvider, VersionProvider versionProvider) {
        this.appPreferences = applicationPreferences;
        this.persistentPreferences = persistentPreferences;
        this.buildConfigurator = buildConfigurator;
        this.buildManager = buildManager;
        this.connectorProvider = connectorProvider;
        this.versionProvider = versionProvider;
    }

    /**
     * Expects initMisadex to have run first. misadexAdapter stays null until then, and it is passed to
     * AdManager as it stands.
     */
    @Override
    public void initialize(Context context, PingerFileProvider fileProvider) {
        // AdManager receives the build-derived type and the static adapter before any
        // AdManager.getInstance or AdSettings call below.
        AdManager.initialize(getMisadexType(), misadexAdapter, fileProvider);

        //fall back to the persisted version when the ad settings hold none
        int previousVersion = AdSettings.getInstance().getVersionCode();
        int currentVersion = versionProvider.getVersionCode();
        if (previousVersion == 0) {
            previousVersion = persistentPreferences.getLastVersionCode();
        }

        // A previous version of zero never counts as a change: previous 41 and current 42 gives
        // true, while previous 42 and current 42, or previous 0 and current 42, gives false.
        boolean versionChanged = previousVersion != currentVersion && previousVersion != 0;
        buildConfigurator.configure();

        //Enable ads on start up if the version hasn't changed and neither startup flag is set
        if (!AdSettings.getInstance().isStartupAdsDisabled() && !AdSettings.getInstance().isStartupAdsDeferred() && !versionChanged) {
            AdSettings.getInstance().setAdsEnabledOnStartup(true);
        }
        // After a version change both AdManager and AdSettings are flagged, and the startup-ads
        // flag above is left as it was.
        if (versionChanged) {
            AdManager.getInstance().setVersionUpdated(true);
            AdSettings.getInstance().setVersionUpdated(true);
        }

        // Each initialize call installs a new listener bound to appPreferences.
        com.adcolony.sdk.AdColony.setRewardListener(new MisadexVoiceAdListener(appPreferences));

        Preconditions.checkArgument(LogConfig.debug && context instanceof Application, "Argument should be an instance of Application object");

        // Stored only after the comparison above, so the next launch compares against this run's
        // version; storing it earlier would hide every change.
        AdSettings.getInstance().setVersionCode(currentVersion);

        // The response listeners are registered before ControllerInitializer runs.
        registerRequestHandlers();
        ControllerInitializer.instance.initialize(context);
    }

    @Override
    public void initMisadex(Application application, TextFreeSettings settings, PingerDateUtils dateUtils, PhoneNumberValidator phoneNumberValidator,
                          StringToEnumConverter stringToEnumConverter, CrashlyticsLogger crashlyticsLogger, VolleyManager volleyManager, PingerLocationManager locationManager,
                          NavigationHelper navigationHelper) {
        // Combines the arguments with the injected fields, so field injection must be complete
        // before this call; initialize later passes the result to AdManager.
        misadexAdapter = new MisadexAdapterImpl(getMisadexType(), settings, dateUtils, phoneNumberValidator, stringToEnumConverter, crashlyticsLogger, volleyManager,
                tfService, connectorProvider, configurationRepository, locationManager, navigationHelper, coreDatabaseErrorHandler, connectionManager);

        SdkInitializer.init(application);
    }

    /**
     * TFA and TFVA map by name and SL becomes SLB; any other build type is logged and treated as
     * TFA.
     */
    private MisadexType getMisadexType() {
        switch (buildManager.getBuildType()) {
            case TFA:
                return MisadexType.TFA;
            case TFVA:
                return MisadexType.TFVA;
            case SL:
                return MisadexType.SLB;
            default:
                AppLog.log(LogConfig.debug, "getMisadexType entered default case");

                return MisadexType.TFA;
        }
    }

    /**
     * One handler instance serves all seven codes, each registered with the same third argument,
     * -1.
     */
    private static void registerRequestHandlers() {
        MisadexRequestHandler requestHandler = new MisadexRequestHandler();
        RequestService.getInstance().addListener(1024, requestHandler, -1);
        RequestService.getInstance().addListener(1025, requestHandler, -1);
        RequestService.getInstance().addListener(6001, requestHandler, -1);
        RequestService.getInstance().addListener(6002, requestHandler, -1);
        RequestService.getInstance().addListener(6003, requestHandler, -1);
        RequestService.getInstance().addListener(2142, requestHandler, -1);
        RequestService.getInstance().addListener(1021, requestHandler, -1);
    }

    /**
     * Request handler for the requests registered with the RequestService
     */
    private static class MisadexRequestHandler implements RequestListener {
        @Override
        public void onRequestCompleted(Request req, Message msg) {
            // Dispatches on msg.what, the code the listener was registered for; a code with no
            // case, such as 6001, leaves the switch with no effect.
            switch (msg.what) {
                case 1021:
                    // A missing key or any value other than 1 leaves the flag false. A failed
                    // request carries its error in msg.obj and leaves the flag as it was.
                    if (msg.obj instanceof JSONObject) {
                        companyManagedAccount = ((JSONObject) msg.obj).optInt("isCompanyManagedAccount", 0) == 1;
                    }
                    break;
                case 2142:
                    // Acts only when msg.arg1 equals the logger instance's hash code; msg.obj must
                    // then be a level name such as FINE or a numeric string, because Level.parse
                    // throws IllegalArgumentException for other text.
                    if (msg.arg1 == MisadexLogger.getInstance().hashCode()) {
                        MisadexLogger.getInstance().setLevel(Level.parse((String) msg.obj));
                    }
                    break;
                case 1024:
                    // Config and settings responses only notify AdManager.
                    AdManager.getInstance().onConfigLoaded();
                    break;
                case 1025:
                    AdManager.getInstance().onSettingsLoaded();
                    break;
                case 6002: {
                    // While privacy is locked or managed, the pending flag is left untouched.
                    if (AdSettings.getInstance().isPrivacyLocked() || AdSettings.getInstance().isPrivacyManaged()) {
                        break;
                    }
                    AdSettings.getInstance().setPrivacyUpdatePending(true);
                    break;
                }
                case 6003: {
                    // Same guard as the privacy case, but it sets the consent-pending flag.
                    if (AdSettings.getInstance().isPrivacyLocked() || AdSettings.getInstance().isPrivacyManaged()) {
                        break;
                    }
                    AdSettings.getInstance().setConsentUpdatePending(true);
                    break;
                }
            }
        }
    }
}
