/*
 * Declares what an ad component reads from its environment: app and user identity, device, locale
 * and region facts, location and profile, request and connection helpers, and Android activity,
 * application and context objects. It also has hooks to refresh state, clear the cache, set a user
 * agent, and log events or errors. Implementers decide how each value is produced.
 */
package ad.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;

import java.util.List;

public interface AdContext {

    String getAppId();

    boolean isDebug();

    PRRRequestProvider getRequestProvider();

    Activity getActivity();

    Application getApplication();

    String getUserId();

    String getDeviceId();

    String getCurrentTime();

    Location getLocation();

    UserProfile getProfile();

    void refresh();

    boolean isOnline();

    String getSessionId();

    List<String> getTags();

    String getRegion();

    String getLocale();

    boolean isTablet();

    void logEvent(long eventType, String source, String level, String text);

    Context getContext();

    boolean isPremium();

    Object getExtra();

    ConnectionManager getSecureManager();

    String getToken();

    void clearCache();

    String getVersion();

    void logError(Throwable ex, String error);

    void setUserAgent(String value);

    boolean isLimitAdTracking();

    String getCountry();

}
