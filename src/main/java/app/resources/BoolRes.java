/*
 * Maps boolean resource names to integer identifiers. Each field holds the identifier used to look
 * up the flag, not the flag's own true or false value.
 */
package app.resources;

public final class BoolRes {
    public static int autocomplete_my_number_prefix = 2131034116;
    public static int autocomplete_prefix_carrier = 2131034117;
    public static int force_https = 2131034122;
    public static int has_username_registration_support = 2131034123;
    public static int must_have_logout_confirmation = 2131034125;
    public static int pre_permission_show_phone_number = 2131034126;
    public static int should_hide_ads = 2131034127;
    public static int should_show_username = 2131034128;
    public static int show_native_silent_in_ringtone_picker = 2131034129;
    public static int use_braze_session_timeout = 2131034131;
}
