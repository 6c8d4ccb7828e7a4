package debug;

/**
 * Kind of a failed debug check.
 */
public enum AssertionMode {
    DEFAULT
}
