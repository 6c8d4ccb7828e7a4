/*
 * Keeps the latest GetAd JSON array for each ad format in one process-wide instance, stamped with
 * the time it was stored. getResponse hands back an entry only within five minutes of storing and
 * otherwise returns null. Stale entries are not removed; they are ignored until putResponse
 * overwrites them or clear empties the map.
 */
package misadex.support;

import android.util.Pair;

import androidx.annotation.NonNull;

import ad.types.AdFormat;
import app.misadex.log.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class GetAdResponseCache {
    private static GetAdResponseCache instance;

    /**
     * 300,000 ms is five minutes.
     */
    private static final long VALIDITY_MILLIS = 300000L;

    /**
     * Each entry is replaced as a whole Pair, so a reader sees a matching time and array together.
     */
    private Map<AdFormat, Pair<Long, JSONArray>> responses = new ConcurrentHashMap<>();

    private GetAdResponseCache() {
        // Prohibit instantiation
    }

    /**
     * synchronized, so threads that call this first at the same time still get a single instance.
     */
    public static synchronized GetAdResponseCache getInstance() {
        if (instance == null) {
            instance = new GetAdResponseCache();
        }
        return instance;
    }

    public void clear() {
        AdLog.infoLog(AdLog.LogArea.BASIC, "Clearing all GetAd responses");
        responses.clear();
    }

    public JSONArray getResponse(@NonNull AdFormat adType) {
        JSONArray response = null;
        Pair<Long, JSONArray> value = responses.get(adType);
        if (value != null) {
            long timeDiff = System.currentTimeMillis() - value.first;
            // timeDiff must be strictly positive, so a read in the same millisecond as the store
            // counts as invalid. An entry stored 1,000 ms ago is valid, and the log shows 299
            // seconds left.
            if (value.second != null && timeDiff > 0 && timeDiff < VALIDITY_MILLIS) {
                response = value.second;
                String validityForLog = String.valueOf((VALIDITY_MILLIS - timeDiff) / 1000L);
                AdLog.debugLogByAdType(adType, "Found valid GetAd response for " + adType.getValue() + ". Validity = " +
                        validityForLog + ". Content = " + value.second.toString());
            } else {
                AdLog.infoLogByAdType(adType, "Found invalid GetAd response for " + adType.getValue() + ".");
            }
        } else {
            AdLog.infoLogByAdType(adType, "GetAd response for " + adType.getValue() + " not found.");
        }

        return response;
    }

    public void putResponse(@NonNull AdFormat adType, JSONArray response) {
        // A null response is not stored, so any earlier entry for that format stays in place.
        if (response != null) {
            responses.put(adType, new Pair<>(System.currentTimeMillis(), response));
            AdLog.infoLogByAdType(adType, "Saved GetAd response for " + adType.getValue() + ".");
        } else {
            AdLog.infoLogByAdType(adType, "GetAd response for " + adType.getValue() + " is empty. Response is not saved.");
        }
    }
}
