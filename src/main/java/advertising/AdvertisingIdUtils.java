package advertising;

import android.text.TextUtils;

import com.galvidex.misadex.store.MisaDexStore;

/**
 * Checks on the Google advertising id the ad store holds.
 */
public final class AdvertisingIdUtils {

    private AdvertisingIdUtils() {
    }

    /**
     * True when there is no advertising id, or it is made of zeros only (as when the user opted
     * out), for example "00000000-0000-0000-0000-000000000000".
     */
    public static boolean isAdvertisingIdUnavailable() {
        String advertisingId = MisaDexStore.getInstance().getAdvertisingId();
        return TextUtils.isEmpty(advertisingId) || advertisingId.replace("-", "").matches("0+");
    }
}
