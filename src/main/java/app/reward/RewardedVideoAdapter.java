/*
 * Adapts a rewarded-video placement to the semaphore-based ad checker: its loaded state comes
 * straight from the placement's readiness, and the component it builds wraps the same placement.
 * The auction semaphore is handed to the parent checker.
 */
package app.reward;

import ad.api.Readiness;
import ad.core.AdComponent;
import ads.AdResponse;
import app.ad.state.SendMessageState;
import checker.SemaphoreAdChecker;

import java.util.concurrent.Semaphore;

public class RewardedVideoAdapter extends SemaphoreAdChecker {
    protected Readiness placement;
    protected AdResponse config;

    public RewardedVideoAdapter(Readiness announcer, AdResponse response, Semaphore auctionLock) {
        super(auctionLock);
        placement = announcer;
        config = response;
    }

    @Override
    public AdComponent buildComponent() {
        return new SendMessageState(placement);
    }

    @Override
    public boolean isLoaded() {
        return this.placement.isReady();
    }
}
