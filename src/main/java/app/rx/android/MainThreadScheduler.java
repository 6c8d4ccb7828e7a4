/*
 * Provides one scheduler for the process that runs tasks through a handler on the main looper. It
 * passes through MainThreadHooks once when built and again on every getScheduler call.
 */
package app.rx.android;

import android.os.Handler;
import android.os.Looper;

import androidhooks.MainThreadHooks;
import reactive.Scheduler;

import java.util.concurrent.Callable;

/**
 * Provides the Scheduler that runs tasks on the main thread.
 */
public final class MainThreadScheduler {
    private static final Scheduler mainThreadScheduler =
            MainThreadHooks.initMainThreadScheduler(new Callable<Scheduler>() {
                @Override
                public Scheduler call() throws Exception {
                    return MainThreadHolder.scheduler;
                }
            });

    public static Scheduler getScheduler() {
        return MainThreadHooks.onMainThreadScheduler(mainThreadScheduler);
    }

    /**
     * The holder's field is built when this class is first used, which happens when the callable
     * reads it.
     */
    private static final class MainThreadHolder {
        static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }
}
