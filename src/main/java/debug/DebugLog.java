package debug;

import logging.Logger2;

/**
 * Debug-only log calls; the ones with a flag write only when it is true.
 */
public final class DebugLog {

    private DebugLog() {
    }

    /** Debug message. */
    public static void log(String message) {
        Logger2.log(message);
    }

    /** Debug message, written only when {@code enabled} is true. */
    public static void log(boolean enabled, String message) {
        if (enabled) {
            Logger2.log(message);
        }
    }

    /** Debug message formatted with String.format. */
    public static void debug(String format, Object... args) {
        Logger2.debug(format, args);
    }

    /** Warning, written only when {@code enabled} is true. */
    public static void warn(boolean enabled, String message) {
        if (enabled) {
            Logger2.warn(message);
        }
    }
}
