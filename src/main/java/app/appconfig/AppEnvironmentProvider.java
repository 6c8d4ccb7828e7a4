/*
 * Adapts the app's own services to the AdContext interface: each method forwards to an injected
 * helper, an application singleton or a string resource, or returns a fixed value. All
 * collaborators arrive through the constructor and are kept for the object's whole life. TFService
 * is resolved through the Lazy wrapper only when a method first needs it. The user profile is
 * wrapped once in ProfileAdapter, which turns missing numeric fields into -1. Methods that use
 * getActivity act on whatever PingerApplication reports as current at call time.
 */
package app.appconfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import app.resources.AppConfig;
import app.resources.StringIds;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.config.PingerNetworkConfig;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.ServiceKey;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.textfree.call.activities.AdvertisementConversationActivity;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct;
import com.galvidex.textfree.call.location.PingerLocationManager;
import com.galvidex.textfree.call.util.LinkMaster;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.utilities.date.PingerDateUtils;

import ad.api.AdContext;
import ad.api.SkuType;
import ad.api.UserProfile;

import events.AnalyticsEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import toothpick.Lazy;

@ServiceKey(value = "0i4yOG6HyXF6LyK10otm7HZG")
public class AppEnvironmentProvider implements AdContext {

    private ProfileAdapter profile;
    private SkuType skuType;
    private PingerDateUtils dateUtils;
    private CrashlyticsLogger crashlyticsLogger;
    private Lazy<TFService> tfServiceLazy;
    private ConfigurationRepository configRepository;
    private PingerLocationManager locationManager;
    private NavigationHelper navigationHelper;
    private ConnectionManager secureRequestManager;
    private PingerNetworkConfig networkConfig;
    private PersistentDevicePreferences devicePreferences;
    private PRRRequestProvider requestProvider;

    public AppEnvironmentProvider(SkuType skuType, com.galvidex.common.beans.UserProfile profile,
                                  PingerDateUtils dateUtils, CrashlyticsLogger crashlyticsLogger,
                                  Lazy<TFService> tfServiceLazy, ConfigurationRepository configRepository,
                                  PingerLocationManager locationManager, NavigationHelper navigationHelper,
                                  ConnectionManager secureRequestManager, PingerNetworkConfig networkConfig,
                                  PersistentDevicePreferences devicePreferences,
                                  PRRRequestProvider requestProvider) {

        // The bean is wrapped once here, so getProfile always returns this same adapter, which
        // reads the bean afresh on each getter call.
        this.profile = new ProfileAdapter(profile);
        this.skuType = skuType;
        this.dateUtils = dateUtils;
        this.crashlyticsLogger = crashlyticsLogger;
        this.tfServiceLazy = tfServiceLazy;
        this.configRepository = configRepository;
        this.locationManager = locationManager;
        this.navigationHelper = navigationHelper;
        this.secureRequestManager = secureRequestManager;
        this.networkConfig = networkConfig;
        this.devicePreferences = devicePreferences;
        this.requestProvider = requestProvider;
    }

    @Override
    public String getAppId() {
        return secureRequestManager.getAppId();
    }

    @Override
    public boolean isDebug() {
        // Returns true unconditionally, whatever the build type.
        return true;
    }

    @Override
    public PRRRequestProvider getRequestProvider() {
        return requestProvider;
    }

    @Override
    public String getUserId() {
        // Maps the API host to its environment name
        Map<String, String> map = new HashMap<>();
        // The table is rebuilt on every call, and a host must match a key exactly to be found.
        map.put("dev-api.corp.service.example", "dev");
        map.put("api.service.example", "production");
        map.put("qa1-api.corp.service.example", "qa");
        map.put("qa3-api.corp.service.example", "staging");
        // Looks up the host reported by the connection manager; for example, a host of
        // qa3-api.corp.service.example gives staging.
        String result = map.get(secureRequestManager.getHost());
        // TextUtils.isEmpty treats the null result of a failed lookup as empty, so any unknown or
        // null host also ends up as staging.
        if (TextUtils.isEmpty(result)) {
            result = "staging";
        }

        return result;
    }

    @Override
    public String getDeviceId() {
        // Returns the four-character text null, not a null reference, so a caller's null check
        // will not match it.
        return "null";
    }

    @Override
    public String getCurrentTime() {
        // Formats the current wall-clock time, passing the default locale's language code (for
        // example en) as the formatting language.
        return dateUtils.formatDateTime(System.currentTimeMillis(), Locale.getDefault().getLanguage());
    }

    @Override
    public Location getLocation() {
        return locationManager.getLocation();
    }

    @Override
    public UserProfile getProfile() {
        return profile;
    }

    @Override
    public void refresh() {
        // Opens the monthly reserve-number subscription purchase from the current activity, tagged
        // with an ads analytics event.
        navigationHelper.navigateToSubscriptionPurchase(getActivity(), FlavoredSubscriptionProduct.ReserveNumberMonthly.INSTANCE, false, new AnalyticsEvent.AdsEvent());
    }

