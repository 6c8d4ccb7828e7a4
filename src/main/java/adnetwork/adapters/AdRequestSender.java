package adnetwork.adapters;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexPreferences;

import ad.api.UserProfile;
import ad.nativeparse.AdRequest2;

/**
 * Readies an ad network request to go out: it gets the user's targeting (location and age) unless
 * ad tracking is limited. The auction sends it.
 */
public final class AdRequestSender {

    private AdRequestSender() {
    }

    public static void send(AdRequest2 request, MisaDexPreferences preferences) {
        if (preferences.isLimitAdTrackingEnabled()) {
            return;
        }
        request.setLocation(AdManager.getUserLocation());
        UserProfile profile = AdManager.getConfig().getProfile();
        if (profile != null && profile.getAge() > 0) {
            request.setAge(profile.getAge());
        }
    }
}
