package debug;

import config.BuildConfig;

/**
 * Debug build flags read by assertions; all of them are true only in debug builds.
 */
public final class DebugFlags {

    public static final boolean ENABLED = BuildConfig.DEBUG;

    public static final boolean enabled = BuildConfig.DEBUG;

    public static final boolean isDebug = BuildConfig.DEBUG;

    private DebugFlags() {
    }
}
