package debug;

import android.util.Log;

import config.BuildConfig;

/**
 * Debug checks. A check that fails stops a debug build with an {@link AssertionError}; a release
 * build goes on (the callers pass {@code BuildConfig.DEBUG && condition}, which is false there).
 */
public final class Assertions {

    private static final String TAG = BuildConfig.TAG;

    private Assertions() {
    }

    /** Fails when {@code condition} is false. */
    public static void check(boolean condition, String message) {
        if (!condition && BuildConfig.DEBUG) {
            throw new AssertionError(message);
        }
    }

    /** Same as {@link #check}. */
    public static void assertTrue(boolean condition, String message) {
        check(condition, message);
    }

    /** Same as {@link #check}. */
    public static void assertCondition(boolean condition, String message) {
        check(condition, message);
    }

    /** Same as {@link #check}. */
    public static void assertThat(boolean condition, String message) {
        check(condition, message);
    }

    /** Reports a failure when {@code enabled} is true. */
    public static void report(boolean enabled, String message) {
        fail(enabled, message);
    }

    /** Reports a failure when {@code enabled} is true: a debug build stops, a release build logs it. */
    public static void fail(boolean enabled, String message) {
        if (enabled) {
            reportFailure(null, message);
        }
    }

    /** Reports a failure of the given kind. */
    public static void fail(Object kind, String message) {
        reportFailure(kind, message);
    }

    /** Reports a failure of the given kind: a debug build stops, a release build logs it. */
    public static void reportFailure(Object kind, String message) {
        String text = kind == null ? message : kind + ": " + message;
        if (BuildConfig.DEBUG) {
            throw new AssertionError(text);
        }
        Log.e(TAG, text);
    }

    /** Logs an exception of the given category; a debug build stops on it. */
    public static void logExceptionAndFailDebug(Object category, String message) {
        reportFailure(category, message);
    }

    /** Logs a case that the code does not handle. */
    public static void log(String tag, String message) {
        Log.w(tag, message);
    }

    /** Logs a case that the code does not handle. */
    public static void logUnhandled(String tag, String message) {
        Log.w(tag, message);
    }
}
