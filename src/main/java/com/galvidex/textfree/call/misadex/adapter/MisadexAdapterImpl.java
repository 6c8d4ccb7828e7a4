/*
 * Implements the ad library's MisadexAdapter by answering each call from an app service held in a
 * field, or from the PingerApplication singleton for the current activity, the application and its
 * context. Apart from the profile wrapper built in the constructor, answers are looked up again on
 * each call. Some calls act rather than answer: refresh and logEvent start screens from the
 * current activity and do nothing when none is shown. clearCache sends a request through
 * RequestService, and logError and setUserAgent write to the crash log.
 */
package com.galvidex.textfree.call.misadex.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.misadex.core.MisadexAdapter;
import com.galvidex.misadex.core.MisadexType;
import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;
import com.galvidex.pingerrestrequest.request.connectors.ConnectorProvider;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.textfree.call.activities.AdvertisementConversationActivity;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct;
import com.galvidex.textfree.call.db.textfree.CoreDatabaseErrorHandler;
import com.galvidex.textfree.call.location.PingerLocationManager;
import com.galvidex.textfree.call.settings.TextFreeSettings;
import com.galvidex.textfree.call.util.LinkMaster;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter;
import com.galvidex.textfree.call.volley.VolleyManager;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ad.api.UserProfile;
import app.resources.AppConfig;
import app.resources.StringIds;
import events.AnalyticsEvent;
import toothpick.Lazy;

/**
 * What the app hands the ad library: the app's identity, user, device state and request plumbing,
 * read from the app each time the ad code asks.
 */
public class MisadexAdapterImpl implements MisadexAdapter {

    private final MisadexType misadexType;
    private final TextFreeSettings settings;
    private final PingerDateUtils dateUtils;
    private final PhoneNumberValidator phoneNumberValidator;
    private final StringToEnumConverter stringToEnumConverter;
    private final CrashlyticsLogger crashlyticsLogger;
    private final VolleyManager volleyManager;
    /**
     * Toothpick's Lazy resolves TFService only on the first get(), which comes from isPremium or
     * isLimitAdTracking, not at construction.
     */
    private final Lazy<TFService> tfService;
    private final ConnectorProvider connectorProvider;
    private final ConfigurationRepository configurationRepository;
    private final PingerLocationManager locationManager;
    private final NavigationHelper navigationHelper;
    private final CoreDatabaseErrorHandler coreDatabaseErrorHandler;
    private final ConnectionManager connectionManager;
    /**
     * Wraps the profile object that settings returned at construction time, so getProfile always
     * hands the ad code this same wrapper.
     */
    private final UserProfile profile;

    /**
     * Every dependency comes from the caller, and settings.getProfile() is read here exactly once.
     */
    public MisadexAdapterImpl(MisadexType misadexType, TextFreeSettings settings, PingerDateUtils dateUtils,
                              PhoneNumberValidator phoneNumberValidator, StringToEnumConverter stringToEnumConverter,
                              CrashlyticsLogger crashlyticsLogger, VolleyManager volleyManager, Lazy<TFService> tfService,
                              ConnectorProvider connectorProvider, ConfigurationRepository configurationRepository,
                              PingerLocationManager locationManager, NavigationHelper navigationHelper,
                              CoreDatabaseErrorHandler coreDatabaseErrorHandler, ConnectionManager connectionManager) {
        this.misadexType = misadexType;
        this.settings = settings;
        this.dateUtils = dateUtils;
        this.phoneNumberValidator = phoneNumberValidator;
        this.stringToEnumConverter = stringToEnumConverter;
        this.crashlyticsLogger = crashlyticsLogger;
        this.volleyManager = volleyManager;
        this.tfService = tfService;
        this.connectorProvider = connectorProvider;
        this.configurationRepository = configurationRepository;
        this.locationManager = locationManager;
        this.navigationHelper = navigationHelper;
        this.coreDatabaseErrorHandler = coreDatabaseErrorHandler;
        this.connectionManager = connectionManager;
        // The profile is wrapped once; the wrapper reads through to it on every call.
        this.profile = new ProfileAdapter(settings.getProfile());
    }

    @Override
    public String getAppId() {
        // The app id given to the ad code is the secure manager's consumer key, read on each call.
        return connectionManager.consumerKey();
    }

    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public PRRRequestProvider getRequestProvider() {
        // The ad library gets the same request provider the app's settings hold.
        return settings.getRequestProvider();
    }

    @Override
    public Activity getActivity() {
        // Can be null when no activity is current. refresh and logEvent treat null as no activity
        // shown.
        return PingerApplication.getInstance().getCurrentActivity();
    }

    @Override
    public Application getApplication() {
        return PingerApplication.getInstance();
    }

    /**
     * The environment name of the secure manager's current host; an unlisted host counts as
     * "staging", so this never returns null or an empty string.
     */
    @Override
    public String getUserId() {
        Map<String, String> map = new HashMap<>();
        map.put("dev-api.corp.service.example", "dev");
        map.put("api.service.example", "production");
        map.put("qa1-api.corp.service.example", "qa");
        map.put("qa3-api.corp.service.example", "staging");
        // A listed host gives its mapped environment name. An unlisted host, or a null one
        // (HashMap accepts a null key lookup), gives null, which the isEmpty check below replaces.
        String result = map.get(connectionManager.getHost());
        if (TextUtils.isEmpty(result)) {
            result = "staging";
        }
        return result;
    }

