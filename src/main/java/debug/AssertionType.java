package debug;

/**
 * Kind of a failed debug check.
 */
public enum AssertionType {
    GENERAL
}
