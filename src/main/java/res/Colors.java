package res;

/**
 * Colour resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class Colors {
    public static int black_26_opacity = 2131099676;
    public static int black_54_opacity = 2131099677;
    public static int black_87_opacity = 2131099678;
    public static int gray = 2131099862;
    public static int gray_11 = 2131099863;
    public static int gray_divider = 2131099864;
    public static int info_bar_close_icon_color = 2131099865;
    public static int info_bar_close_icon_medium_priority_color = 2131099866;
    public static int info_bar_divider_color = 2131099867;
    public static int info_bar_divider_medium_priority_color = 2131099868;
    public static int info_bar_high_priority_color = 2131099869;
    public static int info_bar_low_priority_action_color = 2131099870;
    public static int info_bar_low_priority_color = 2131099871;
    public static int info_bar_medium_priority_color = 2131099872;
    public static int info_bar_medium_priority_text_color = 2131099873;
    public static int primary_light_seekbar_background = 2131100551;
    public static int pruple_25_opacity = 2131100552;
    public static int red = 2131100558;
    public static int red_ignore = 2131100559;
}
