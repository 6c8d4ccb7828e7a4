package debug;

import config.BuildConfig;

/**
 * Gates debug-only checks: ENABLED is true only in debug builds.
 */
public final class DebugConfig {

    public static final boolean ENABLED = BuildConfig.DEBUG;

    private DebugConfig() {
    }
}
