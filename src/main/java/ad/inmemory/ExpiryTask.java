/*
 * One-shot TimerTask that calls an ExpiryCallback once a delay passes on a dedicated Timer; create
 * is the only way to build and schedule it. When refOnly is set, the callback is held through a
 * WeakReference so the task does not keep it reachable. Remaining time is measured from
 * construction on SystemClock.elapsedRealtime, unaffected by wall-clock changes. Firing and cancel
 * both stop the timer.
 */
package ad.inmemory;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import util.TimerFactory;

public class ExpiryTask extends TimerTask {
    public interface ExpiryCallback {
        void onExpired();
    }
    /**
     * Exactly one of callback and callbackRef is non-null, chosen by refOnly.
     */
    private ExpiryCallback callback;
    private final WeakReference<ExpiryCallback> callbackRef;
    private boolean scheduled;
    private long duration;
    /**
     * Only stored and returned; timing uses startedAtMillis and duration.
     */
    private long startTime;
    private long startedAtMillis;
    private Timer timer;
    private ExpiryTask(ExpiryCallback callback, long startTime, long duration, boolean refOnly) {
        if (refOnly) {
            this.callbackRef = new WeakReference<>(callback);
            this.callback = null;
        } else {
            this.callbackRef = null;
            this.callback = callback;
        }
        this.startTime = startTime;
        // Negative durations become 0, so the task fires at once.
        this.duration = Math.max(duration, 0);
        this.startedAtMillis = SystemClock.elapsedRealtime();
    }
    /**
     * A TimerTask can be scheduled only once, which is why only create calls this.
     */
    private void schedule2() {
        timer = TimerFactory.newTimer();
        timer.schedule(this, this.duration);
        scheduled = true;
    }

    public static ExpiryTask create(ExpiryCallback callback, long startTime, long duration, boolean refOnly) {
        ExpiryTask expiryTask = new ExpiryTask(callback, startTime, duration, refOnly);
        expiryTask.schedule2();
        return expiryTask;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Example: duration 5000 and 2000 ms elapsed give 3000; once past the end it stays at 0.
     */
    public long getRemainingTime() {
        long nowMs = SystemClock.elapsedRealtime();
        long elapsedMs = nowMs - startedAtMillis;
        return Math.max(this.duration - elapsedMs, 0);
    }

    /**
     * False after cancel, or once time has run out even if run has not executed yet.
     */
    public boolean isPending() {
        return scheduled && getRemainingTime() > 0;
    }

    @Override
    public boolean cancel() {
        scheduled = false;
        timer.cancel();
        return super.cancel();
    }

    /**
     * Stops the timer's thread before calling back.
     */
    @Override
    public void run() {
        timer.cancel();
        // A cleared weak reference means no callback is made.
        ExpiryCallback callback = this.callbackRef != null ? this.callbackRef.get() : this.callback;
        if (callback != null) {
            callback.onExpired();
        }
    }
}
