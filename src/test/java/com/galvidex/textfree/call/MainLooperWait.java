package com.galvidex.textfree.call;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Waiting, on the test's thread (the app's main thread), for what the app finishes in the
 * background: the main looper keeps running meanwhile, so work the app posts to it goes on.
 */
public final class MainLooperWait {

    private MainLooperWait() {
    }

    /** Asks again until the answer passes or ten seconds are up, and returns the last answer. */
    public static <T> T waitFor(Callable<T> ask, Predicate<T> done) throws Exception {
        T answer = ask.call();
        for (int i = 0; i < 500 && !done.test(answer); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            answer = ask.call();
        }
        return answer;
    }

    /** Whether the condition came true within 10 s while the main looper's clock moves on. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Moves the main looper's clock on by 1.5 s, running what falls due. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }
}
