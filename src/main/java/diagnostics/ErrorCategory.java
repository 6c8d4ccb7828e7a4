package diagnostics;

/**
 * The kind of failure an assertion reports.
 */
public enum ErrorCategory {
    GENERAL
}