    @Override
    public boolean isOnline() {
        // Reports the static analytics flag from AppConfig; no network state is checked here.
        return AppConfig.analyticsEnabled;
    }

    @Override
    public Activity getActivity() {
        return PingerApplication.getInstance().getCurrentActivity();
    }

    @Override
    public Application getApplication() {
        return PingerApplication.getInstance();
    }

    @Override
    public String getSessionId() {
        // Same literal text as getDeviceId, not a null reference.
        return "null";
    }

    @Override
    public List<String> getTags() {
        // Delegates to LinkMaster's static link list.
        return LinkMaster.getLinks();
    }

    @Override
    public String getRegion() {
        // Returns the ads host from the network config.
        return networkConfig.getAdsHost();
    }

    @Override
    public String getLocale() {
        // Reads the product_id string resource through TFApplication's context.
        return TFApplication.getTFApplication().getApplicationContext().getString(StringIds.product_id);
    }

    @Override
    public boolean isTablet() {
        return false;
    }

    @Override
    public void logEvent(long id, String title, String message, String extra) {
        // Builds an explicit intent for the ad conversation screen, carrying conversation type 1,
        // the title, the ad id under native_ad_id and the extra text under response.
        Intent intent = new Intent(getActivity(), AdvertisementConversationActivity.class);
        intent.putExtra("key_conversation_type", 1);
        intent.putExtra("key_title", title);
        intent.putExtra("native_ad_id", id);
        intent.putExtra("response", extra);
        // startActivity is called on the current activity, so the new screen is launched from it.
        getActivity().startActivity(intent);
    }

    @Override
    public Context getContext() {
        return PingerApplication.getInstance().getApplicationContext();
    }

    @Override
    public boolean isPremium() {
        // Calling get on the Lazy resolves TFService the first time it is needed; premium here
        // means the service reports a signed-in user.
        return tfServiceLazy.get().isSignedIn();
    }

    @Override
    public Object getExtra() {
        // A null repository yields null instead of throwing; otherwise this returns the value
        // stored under misaDexConfiguration.
        return configRepository == null ? null : configRepository.getConfigValue("misaDexConfiguration");
    }

    @Override
    public ConnectionManager getSecureManager() {
        return secureRequestManager;
    }

    @Override
    public String getToken() {
        // Fixed value that does not depend on any state.
        return "12.69";
    }

    @Override
    public void clearCache() {
        // Sends request 6005 through the RequestService singleton; this object holds no cache of
        // its own.
        RequestService.getInstance().sendRequest(6005);
    }

    @Override
    public String getVersion() {
        // Returns a string resource read through TFApplication's context, in the same way as
        // getLocale.
        return TFApplication.getTFApplication().getApplicationContext().getString(StringIds.braze_api_key);
    }

    @Override
    public void logError(Throwable throwable, String message) {
        // TextUtils.isEmpty is true for both null and empty text, so only a non-empty message is
        // logged, and it is logged before the exception is recorded.
        if (!TextUtils.isEmpty(message)) {
            crashlyticsLogger.log2(message);
        }
        // The throwable is recorded in every case, with or without a message.
        crashlyticsLogger.recordException2(throwable);
    }

    @Override
    public void setUserAgent(String userAgent) {
        // The user agent is not stored; it is only passed to the crash logger's log2.
        crashlyticsLogger.log2(userAgent);
    }

    @Override
    public boolean isLimitAdTracking() {
        // Limited ad tracking maps to the service reporting ads as hidden; like isPremium, this
        // resolves the Lazy service on its first use.
        return tfServiceLazy.get().isAdsHidden();
    }

    @Override
    public String getCountry() {
        // Fixed value, in the same way as getToken.
        return "22.69";
    }

    /**
     * Adapts the app's profile bean to the UserProfile interface: string getters pass through
     * unchanged, and the nullable Integer fields become int.
     */
    private static class ProfileAdapter implements UserProfile {

        private final com.galvidex.common.beans.UserProfile profileSource;

        ProfileAdapter(com.galvidex.common.beans.UserProfile source) {
            this.profileSource = source;
        }

        @Override
        public String getUserName() {
            return this.profileSource.getUserName();
        }

        @Override
        public String getCity() {
            return this.profileSource.getCity();
        }

        @Override
        public String getZipCode() {
            return this.profileSource.getZipCode();
        }

        @Override
        public int getAge() {
            Integer age = this.profileSource.getAge();
            // Unboxing a null Integer would throw, so a missing age becomes -1; for example, 25
            // stays 25 and null gives -1.
            return age == null ? -1 : age.intValue();
        }

        @Override
        public String getEmail() {
            return this.profileSource.getEmail();
        }

        @Override
        public int getGender() {
            Integer gender = this.profileSource.getGender();
            // Same rule as getAge: a null gender becomes -1 and any stored value passes through.
            return gender == null ? -1 : gender.intValue();
        }
    }
}
