/*
 * Maps names to fixed int identifiers, one public static int field per name and no methods, so
 * callers read a value straight from its field. The fields appear in alphabetical order of name,
 * and their values rise strictly along that order from 2131230784 to 2131231462, so no two names
 * share an identifier. Inside long runs the values climb by exactly one, but elsewhere they jump,
 * so no identifier can be worked out from a neighbour by adding an offset. None of the fields is
 * final, so each read fetches the current static value at run time instead of a constant folded in
 * at compile time.
 */
package app.drawables;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, though every member is static and no instance is needed. Because the
 * fields lack final they are not constant expressions: they cannot serve as case labels in a
 * switch and must be compared with equality tests instead.
 */
public final class DrawableIds {
	/**
	 * Lowest value in the class. From here through abc_vector_test the values go up by exactly one
	 * per field, 79 fields covering 2131230784 to 2131230862.
	 */
	public static int abc_ab_share_pack_mtrl_alpha = 2131230784;

	public static int abc_action_bar_item_background_material = 2131230785;

	public static int abc_btn_borderless_material = 2131230786;

	public static int abc_btn_check_material = 2131230787;

	public static int abc_btn_check_material_anim = 2131230788;

	public static int abc_btn_check_to_on_mtrl_000 = 2131230789;

	public static int abc_btn_check_to_on_mtrl_015 = 2131230790;

	public static int abc_btn_colored_material = 2131230791;

	public static int abc_btn_default_mtrl_shape = 2131230792;

	public static int abc_btn_radio_material = 2131230793;

	public static int abc_btn_radio_material_anim = 2131230794;

	public static int abc_btn_radio_to_on_mtrl_000 = 2131230795;

	public static int abc_btn_radio_to_on_mtrl_015 = 2131230796;

	/**
	 * Digit suffixes such as 00001 and 00012 are part of the name as written. The value still
	 * follows the previous field by one, 2131230796 then 2131230797.
	 */
	public static int abc_btn_switch_to_on_mtrl_00001 = 2131230797;

	public static int abc_btn_switch_to_on_mtrl_00012 = 2131230798;

	public static int abc_cab_background_internal_bg = 2131230799;

	public static int abc_cab_background_top_material = 2131230800;

	public static int abc_cab_background_top_mtrl_alpha = 2131230801;

	public static int abc_control_background_material = 2131230802;

	public static int abc_dialog_material_background = 2131230803;

	public static int abc_edit_text_material = 2131230804;

	public static int abc_ic_ab_back_material = 2131230805;

	public static int abc_ic_arrow_drop_right_black_24dp = 2131230806;

	public static int abc_ic_clear_material = 2131230807;

	public static int abc_ic_commit_search_api_mtrl_alpha = 2131230808;

	public static int abc_ic_go_search_api_material = 2131230809;

	public static int abc_ic_menu_copy_mtrl_am_alpha = 2131230810;

	public static int abc_ic_menu_cut_mtrl_alpha = 2131230811;

	public static int abc_ic_menu_overflow_material = 2131230812;

	public static int abc_ic_menu_paste_mtrl_am_alpha = 2131230813;

	public static int abc_ic_menu_selectall_mtrl_alpha = 2131230814;

	public static int abc_ic_menu_share_mtrl_alpha = 2131230815;

	public static int abc_ic_search_api_material = 2131230816;

	public static int abc_ic_voice_search_api_material = 2131230817;

	public static int abc_item_background_holo_dark = 2131230818;

	public static int abc_item_background_holo_light = 2131230819;

	public static int abc_list_divider_material = 2131230820;

	public static int abc_list_divider_mtrl_alpha = 2131230821;

	public static int abc_list_focused_holo = 2131230822;

	public static int abc_list_longpressed_holo = 2131230823;

	public static int abc_list_pressed_holo_dark = 2131230824;

	public static int abc_list_pressed_holo_light = 2131230825;

	public static int abc_list_selector_background_transition_holo_dark = 2131230826;

	public static int abc_list_selector_background_transition_holo_light = 2131230827;

	public static int abc_list_selector_disabled_holo_dark = 2131230828;

	public static int abc_list_selector_disabled_holo_light = 2131230829;

	public static int abc_list_selector_holo_dark = 2131230830;

	public static int abc_list_selector_holo_light = 2131230831;

	public static int abc_menu_hardkey_panel_mtrl_mult = 2131230832;

	public static int abc_popup_background_mtrl_mult = 2131230833;

	public static int abc_ratingbar_indicator_material = 2131230834;

	public static int abc_ratingbar_material = 2131230835;

	public static int abc_ratingbar_small_material = 2131230836;

	public static int abc_scrubber_control_off_mtrl_alpha = 2131230837;

	public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230838;

	public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230839;

	public static int abc_scrubber_primary_mtrl_alpha = 2131230840;

	public static int abc_scrubber_track_mtrl_alpha = 2131230841;

	public static int abc_seekbar_thumb_material = 2131230842;

