package debug;

import config.BuildConfig;

/**
 * Precondition checks of the debug build. A check that fails stops a debug build with an
 * {@link AssertionError}; a release build goes on (the callers pass {@code BuildConfig.DEBUG && condition},
 * which is false there).
 */
public final class Preconditions {

    private Preconditions() {
    }

    /** Fails when {@code condition} is false. */
    public static void check(boolean condition, String message) {
        if (!condition && BuildConfig.DEBUG) {
            throw new AssertionError(message);
        }
    }

    /** Same as {@link #check}. */
    public static void checkArgument(boolean condition, String message) {
        check(condition, message);
    }

    /** Same as {@link #check}. */
    public static void checkState(boolean condition, String message) {
        check(condition, message);
    }

    /** Same as {@link #check}. */
    public static void checkCondition(boolean condition, String message) {
        check(condition, message);
    }

    /** Same as {@link #check}. */
    public static void assertTrue(boolean condition, String message) {
        check(condition, message);
    }

    /** Same as {@link #check}. */
    public static void verify(boolean condition, String message) {
        check(condition, message);
    }

    /** Returns {@code reference}; a null one throws a {@link NullPointerException} with {@code message}. */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
