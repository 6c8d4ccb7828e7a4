package misadex.support;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Semaphore;

import tracing.FirebaseTrace;

public class ThreadUtils2 {

    /**
     * Bound to the main looper at class load, so everything posted through it runs on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void startNamedThread(@NonNull Runnable target, @Nullable String name) {
        // A null or empty name becomes "", because Thread rejects a null name.
        new Thread(target, TextUtils.isEmpty(name) ? "" : name).start();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static void runTracedOnMain(Runnable runnable) {
        runTraced(runnable);
    }

    private static void runTracedOnMainDelayed(Runnable runnable) {
        runTraced(runnable);
    }

    /**
     * Release comes only after the run, so the waiting caller resumes once the work is done.
     */
    private static void runTracedOnMainAndRelease(Runnable runnable, Semaphore semaphore) {
        runTraced(runnable);
        semaphore.release();
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(() -> runTracedOnMain(runnable));
    }

    /**
     * Posts the provided runnable to be run on the main thread with a delay in milliseconds.
     *
     * @param runnable The work to be performed.
     * @param delayMs  The delay in milliseconds after which the runnable will be executed.
     */
    public static void postToMainDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(() -> runTracedOnMainDelayed(runnable), delayMs);
    }

    /**
     * On the main thread the runnable runs inline; posting and then waiting there would never let
     * it run. Elsewhere the caller blocks until the runnable finishes on main.
     */
    public static void runOnMainBlocking(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        if (isMainThread()) {
            runTraced(runnable);
        } else {
            Semaphore sema = new Semaphore(0, true);
            mainHandler.post(() -> runTracedOnMainAndRelease(runnable, sema));
            try {
                // An interrupt does not end the wait early; the interrupt status is kept for the caller.
                sema.acquireUninterruptibly();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void runTraced(Runnable r) {
        FirebaseTrace trace = new FirebaseTrace("mainThreadOp");
        trace.start();
        r.run();
        trace.stop();
    }
}