	public static int abc_seekbar_tick_mark_material = 2131230843;

	public static int abc_seekbar_track_material = 2131230844;

	public static int abc_spinner_mtrl_am_alpha = 2131230845;

	public static int abc_spinner_textfield_background_material = 2131230846;

	public static int abc_star_black_48dp = 2131230847;

	public static int abc_star_half_black_48dp = 2131230848;

	public static int abc_switch_thumb_material = 2131230849;

	public static int abc_switch_track_mtrl_alpha = 2131230850;

	public static int abc_tab_indicator_material = 2131230851;

	public static int abc_tab_indicator_mtrl_alpha = 2131230852;

	public static int abc_text_cursor_material = 2131230853;

	public static int abc_text_select_handle_left_mtrl = 2131230854;

	public static int abc_text_select_handle_middle_mtrl = 2131230855;

	public static int abc_text_select_handle_right_mtrl = 2131230856;

	public static int abc_textfield_activated_mtrl_alpha = 2131230857;

	public static int abc_textfield_default_mtrl_alpha = 2131230858;

	public static int abc_textfield_search_activated_mtrl_alpha = 2131230859;

	public static int abc_textfield_search_default_mtrl_alpha = 2131230860;

	public static int abc_textfield_search_material = 2131230861;

	/**
	 * Last field of the unbroken first run. The next field jumps by 137 to 2131230999, so the
	 * values in between have no name here.
	 */
	public static int abc_vector_test = 2131230862;

	public static int avd_hide_password = 2131230999;

	/**
	 * 2131231000 is followed by 2131231008 for btn_checkbox_checked_mtrl, a gap of eight. After
	 * that come eight consecutive values up to 2131231015.
	 */
	public static int avd_show_password = 2131231000;

	public static int btn_checkbox_checked_mtrl = 2131231008;

	public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231009;

	public static int btn_checkbox_unchecked_mtrl = 2131231010;

	public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231011;

	public static int btn_radio_off_mtrl = 2131231012;

	public static int btn_radio_off_to_on_mtrl_animation = 2131231013;

	public static int btn_radio_on_mtrl = 2131231014;

	public static int btn_radio_on_to_off_mtrl_animation = 2131231015;

	/**
	 * A new run starts after a gap of 59 from 2131231015. The five design_ fields take 2131231074
	 * through 2131231078.
	 */
	public static int design_fab_background = 2131231074;

	public static int design_ic_visibility = 2131231075;

	public static int design_ic_visibility_off = 2131231076;

	public static int design_password_eye = 2131231077;

	public static int design_snackbar_background = 2131231078;

	/**
	 * From here to ic_search_black_24 the values are scattered: 2131231202, then 2131231237 and
	 * 2131231238, then 2131231252. Adjacent fields in this stretch differ by anything from 1 to
	 * 35.
	 */
	public static int ic_arrow_back_black_24 = 2131231202;

	public static int ic_clear_black_24 = 2131231237;

	public static int ic_clock_black_24dp = 2131231238;

	public static int ic_keyboard_black_24dp = 2131231252;

	/**
	 * The three ic_m3_chip fields are consecutive, 2131231256 to 2131231258. So are the four
	 * ic_mtrl fields after them, 2131231265 to 2131231268.
	 */
	public static int ic_m3_chip_check = 2131231256;

	public static int ic_m3_chip_checked_circle = 2131231257;

	public static int ic_m3_chip_close = 2131231258;

	public static int ic_mtrl_checked_circle = 2131231265;

	public static int ic_mtrl_chip_checked_black = 2131231266;

	public static int ic_mtrl_chip_checked_circle = 2131231267;

	public static int ic_mtrl_chip_close_circle = 2131231268;

	public static int ic_search_black_24 = 2131231283;

	/**
	 * Start of a 22-field run, 2131231305 through 2131231326, which ends at
	 * material_ic_menu_arrow_up_black_24dp.
	 */
	public static int m3_appbar_background = 2131231305;

	public static int m3_avd_hide_password = 2131231306;

	public static int m3_avd_show_password = 2131231307;

	public static int m3_bottom_sheet_drag_handle = 2131231308;

	public static int m3_password_eye = 2131231309;

	public static int m3_popupmenu_background_overlay = 2131231310;

	public static int m3_radiobutton_ripple = 2131231311;

	public static int m3_selection_control_ripple = 2131231312;

	public static int m3_tabs_background = 2131231313;

	public static int m3_tabs_line_indicator = 2131231314;

	public static int m3_tabs_rounded_line_indicator = 2131231315;

	public static int m3_tabs_transparent_background = 2131231316;

	public static int material_cursor_drawable = 2131231317;

	public static int material_ic_calendar_black_24dp = 2131231318;

	public static int material_ic_clear_black_24dp = 2131231319;

	public static int material_ic_edit_black_24dp = 2131231320;

	public static int material_ic_keyboard_arrow_left_black_24dp = 2131231321;

	public static int material_ic_keyboard_arrow_next_black_24dp = 2131231322;

