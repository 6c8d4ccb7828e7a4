package com.debug;

import java.util.logging.Logger;

import debug.Assertions;
import logging.Logger2;

/**
 * The app's static log and debug-check calls: messages go to {@link Logger2}, checks to
 * {@link Assertions}.
 */
public final class AppLog {

    private static final Logger LOGGER = Logger.getLogger("AppLog");

    private AppLog() {
    }

    /** The app's java.util.logging logger. */
    public static Logger getLogger() {
        return LOGGER;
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

    /** Fails when {@code condition} is false (see {@link Assertions#check}). */
    public static void check(boolean condition, String message) {
        Assertions.check(condition, message);
    }

    /** Same as {@link #check}. */
    public static void assertCondition(boolean condition, String message) {
        Assertions.assertCondition(condition, message);
    }

    /** Reports a failure when {@code enabled} is true (see {@link Assertions#fail(boolean, String)}). */
    public static void fail(boolean enabled, String message) {
        Assertions.fail(enabled, message);
    }
}
