package tracking;

/**
 * Where a login event comes from, or the channel it goes to.
 */
public enum LoginSource {
    /** The login screen. */
    LOGIN,
    /** The default destination. */
    DEFAULT,
    /** The default destination of the login screen's events. */
    CHANNEL,
    /** The default destinations of account events. */
    DEFAULT_CHANNELS
}
