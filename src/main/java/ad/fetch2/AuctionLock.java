package ad.fetch2;

import java.util.concurrent.Semaphore;

/**
 * Fair semaphore that also records whether waiting on it timed out.
 */
public class AuctionLock extends Semaphore {

    /**
     * Nothing here sets this. Callers record a timeout themselves.
     */
    private boolean timedOut;

    public AuctionLock() {
        // Zero permits, so acquire blocks until some release. Fair, so waiters are served in
        // arrival order.
        super(0, true);
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

}
