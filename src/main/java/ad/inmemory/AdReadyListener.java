/*
 * Receives a handle when AdCacheManager adds an ad or loads a batch.
 */
package ad.inmemory;

import ad.api.AdHandle;

public interface AdReadyListener {
    void onAdReady(AdHandle handle);
}
