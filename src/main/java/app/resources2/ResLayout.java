/*
 * Holds two named int values, 2131558430 and 2131558543, assigned by the static initializer when
 * the class is first used.
 */
package app.resources2;

public final class ResLayout {
    public static int action_mode_close_layout;
    public static int custom_title_view_dialog;
    static {
        ResLayout.action_mode_close_layout = 2131558430;
        ResLayout.custom_title_view_dialog = 2131558543;
    }
}
