/*
 * Holds three named int values, from 2131361865 for action_mode_close_button to 2131362350 for
 * dialog_title, assigned once when the class initializes.
 */
package app.resources2;

public final class ResId {
    public static int action_mode_close_button;
    public static int custom_title;
    public static int dialog_title;
    static {
        ResId.action_mode_close_button = 2131361865;
        ResId.custom_title = 2131362312;
        ResId.dialog_title = 2131362350;
    }
}
