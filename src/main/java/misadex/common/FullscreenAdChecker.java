/*
 * Wraps an SDK-loaded fullscreen ad handle as a semaphore-guarded checker: readiness comes from
 * the handle's own isLoaded, the built component is a PayloadState around the same handle, and
 * start() schedules the handle's destroy on the main thread.
 */
package misadex.common;

import ad.api.LoadableAdHandle;
import ad.core.AdComponent;
import misadex.support.ThreadUtils2;
import app.ad.state.PayloadState;
import checker.SemaphoreAdChecker;

import java.util.concurrent.Semaphore;

public class FullscreenAdChecker extends SemaphoreAdChecker {

    private LoadableAdHandle fullscreenAd;

    public FullscreenAdChecker(LoadableAdHandle fullscreenAd, Semaphore lock) {
        super(lock);
        this.fullscreenAd = fullscreenAd;
    }

    private void destroyAd() {
        fullscreenAd.destroy();
    }

    @Override
    public void start() {
        ThreadUtils2.postToMain(this::destroyAd);
    }

    @Override
    public AdComponent buildComponent() {
        return new PayloadState(fullscreenAd);
    }

    @Override
    public boolean isLoaded() {
        return fullscreenAd.isLoaded();
    }
}
