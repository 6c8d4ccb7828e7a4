package checker;

import ad.core.AdComponent;
import ad.core.AdTask;

import java.util.concurrent.Semaphore;

/**
 * Checker for an ad that is already loaded when it is checked: execute builds the next state and
 * releases the lock the loader waits on; the ad is ready when the subclass says it is loaded.
 */
public abstract class SemaphoreAdChecker extends AdTask {

    private final Semaphore lock;

    protected SemaphoreAdChecker(Semaphore lock) {
        this.lock = lock;
    }

    public abstract AdComponent buildComponent();

    public abstract boolean isLoaded();

    @Override
    public AdComponent execute() {
        AdComponent component = buildComponent();
        lock.release();
        return component;
    }

    @Override
    public boolean isReady() {
        return isLoaded();
    }

    /**
     * Nothing to release by default; a checker that holds an ad it must destroy overrides this.
     */
    @Override
    public void start() {
    }
}