	public static int material_ic_keyboard_arrow_previous_black_24dp = 2131231323;

	public static int material_ic_keyboard_arrow_right_black_24dp = 2131231324;

	public static int material_ic_menu_arrow_down_black_24dp = 2131231325;

	public static int material_ic_menu_arrow_up_black_24dp = 2131231326;

	/**
	 * Start of the longest run after the first: 37 fields from 2131231331 to 2131231367, each
	 * exactly one above the previous.
	 */
	public static int mtrl_bottomsheet_drag_handle = 2131231331;

	public static int mtrl_checkbox_button = 2131231332;

	public static int mtrl_checkbox_button_checked_unchecked = 2131231333;

	public static int mtrl_checkbox_button_icon = 2131231334;

	/**
	 * Word order in these names picks a different identifier. checked_indeterminate here is
	 * 2131231335, while indeterminate_checked two fields on is 2131231337, so swapping the words
	 * in a lookup silently selects another value.
	 */
	public static int mtrl_checkbox_button_icon_checked_indeterminate = 2131231335;

	public static int mtrl_checkbox_button_icon_checked_unchecked = 2131231336;

	public static int mtrl_checkbox_button_icon_indeterminate_checked = 2131231337;

	public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231338;

	public static int mtrl_checkbox_button_icon_unchecked_checked = 2131231339;

	public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231340;

	public static int mtrl_checkbox_button_unchecked_checked = 2131231341;

	public static int mtrl_dialog_background = 2131231342;

	public static int mtrl_dropdown_arrow = 2131231343;

	public static int mtrl_ic_arrow_drop_down = 2131231344;

	public static int mtrl_ic_arrow_drop_up = 2131231345;

	public static int mtrl_ic_cancel = 2131231346;

	public static int mtrl_ic_check_mark = 2131231347;

	public static int mtrl_ic_checkbox_checked = 2131231348;

	public static int mtrl_ic_checkbox_unchecked = 2131231349;

	public static int mtrl_ic_error = 2131231350;

	public static int mtrl_ic_indeterminate = 2131231351;

	public static int mtrl_navigation_bar_item_background = 2131231352;

	public static int mtrl_popupmenu_background = 2131231353;

	public static int mtrl_popupmenu_background_overlay = 2131231354;

	public static int mtrl_switch_thumb = 2131231355;

	public static int mtrl_switch_thumb_checked = 2131231356;

	/**
	 * The same holds for the switch thumb names. mtrl_switch_thumb_checked_pressed is 2131231357
	 * and mtrl_switch_thumb_pressed_checked is 2131231360.
	 */
	public static int mtrl_switch_thumb_checked_pressed = 2131231357;

	public static int mtrl_switch_thumb_checked_unchecked = 2131231358;

	public static int mtrl_switch_thumb_pressed = 2131231359;

	public static int mtrl_switch_thumb_pressed_checked = 2131231360;

	public static int mtrl_switch_thumb_pressed_unchecked = 2131231361;

	public static int mtrl_switch_thumb_unchecked = 2131231362;

	public static int mtrl_switch_thumb_unchecked_checked = 2131231363;

	public static int mtrl_switch_thumb_unchecked_pressed = 2131231364;

	public static int mtrl_switch_track = 2131231365;

	public static int mtrl_switch_track_decoration = 2131231366;

	public static int mtrl_tabs_default_indicator = 2131231367;

	/**
	 * navigation_empty_icon (2131231369) and notification_action_background (2131231371) each sit
	 * two above their predecessor, so one value is skipped before each of them.
	 */
	public static int navigation_empty_icon = 2131231369;

	public static int notification_action_background = 2131231371;

	/**
	 * Six notification_bg fields occupy 2131231373 through 2131231378 with no gap.
	 */
	public static int notification_bg = 2131231373;

	public static int notification_bg_low = 2131231374;

	public static int notification_bg_low_normal = 2131231375;

	public static int notification_bg_low_pressed = 2131231376;

	public static int notification_bg_normal = 2131231377;

	public static int notification_bg_normal_pressed = 2131231378;

	public static int notification_icon_background = 2131231379;

	/**
	 * notification_template_icon_bg starts at 2131231382, three above
	 * notification_icon_background. The three fields after it continue by one to 2131231385.
	 */
	public static int notification_template_icon_bg = 2131231382;

	public static int notification_template_icon_low_bg = 2131231383;

	public static int notification_tile_bg = 2131231384;

	public static int notify_panel_notification_icon_bg = 2131231385;

	/**
	 * test_level_drawable jumps 70 to 2131231455. The two tooltip fields then follow at 2131231461
	 * and 2131231462.
	 */
	public static int test_level_drawable = 2131231455;

	public static int tooltip_frame_dark = 2131231461;

	/**
	 * Highest value in the class, 678 above the lowest at abc_ab_share_pack_mtrl_alpha. Only 181
	 * fields are declared, so most values in that span of 679 have no name in this class.
	 */
	public static int tooltip_frame_light = 2131231462;
}
