/*
 * Runs tasks on the thread of an Android Handler. Direct tasks and worker tasks both pass through
 * the RxHooks schedule hook and are then wrapped in a DelayedRunnable, which sends any throwable
 * to RxHooks.onError instead of letting it reach the handler's thread. Each worker tags its posted
 * messages with itself as token, so disposing the worker removes all of its pending tasks at once.
 * Each returned DelayedRunnable can also be disposed on its own.
 */
package app.rx.android;

import android.os.Handler;
import android.os.Message;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

import reactive.Scheduler;
import rxhooks.RxHooks;

final class HandlerScheduler extends Scheduler {
    private final Handler handler;

    HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    @Override public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        Runnable decoratedRun = RxHooks.onSchedule(run);

        DelayedRunnable delayedRunnable = new DelayedRunnable(handler, decoratedRun);
        // toMillis truncates, so a delay of 1500 microseconds is posted after 1 ms.
        handler.postDelayed(delayedRunnable, unit.toMillis(delay));

        return delayedRunnable;
    }

    private static final class HandlerWorker extends Worker {
        private final Handler handler;

        private volatile boolean disposed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            // A disposed worker posts nothing, and the task is dropped.
            if (disposed) {
                return Disposables.a();
            }

            Runnable decoratedRun = RxHooks.onSchedule(run);

            DelayedRunnable delayedRunnable = new DelayedRunnable(handler, decoratedRun);

            // Obtaining the message with the runnable as its callback makes the handler run it on
            // delivery. postDelayed offers no way to attach the worker token.
            Message message = Message.obtain(handler, delayedRunnable);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.
            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                handler.removeCallbacks(delayedRunnable);
                return Disposables.a();
            }

            return delayedRunnable;
        }

        /**
         * The flag is set before removal so that a schedule call racing this one sees it in its
         * re-check.
         */
        @Override public void dispose() {
            disposed = true;
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override public boolean isDisposed() {
            return disposed;
        }

    }

    private static final class DelayedRunnable implements Runnable, Disposable {
        private final Handler handler;
        private final Runnable task;

        private volatile boolean disposed;

        DelayedRunnable(Handler handler, Runnable task) {
            this.handler = handler;
            this.task = task;
        }

        @Override public void dispose() {
            disposed = true;
            // removeCallbacks removes only a pending post, so a task that is already running
            // finishes. run never checks the flag.
            handler.removeCallbacks(this);
        }

        @Override public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Throwable t) {
                RxHooks.onError(t);
            }
        }
    }
}
