/*
 * Holds int identifiers for drawable resources, one public static field per name. Fields are
 * declared in name order and their values rise with it, but not by one each time: ic_backspace is
 * 2131231217 while the next field, ic_call_filled, is 2131231226. Code should therefore look each
 * identifier up by name rather than step from one field to another. The fields are not final, so
 * they are not compile-time constants and cannot serve as switch case labels.
 */
package app.resources;

public final class Drawables {
    /**
     * The prefix is spelled as written here, while the layout field addressing_avatar_bubble in
     * Layouts spells it differently, so a search by name must match each spelling exactly.
     */
    public static int adressing_name_tag_bubble = 2131230866;
    public static int adressing_name_tag_clear_icon = 2131230867;
    /**
     * app_icon, app_icon_dev and app_icon_foreground take three consecutive values, 2131230912 to
     * 2131230914; in this class a step of one holds inside such runs but not across them.
     */
    public static int app_icon = 2131230912;
    public static int app_icon_dev = 2131230913;
    public static int app_icon_foreground = 2131230914;
    public static int bsm_message_icon = 2131231007;
    public static int circle_semi_transparent = 2131231016;
    public static int circular = 2131231017;
    public static int circular_background = 2131231018;
    public static int close_reset_password = 2131231023;
    public static int component_ripple = 2131231064;
    public static int content_creation_shadow = 2131231066;
    public static int content_input_field_background = 2131231067;
    /**
     * The base indicator icon and its grey, red and yellow variants occupy 2131231068 through
     * 2131231071, so code that picks a variant has to name one of these four fields.
     */
    public static int conversation_quality_indicator_icon = 2131231068;
    public static int conversation_quality_indicator_icon_grey = 2131231069;
    public static int conversation_quality_indicator_icon_red = 2131231070;
    public static int conversation_quality_indicator_icon_yellow = 2131231071;
    public static int dev_label = 2131231079;
    public static int edit_text_underline = 2131231080;
    public static int google_icon = 2131231164;
    public static int gray_background_ripple = 2131231167;
    public static int gray_rectangle_shape = 2131231168;
    public static int grph_location = 2131231169;
    public static int grph_no_ads = 2131231172;
    public static int grph_reserve_number = 2131231173;
    public static int grph_unlimited_call = 2131231175;
    public static int ic_add_contact = 2131231199;
    public static int ic_add_photo = 2131231200;
    public static int ic_alert = 2131231201;
    /**
     * The eight attribution icons run from 2131231205 to 2131231212 with no gap, from attachment
     * to voicemail, in the alphabetical order of their suffixes.
     */
    public static int ic_attribution_attachment = 2131231205;
    public static int ic_attribution_audio = 2131231206;
    public static int ic_attribution_autoreply = 2131231207;
    public static int ic_attribution_block = 2131231208;
    public static int ic_attribution_call = 2131231209;
    public static int ic_attribution_draft = 2131231210;
    public static int ic_attribution_send = 2131231211;
    public static int ic_attribution_voicemail = 2131231212;
    public static int ic_audio_record = 2131231213;
    public static int ic_avatar_ad = 2131231214;
    public static int ic_avatar_block = 2131231215;
    public static int ic_backspace = 2131231217;
    public static int ic_call_filled = 2131231226;
    public static int ic_call_in = 2131231227;
    public static int ic_call_out = 2131231228;
    public static int ic_camera = 2131231229;
    public static int ic_compose = 2131231240;
    public static int ic_dialpad = 2131231243;
    public static int ic_download = 2131231244;
    public static int ic_gallery = 2131231250;
    public static int ic_media_error = 2131231259;
    /**
     * The paired off and on icons sit next to each other: mic_off is 2131231261 and mic_on is
     * 2131231262, and speaker_off and speaker_on likewise take 2131231288 and 2131231289.
     */
    public static int ic_mic_off = 2131231261;
    public static int ic_mic_on = 2131231262;
    public static int ic_microphone = 2131231263;
    public static int ic_more = 2131231264;
    public static int ic_number = 2131231271;
    public static int ic_pause = 2131231273;
    public static int ic_placeholder = 2131231279;
    public static int ic_play = 2131231280;
    public static int ic_send = 2131231284;
    public static int ic_settings = 2131231285;
    public static int ic_sound_wave = 2131231287;
    public static int ic_speaker_off = 2131231288;
    public static int ic_speaker_on = 2131231289;
    public static int ic_video_filled_dropshadow = 2131231292;
    public static int ic_voice_text = 2131231293;
    public static int ic_voicemail_sm = 2131231294;
    public static int ic_welcome_screen = 2131231295;
    public static int img_intro_add_number = 2131231299;
    public static int incoming_call_accept_button = 2131231301;
    public static int incoming_call_decline_button = 2131231302;
    public static int incoming_message_bubble = 2131231303;
    public static int light_primary_color_background_gray_ripple = 2131231304;
    public static int media_counter_circle_shape = 2131231327;
    public static int migrate_back_header_index = 2131231328;
    public static int migrate_back_header_sideline = 2131231329;
    public static int new_message_cursor_drawable = 2131231370;
    public static int notification_background_shape = 2131231372;
    public static int notification_logo = 2131231380;
    /**
     * Each button family here, primary and special, uses three fields (pressed shape, selector and
     * shape) at consecutive values, listed in that alphabetical order rather than by role.
     */
    public static int primary_button_pressed_shape = 2131231395;
    public static int primary_button_selector = 2131231396;
    public static int primary_button_shape = 2131231397;
    public static int primary_color_ripple = 2131231398;
    public static int primary_color_shape = 2131231399;
    public static int progress_greeting_background = 2131231400;
    public static int progress_greeting_foreground = 2131231401;
    public static int progress_horizontal_thin = 2131231402;
    public static int rectangle_rounded_primary = 2131231408;
    public static int recycler_view_fast_scroller_bubble = 2131231409;
    public static int recycler_view_fast_scroller_handle = 2131231410;
    public static int ripple_active_call_badge = 2131231411;
    public static int ripple_black_background = 2131231412;
    public static int rounded_corners = 2131231426;
    public static int selector_ic_favorite = 2131231427;
    public static int special_button_pressed_shape = 2131231429;
    public static int special_button_selector = 2131231430;
    public static int special_button_shape = 2131231431;
    public static int splash_icon_dark = 2131231432;
    public static int splash_icon_light = 2131231433;
    public static int switch_account_default_avatar = 2131231434;
    /**
     * The four theme circle sizes take 2131231456 through 2131231459 in alphabetical order, not
     * size order: large, medium, small, then small_white_border.
     */
    public static int theme_circle_large = 2131231456;
    public static int theme_circle_medium = 2131231457;
    public static int theme_circle_small = 2131231458;
    public static int theme_circle_small_white_border = 2131231459;
    public static int toolbar_shadow = 2131231460;
    /**
     * The filled and remaining voicemail progress drawables are adjacent at 2131231465 and
     * 2131231466, followed by white_button at 2131231467, the highest value in this class.
     */
    public static int voicemail_progress_bar_filled = 2131231465;
    public static int voicemail_progress_bar_remaining = 2131231466;
    public static int white_button = 2131231467;
}
