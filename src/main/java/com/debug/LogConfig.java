package com.debug;

import config.BuildConfig;

/**
 * Log and check switches that the debug checks read; all follow the build's debug flag.
 */
public final class LogConfig {

    /** Whether this is a debug build. */
    public static final boolean DEBUG = BuildConfig.DEBUG;

    /** Same as {@link #DEBUG}. */
    public static final boolean debug = BuildConfig.DEBUG;

    /** Whether the debug checks run. */
    public static final boolean enabled = BuildConfig.DEBUG;

    private LogConfig() {
    }
}
