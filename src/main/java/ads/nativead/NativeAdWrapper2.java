/*
 * Wraps a native ad config as an AdTask that needs no loading. start does nothing and isReady
 * always returns true. execute releases the shared load semaphore and returns a StoreNativeAdState
 * built from the stored config and listener.
 */
package ads.nativead;

import java.util.concurrent.Semaphore;

import ad.core.AdComponent;
import ad.core.AdTask;
import ads.AdDetails;
import ads.AdResponse;
import app.ad.state.StoreNativeAdState;

public class NativeAdWrapper2 extends AdTask {

    protected AdResponse adConfig;
    protected AdDetails listener;
    protected Semaphore loadSemaphore;

    NativeAdWrapper2(AdResponse adConfig, AdDetails listener, Semaphore loadSemaphore) {
        this.adConfig = adConfig;
        this.listener = listener;
        this.loadSemaphore = loadSemaphore;
    }

    @Override
    public void start() {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public AdComponent execute() {
        // Releases one permit every time execute runs, before the state object is built.
        loadSemaphore.release();
        return new StoreNativeAdState(adConfig, listener);
    }

}
