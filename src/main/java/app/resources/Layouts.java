/*
 * Holds int identifiers for screen and item layouts, one public static field per name, declared in
 * name order with values rising along it. Some neighbouring values are not adjacent numbers:
 * ab_test_support_item is 2131558401 and the next field, activity_ab_test_support_options, is
 * 2131558431, so no identifier can be computed from the field next to it. The fields are not
 * final, which keeps them out of compile-time constant contexts such as switch case labels.
 */
package app.resources;

public final class Layouts {
    /**
     * At 2131558400 this is the lowest value in the class, and ab_test_support_item follows at
     * 2131558401.
     */
    public static int ab_test_option_radio_button = 2131558400;
    public static int ab_test_support_item = 2131558401;
    public static int activity_ab_test_support_options = 2131558431;
    public static int activity_ab_tests_support = 2131558432;
    public static int activity_contact_details = 2131558433;
    public static int activity_extra_options = 2131558434;
    public static int ad_view = 2131558441;
    public static int addressing_avatar_bubble = 2131558442;
    /**
     * Activity and fragment layouts for the same screen often sit side by side, as here at
     * 2131558448 and 2131558449, because their names share a prefix and differ only after it.
     */
    public static int advertisement_conversation_activity_layout = 2131558448;
    public static int advertisement_conversation_fragment_layout = 2131558449;
    public static int app_subscription_layout = 2131558453;
    public static int area_codes_fragment_layout = 2131558469;
    public static int area_codes_layout = 2131558470;
    public static int auto_reply_item = 2131558471;
    public static int auto_reply_text_and_calls_item = 2131558472;
    public static int base_autoreply_layout = 2131558473;
    public static int cache_activity = 2131558476;
    /**
     * The call group runs from call_feedback_details at 2131558477 to call_summary_layout at
     * 2131558484 with no gap, eight consecutive values.
     */
    public static int call_feedback_details = 2131558477;
    public static int call_feedback_general = 2131558478;
    public static int call_notification_layout = 2131558479;
    public static int call_screen_layout = 2131558480;
    public static int call_settings_layout = 2131558481;
    public static int call_statistics = 2131558482;
    public static int call_summary_activity = 2131558483;
    public static int call_summary_layout = 2131558484;
    public static int change_number_activity_layout = 2131558485;
    public static int character_section_header = 2131558486;
    public static int check_mark_image_with_text = 2131558487;
    public static int check_mark_image_with_text_aligned_top = 2131558488;
    /**
     * contact_details_email_row jumps to 2131558519 from 2131558488 on the field before it, one of
     * the larger gaps in this class.
     */
    public static int contact_details_email_row = 2131558519;
    public static int contact_details_phone_row = 2131558520;
    public static int contact_item_layout = 2131558521;
    public static int contact_picture = 2131558522;
    public static int contact_us_dialog_layout = 2131558523;
    public static int contact_us_dialog_title_layout = 2131558524;
    public static int contacts_fragment_layout = 2131558525;
    public static int contacts_header_layout = 2131558526;
    public static int contacts_list_layout = 2131558527;
    public static int content_creation_layout = 2131558528;
    public static int content_preferences_activity = 2131558529;
    public static int content_preferences_fragment = 2131558530;
    /**
     * conv_media_item_layout comes before conversation because the underscore after conv sorts
     * before the letter e in character order.
     */
    public static int conv_media_item_layout = 2131558531;
    public static int conversation = 2131558532;
    public static int conversation_fragment = 2131558533;
    public static int conversation_media_container = 2131558534;
    public static int copy_share_layout = 2131558535;
    public static int custom_greeting_activity = 2131558539;
    public static int custom_greeting_layout = 2131558540;
    public static int custom_reply_activity = 2131558541;
    public static int custom_reply_layout = 2131558542;
    public static int db_helper_layout = 2131558544;
    public static int deny_permission_activity_layout = 2131558549;
    public static int deny_permission_fragment_layout = 2131558550;
    /**
     * The three dialpad layouts take the consecutive values 2131558569 to 2131558571, after a gap
     * from 2131558550.
     */
    public static int dialpad_activity_layout = 2131558569;
    public static int dialpad_key_layout = 2131558570;
    public static int dialpad_layout = 2131558571;
    public static int dynamic_purchase_layout = 2131558572;
    public static int edge_button = 2131558573;
    public static int error_reports_support_screen = 2131558574;
    public static int favorite_contact_item_layout = 2131558590;
    public static int fcm_support_layout = 2131558591;
    public static int form_edit_text_layout = 2131558592;
    public static int form_image_edit_text_layout = 2131558593;
    /**
     * fragment_call and fragment_contact_details are adjacent at 2131558594 and 2131558595, while
     * activity_contact_details sits much earlier at 2131558433, because fields are ordered by full
     * name and not by screen.
     */
    public static int fragment_call = 2131558594;
    public static int fragment_contact_details = 2131558595;
    public static int gallery_fragment_preview_layout = 2131558600;
    public static int gallery_preview_item = 2131558601;
    public static int gallery_preview_more_item = 2131558602;
    public static int group_details_activity_layout = 2131558608;
    public static int help_activity_layout = 2131558609;
    public static int help_fragment_constraint_layout = 2131558610;
    /**
     * The in_app_purchase_detail pair at 2131558621 and 2131558622 follows the
     * activity-then-fragment pattern, since activity sorts first by name.
     */
    public static int in_app_purchase_detail_activity_layout = 2131558621;
    public static int in_app_purchase_detail_fragment_layout = 2131558622;
    public static int inbound_braze_conversation_item = 2131558624;
    public static int inbound_conversation_item_constraint_layout = 2131558625;
    public static int inbox_activity_layout = 2131558626;
    public static int incoming_call_layout = 2131558627;
    public static int incoming_call_notification_expanded = 2131558628;
    public static int item_attached_media = 2131558630;
    public static int location_permission_activity = 2131558632;
    public static int location_permission_fragment = 2131558633;
    /**
     * login, login_with_email_fragment and logs take 2131558635 to 2131558637; a shorter name
     * sorts before its longer extensions, so login comes first.
     */
    public static int login = 2131558635;
    public static int login_with_email_fragment = 2131558636;
    public static int logs = 2131558637;
    public static int manage_items_activity_layout = 2131558644;
    public static int manage_items_fragment_layout = 2131558645;
    public static int manage_voicemail_greetings_layout = 2131558646;
    /**
     * media_transcoding_sample_layout at 2131558674 is followed by migrate_back_activity at
     * 2131558682, a gap of eight.
     */
    public static int media_transcoding_sample_layout = 2131558674;
    public static int migrate_back_activity = 2131558682;
    public static int my_account_buttons_layout = 2131558715;
    public static int my_account_fragment_layout = 2131558716;
    public static int my_account_layout = 2131558717;
    public static int navigation_toolbar_avatar_layout = 2131558718;
    public static int new_message_fragment_layout = 2131558719;
    public static int new_message_search_avatar_layout = 2131558720;
    public static int not_in_nab_number = 2131558723;
    public static int number_search_activity = 2131558739;
    public static int number_search_fragment_layout = 2131558740;
    public static int performance_test_generator = 2131558743;
    public static int pinger_number_management = 2131558745;
    public static int play_view_progress_bar = 2131558746;
    public static int profile_picture_view_stub = 2131558764;
    public static int rate_us_layout = 2131558766;
    public static int recycler_view_fast_scroller = 2131558767;
    public static int register_activity = 2131558769;
    public static int register_with_email_fragment = 2131558770;
    public static int reset_password_layout = 2131558771;
    public static int search_contacts = 2131558790;
    public static int search_number_list_item = 2131558791;
    public static int send_logs = 2131558795;
    /**
     * separator and separator_wide differ by one, at 2131558796 and 2131558797, as do servers_list
     * and servers_list_item right after them.
     */
    public static int separator = 2131558796;
    public static int separator_wide = 2131558797;
    public static int servers_list = 2131558798;
    public static int servers_list_item = 2131558799;
    public static int settings_activity_layout = 2131558800;
    public static int splash = 2131558802;
    public static int splash_chooser = 2131558803;
    public static int stress_test_layout = 2131558805;
    public static int support_analytics = 2131558806;
    public static int support_login = 2131558807;
    /**
     * test_billing_layout at 2131558817 begins a run that continues unbroken up to
     * user_call_details_layout at 2131558824.
     */
    public static int test_billing_layout = 2131558817;
    public static int tfa_profile_picture_view = 2131558818;
    public static int toolbar_layout = 2131558819;
    public static int toolbar_title = 2131558820;
    public static int unmatched_number_layout = 2131558821;
    public static int upsell_registration_layout = 2131558822;
    public static int upsell_subscription_activity_layout = 2131558823;
    public static int user_call_details_layout = 2131558824;
    public static int video_overlay_view = 2131558826;
    public static int video_progress_bar = 2131558829;
    public static int view_logs = 2131558830;
    public static int voice_quality_indicator = 2131558831;
    public static int voicemail_greeting_view_layout = 2131558832;
    public static int voicemail_transcript_fragment_layout = 2131558833;
    /**
     * At 2131558834 this last field is also the highest value, in keeping with the rising order.
     */
    public static int voicemail_transcript_layout = 2131558834;
}
