/*
 * Runs one ad fetch on its own thread. run copies the FetchRequest's waterfall and enabled flag
 * into a WaterfallInfo, then steps AdComponent states from RequestAdState until a step returns
 * null or cancel is seen. Afterwards it posts message 2127 carrying the request type, while state
 * moves PENDING, RUNNING, FINISHED.
 */
package ad.fetch2;

import ad.core.AdComponent;
import ad.types.AdRequestType;
import android.os.Message;
import misadex.state.RequestAdState;
import app.misadex.log.AdLog;
import app.messaging3.MessageDispatcher;

public class AdFetcher implements Runnable {

    public enum State {
        PENDING, RUNNING, FINISHED
    }

    private FetchRequest request;
    private AdRequestType adType;

    /**
     * Volatile so the fetch thread's writes and cancel calls from other threads are visible across
     * threads.
     */
    private volatile State state = State.PENDING;
    private volatile boolean cancelled = false;

    public AdFetcher(FetchRequest request) {
        this.request = request;
        adType = request.getWfType();
    }

    private void notifyAdFetched() {
        Message msg = Message.obtain();
        msg.obj = this.adType;
        msg.what = 2127;
        MessageDispatcher.post(msg);
    }

    public void cancel() {
        cancelled = true;
    }

    public State getState() {
        return state;
    }

    /**
     * Checks only the cancel flag, not state, so a fetch cancelled beforehand never starts.
     */
    public void start2() {
        if (!cancelled) {
            new Thread(this).start();
        }
    }

    @Override
    public void run() {
        state = State.RUNNING;
        try {
            AdLog.debugLogByAdInfo(adType, "[AdFetcher] Fetch ad started");
            WaterfallInfo wfInfo = new WaterfallInfo(adType);
            wfInfo.setWaterfall(request.getWaterfall());
            wfInfo.setEnabled(request.isEnabled());

            // step through the request states until one yields no successor
            AdComponent comp = new RequestAdState(wfInfo);
            // Cancel is seen only between steps; a step already running completes first.
            while (!cancelled) {
                comp = comp.execute();
                if (comp == null) break;
            }
            // Also reached after cancellation, so the message is posted either way.
            notifyAdFetched();
            AdLog.debugLogByAdInfo(adType, "[AdFetcher] Fetch ad finished");
        } finally {
            // In finally so FINISHED is set even when a state step throws.
            state = State.FINISHED;
        }
    }

}
