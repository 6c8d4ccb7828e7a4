package config;

/**
 * The app's build flags. This is a release build: debug checks and tracing are off.
 */
public final class BuildConfig {

    /** Whether this is a debug build; the debug-only checks ({@code DEBUG && condition}) run only then. */
    public static final boolean DEBUG = false;

    /** Same as {@link #DEBUG}, for the checks that ask whether assertions are on. */
    public static final boolean ASSERTIONS_ENABLED = DEBUG;

    /** Same as {@link #DEBUG}, for the precondition checks. */
    public static final boolean CHECKS_ENABLED = DEBUG;

    /** Same as {@link #DEBUG}, for callers that name the flag as an instance. */
    public static final boolean INSTANCE = DEBUG;

    /** Whether performance traces are recorded. */
    public static final boolean BENCHMARK = false;

    /** Log tag of the debug checks. */
    public static final String TAG = "Assertions";

    /** Debug behaviour at run time; the application turns it off as it loads. */
    public static boolean debugEnabled = DEBUG;

    private BuildConfig() {
    }
}
