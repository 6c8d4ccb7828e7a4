package debug;

import config.BuildConfig;

/**
 * Turns the assertion checks on in debug builds only.
 */
public final class AssertionFlags {

    public static final boolean enabled = BuildConfig.ASSERTIONS_ENABLED;

    private AssertionFlags() {
    }
}
