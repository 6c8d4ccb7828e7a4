/*
 * Gives the app its ad controls by forwarding each call to the AdManager singleton, or to
 * AdManagerUtils when clearing the cache. The constructor and the member injector supply its
 * dependencies, which it stores. All ad state read or changed here lives in AdManager, not in this
 * object.
 */
package com.galvidex.textfree.call.misadex.app;

import com.galvidex.misadex.manager.AdManager;
import com.galvidex.misadex.manager.AdManagerUtils;
import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;
import com.galvidex.pingerrestrequest.request.connectors.ConnectorProvider;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.db.textfree.CoreDatabaseErrorHandler;
import com.galvidex.textfree.call.location.PingerLocationManager;
import com.galvidex.textfree.call.settings.TextFreeSettings;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter;
import com.galvidex.textfree.call.volley.VolleyManager;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import javax.inject.Inject;

import toothpick.Lazy;

/**
 * Implementation of {@link MisadexController}
 */
public class MisadexImplementor implements MisadexController {

    /**
     * MisadexImplementor__MemberInjector fills this and the five injected fields below after
     * construction; tfService is a Lazy and resolves TFService on its first get.
     */
    @Inject
    NavigationHelper navigationHelper;

    @Inject
    ConfigurationRepository configurationRepository;

    @Inject
    PingerLocationManager pingerLocationManager;

    @Inject
    Lazy<TFService> tfService;

    @Inject
    CoreDatabaseErrorHandler coreDatabaseErrorHandler;

    @Inject
    ConnectionManager connectionManager;

    /**
     * Constructor arguments; settings is final, and the other fields are assigned only in the
     * constructor.
     */
    private final TextFreeSettings settings;
    private VolleyManager volleyManager;
    private PhoneNumberValidator phoneNumberValidator;
    private PingerDateUtils dateUtils;
    private StringToEnumConverter stringToEnumConverter;
    private CrashlyticsLogger crashlyticsLogger;
    private BuildManager buildManager;
    private ConnectorProvider connectorProvider;
    private PingerFileProvider fileProvider;

    /**
     * Only stores its arguments and never touches AdManager. The controller methods rely on
     * AdManager.initialize having been called, as MisadexApplicationInitializerImpl.initialize does.
     */
    @Inject
    public MisadexImplementor(TextFreeSettings settings, PingerDateUtils dateUtils, PhoneNumberValidator phoneNumberValidator, StringToEnumConverter stringToEnumConverter,
                            CrashlyticsLogger crashlyticsLogger, VolleyManager volleyManager, BuildManager buildManager, ConnectorProvider connectorProvider,
                            PingerFileProvider fileProvider) {
        this.phoneNumberValidator = phoneNumberValidator;
        this.dateUtils = dateUtils;
        this.stringToEnumConverter = stringToEnumConverter;
        this.crashlyticsLogger = crashlyticsLogger;
        this.settings = settings;
        this.volleyManager = volleyManager;
        this.buildManager = buildManager;
        this.connectorProvider = connectorProvider;
        this.fileProvider = fileProvider;
    }

    @Override
    public boolean isAdsEnabled() {
        // Reads the value from AdManager on every call, and this object caches nothing.
        return AdManager.getInstance().isAdsEnabled();
    }

    @Override
    public void resetAds() {
        AdManager.getInstance().resetAds();
    }

    @Override
    public void clearAdCache() {
        // A static utility call, so it does not go through AdManager.getInstance.
        AdManagerUtils.clearAdCache();
    }

    @Override
    public String getAdIdentifier() {
        // Passed through from AdManager unchanged.
        return AdManager.getInstance().getAdIdentifier();
    }

    @Override
    public void setAdsEnabled(boolean adsEnabled) {
        // Writes to AdManager, the same object that isAdsEnabled reads from.
        AdManager.getInstance().setAdsEnabled(adsEnabled);
    }
}