    @Override
    public String getDeviceId() {
        return "null";
    }

    @Override
    public String getCurrentTime() {
        // Formatted by dateUtils with the device's current language code, for example "en", read
        // anew on each call.
        return dateUtils.formatDateTime(System.currentTimeMillis(), Locale.getDefault().getLanguage());
    }

    @Override
    public Location getLocation() {
        // Passed straight through from the location manager at call time.
        return locationManager.getLocation();
    }

    @Override
    public UserProfile getProfile() {
        return profile;
    }

    /**
     * Opens the monthly reserve-number subscription purchase from the current activity; nothing
     * happens while no activity is shown.
     */
    @Override
    public void refresh() {
        Activity activity = getActivity();
        if (activity != null) {
            // Starts the purchase on whichever activity is current at this moment, with an
            // analytics event built from a null source.
            navigationHelper.startProductPurchase(activity, FlavoredSubscriptionProduct.ReserveNumberMonthly.INSTANCE, false,
                    AnalyticsEvent.Companion.fromSource(null));
        }
    }

    /**
     * This reflects the analytics flag, not network connectivity.
     */
    @Override
    public boolean isOnline() {
        return AppConfig.analyticsEnabled;
    }

    @Override
    public String getSessionId() {
        return "null";
    }

    @Override
    public List<String> getTags() {
        // The tags are the links LinkMaster holds when this is called.
        return LinkMaster.getLinks();
    }

    @Override
    public String getRegion() {
        // Taken from the ads host configured in settings.
        return settings.getAdsHost();
    }

    @Override
    public String getLocale() {
        return getContext().getString(StringIds.product_id);
    }

    @Override
    public boolean isTablet() {
        return false;
    }

    /**
     * Opens the ad's conversation: the id goes in as native_ad_id and extra as "response"; level is
     * not used.
     */
    @Override
    public void logEvent(long eventType, String source, String level, String text) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AdvertisementConversationActivity.class);
        intent.putExtra("key_conversation_type", 1);
        intent.putExtra("key_title", source);
        // eventType is a long, so this extra is stored as a long. A reader that asks for
        // native_ad_id as an int gets its default value instead.
        intent.putExtra("native_ad_id", eventType);
        intent.putExtra("response", text);
        // Started from the current activity, so the new screen opens in that activity's task.
        activity.startActivity(intent);
    }

    @Override
    public Context getContext() {
        // The application context lives as long as the app, unlike the activity returned by
        // getActivity.
        return PingerApplication.getInstance().getApplicationContext();
    }

    /**
     * True whenever the user is signed in.
     */
    @Override
    public boolean isPremium() {
        return tfService.get().isSignedIn();
    }

    @Override
    public Object getExtra() {
        // Returned as the repository gives it under the misaDexConfiguration key, typed only as
        // Object.
        return configurationRepository.getConfigValue("misaDexConfiguration");
    }

    @Override
    public ConnectionManager getSecureManager() {
        // The same ConnectionManager that getAppId and getUserId read from.
        return connectionManager;
    }

    @Override
    public String getToken() {
        return "12.69";
    }

    @Override
    public void clearCache() {
        // Sends request 6005 through the RequestService singleton. This adapter keeps no cache of
        // its own to clear.
        RequestService.getInstance().sendRequest(6005);
    }

    @Override
    public String getVersion() {
        return getContext().getString(StringIds.braze_api_key);
    }

    /**
     * A null or empty message is not logged, but the throwable is always recorded.
     */
    @Override
    public void logError(Throwable ex, String error) {
        if (!TextUtils.isEmpty(error)) {
            crashlyticsLogger.log(error);
        }
        crashlyticsLogger.recordException(ex);
    }

    /**
     * The user agent is only written to the crash log and is not stored.
     */
    @Override
    public void setUserAgent(String value) {
        crashlyticsLogger.log(value);
    }

    /**
     * Follows whether ads are hidden for the user.
     */
    @Override
    public boolean isLimitAdTracking() {
        return tfService.get().isAdsHidden();
    }

    @Override
    public String getCountry() {
        return "22.69";
    }

    /**
     * Adapts the app's own UserProfile bean to the ad library's UserProfile interface, reading
     * each field from the bean on every call.
     */
    private static class ProfileAdapter implements UserProfile {

        private final com.galvidex.common.beans.UserProfile profileSource;

        ProfileAdapter(com.galvidex.common.beans.UserProfile source) {
            this.profileSource = source;
        }

        @Override
        public String getUserName() {
            return profileSource.getUserName();
        }

        @Override
        public String getCity() {
            return profileSource.getCity();
        }

        @Override
        public String getZipCode() {
            return profileSource.getZipCode();
        }

        /**
         * A null age maps to -1, because the interface returns a primitive int; gender likewise.
         */
        @Override
        public int getAge() {
            Integer age = profileSource.getAge();
            // An age of 30 unboxes to 30. A null age becomes -1 here, because unboxing null into
            // the int return would throw a NullPointerException.
            return age == null ? -1 : age;
        }

        @Override
        public String getEmail() {
            return profileSource.getEmail();
        }

        @Override
        public int getGender() {
            Integer gender = profileSource.getGender();
            // The null check has to come before unboxing, for the same reason as in getAge.
            return gender == null ? -1 : gender;
        }
    }
}
