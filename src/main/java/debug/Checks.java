package debug;

/**
 * Debug checks: a false condition is reported like any other failed assertion.
 */
public final class Checks {

    private Checks() {
    }

    public static void checkTrue(boolean condition, String message) {
        Assertions.check(condition, message);
    }
}
