package com.galvidex.misadex.manager;

import com.galvidex.misadex.store.MisaDexStore;

import misadex.support.GetAdResponseCache;

/**
 * Helpers of the app's ad handle.
 */
public final class AdManagerUtils {

    private AdManagerUtils() {
    }

    /**
     * Drops the stored ads and the cached ad responses.
     */
    public static void clearAdCache() {
        MisaDexStore.getInstance().clear();
        GetAdResponseCache.getInstance().clear();
    }
}
