/*
 * Maps color resource names to integer identifiers, covering plain colors and selector entries
 * whose names show they vary with view state. Each field is an identifier for resource lookup.
 * Because the fields are not final, they are read at run time rather than inlined, and they can't
 * serve as switch case labels.
 */
package app.resources;

public final class ColorRes {
    public static int blocked_conversation_event_color = 2131099713;
    public static int color_primary = 2131099751;
    public static int event_attribution_color = 2131099844;
    public static int fab_green_pressed_button_selector = 2131099853;
    public static int fab_red_pressed_button_selector = 2131099854;
    public static int gallery_preview_not_selectable_background = 2131099860;
    public static int gallery_preview_selected_background = 2131099861;
    public static int invalid_area_code_color = 2131099880;
    public static int missed_call = 2131100450;
    public static int not_in_nab_number_tv_color = 2131100506;
    public static int primary_10_opacity = 2131100543;
    public static int primary_50_opacity = 2131100544;
    public static int primary_button_text_selector = 2131100545;
    public static int primary_dark_color = 2131100546;
    public static int primary_dark_color_notification = 2131100547;
    public static int primary_light = 2131100550;
    public static int record_button_selector = 2131100557;
    public static int selector_color_icon_primary = 2131100573;
    public static int selector_color_icon_secondary = 2131100574;
    public static int selector_muted_text_color = 2131100576;
    public static int selector_play_button_text_color = 2131100577;
    public static int selector_primary_color_button = 2131100578;
    public static int selector_primary_icon = 2131100579;
    public static int selector_speaker_on_text_color = 2131100580;
    public static int selector_switch_thumb = 2131100581;
    public static int selector_switch_track = 2131100582;
    public static int send_new_message_button_selector = 2131100583;
    public static int verification_code_background = 2131100600;
    public static int white = 2131100601;
    public static int white_30_opacity = 2131100602;
}
