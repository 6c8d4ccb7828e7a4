package debug;

import config.BuildConfig;

/**
 * Build flags that the debug checks read.
 */
public final class BuildConfigFlags {

    /** Whether this is a debug build. */
    public static final boolean DEBUG = BuildConfig.DEBUG;

    /** Whether the debug checks run. */
    public static final boolean enabled = BuildConfig.DEBUG;

    /** Whether this is a beta build; this build is a release build. */
    public static final boolean IS_BETA_BUILD = false;

    /** Whether the extensive debug logging runs; only in debug builds. */
    public static final boolean EXTENSIVE_DEBUG_LOGGING = BuildConfig.DEBUG;

    private BuildConfigFlags() {
    }
}
