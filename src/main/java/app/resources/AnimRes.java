/*
 * Maps animation resource names to integer identifiers. The fields are not final, so they are not
 * compile-time constants: callers read them at run time and can't use them as switch case labels.
 */
package app.resources;

public final class AnimRes {
    public static int fade_in = 2130771996;
    public static int fade_out = 2130771997;
    public static int lock_screen_behind_enter = 2130772003;
    public static int slide_in_from_left = 2130772021;
    public static int slide_in_from_right = 2130772022;
    public static int slide_in_up = 2130772023;
    public static int slide_out_down = 2130772024;
    public static int slide_out_to_left = 2130772025;
    public static int slide_out_to_right = 2130772026;
    public static int slide_up_dialog = 2130772027;
}
