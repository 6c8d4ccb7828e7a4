/*
 * Wraps an already cached ad handle as a semaphore-gated check: it counts as loaded while the
 * handle is still available and builds a PayloadState over that handle.
 */
package app.ads.fullscreen;

import ad.api.BaseAdHandle;
import ad.core.AdComponent;
import app.ad.state.PayloadState;
import checker.SemaphoreAdChecker;

import java.util.concurrent.Semaphore;

public class CachedAdRequest extends SemaphoreAdChecker {
    private final BaseAdHandle ad;

    public CachedAdRequest(BaseAdHandle ad, Semaphore semaphore) {
        super(semaphore);
        this.ad = ad;
    }

    @Override
    public AdComponent buildComponent() {
        return new PayloadState(ad);
    }

    @Override
    public boolean isLoaded() {
        return ad.isAvailable();
    }
}
