/*
 * Names int identifiers for values; message_limit and password_max_length hold identifiers, not
 * the limits themselves.
 */
package app.resources;

public final class Dimens {
    public static int braze_session_timeout = 2131427334;
    public static int call_icon_rotate_angle = 2131427335;
    public static int leak_canary_max_stored_leaks = 2131427348;
    public static int message_limit = 2131427385;
    public static int password_max_length = 2131427407;
}
