/*
 * Holds a flat table of named int values, one public static field per name, each set by its own
 * initializer when the class is initialized and read by other code through the field name. There
 * are no methods, no logic and no required call order. Under Java's rules the first read of any
 * field initializes the class, after which every field holds its listed value. Read in the listed
 * order, the values strictly increase, so no two fields share a value.
 */
package app.resources;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance carries no state because every field is static. The
 * fields are not final, so they are not constant variables. The compiler does not copy their
 * values into other classes: each read loads the current value at run time. They also cannot serve
 * as switch case labels, which need constant expressions, so callers compare them with if/else
 * chains or equality checks instead.
 */
public final class ResourceIds {
    /**
     * The values rise in step with the names compared character by character, but not by a fixed
     * step. This field is 2131361840 and account_selector is 2131361841, a difference of 1. The
     * next field, action_block, is 2131361853, a jump of 12. Code must not derive one value from
     * another by adding an offset; each value has to be read from its own field.
     */
    public static int account_details_container = 2131361840;
    public static int account_selector = 2131361841;
    public static int action_block = 2131361853;
    public static int action_edit_contact = 2131361859;
    public static int action_unblock = 2131361869;
    public static int active_call_indicator = 2131361872;
    public static int ad_view_below = 2131361894;
    public static int add_error_reports_btn = 2131361897;
    public static int add_icon = 2131361898;
    public static int add_new_element = 2131361899;
    public static int add_older_error_reports_btn = 2131361900;
    public static int add_or_favorite_contact = 2131361901;
    public static int add_or_favorite_text = 2131361902;
    public static int advertisement_conversation_fragment = 2131361906;
    public static int allow_access = 2131361954;
    /**
     * answer (2131361961) is a separate value from btnAnswer (2131362051). A check against one
     * never matches an element tagged with the other, so callers must use the exact field that the
     * element carries.
     */
    public static int answer = 2131361961;
    public static int app_name_tv = 2131361965;
    public static int app_number_header = 2131361966;
    public static int app_number_share = 2131361967;
    public static int app_number_text_view = 2131361968;
    public static int app_subcription_title_text = 2131361971;
    public static int app_subscription_price_view = 2131361972;
    public static int app_subscription_purchase = 2131361973;
    public static int area_code_input = 2131361994;
    public static int area_codes_fragment = 2131361995;
    public static int attach_container = 2131361998;
    public static int attach_icon = 2131361999;
    public static int attach_media_button = 2131362000;
    public static int attribution_icon = 2131362001;
    public static int attribution_label = 2131362002;
    public static int audio_message_container = 2131362003;
    public static int auto_reply_id = 2131362008;
    public static int auto_reply_label = 2131362009;
    public static int automated_text_reply = 2131362010;
    public static int avatars_container = 2131362011;
    public static int average_call_quility_data = 2131362012;
    public static int average_jitter_data = 2131362013;
    /**
     * barrier (2131362018) and top_barrier (2131363278) are unrelated values despite the shared
     * word. Equality checks must name the specific field.
     */
    public static int barrier = 2131362018;
    public static int body_items = 2131362024;
    public static int bottom_line_separator = 2131362026;
    public static int bottom_not_in_nab_separator = 2131362027;
    public static int bottom_separator = 2131362028;
    public static int braze_image_view = 2131362035;
    public static int braze_message = 2131362036;
    public static int braze_message_header = 2131362037;
    public static int bsm_separator = 2131362045;
    /**
     * btnAnswer sorts ahead of btn_continue because uppercase letters come before the underscore
     * in character order. The values follow that order: 2131362051 and 2131362052 for the two btn
     * fields with capitals, then 2131362053 for btn_continue.
     */
    public static int btnAnswer = 2131362051;
    public static int btnDecline = 2131362052;
    public static int btn_continue = 2131362053;
    public static int btn_logout = 2131362054;
    public static int btn_refresh_fcm = 2131362055;
    public static int btn_save = 2131362056;
    public static int btn_save_db = 2131362057;
    public static int btn_start_logger_stress_test = 2131362058;
    public static int bubble_heart_icon = 2131362059;
    public static int bubble_scrcoller_container = 2131362060;
    public static int business_profile = 2131362061;
    public static int button_acceptable = 2131362063;
    public static int button_clear_logs = 2131362064;
    public static int button_excellent = 2131362065;
    public static int button_good = 2131362066;
    /**
     * The four paging fields take consecutive values in name order rather than page order: first
     * 2131362067, last 2131362068, next 2131362069, prev 2131362070. Subtracting one from another
     * gives no meaningful step. For example, next minus first is 2, which says nothing about page
     * positions.
     */
    public static int button_page_first = 2131362067;
    public static int button_page_last = 2131362068;
    public static int button_page_next = 2131362069;
    public static int button_page_prev = 2131362070;
    public static int button_poor = 2131362071;
    public static int button_save = 2131362072;
    public static int button_send_logs = 2131362073;
    public static int button_sl_continue = 2131362074;
    public static int button_submit_logs = 2131362075;
    public static int button_view_logs = 2131362076;
    public static int buttons = 2131362077;
    public static int buttons_layout = 2131362078;
    public static int buttons_wrapper = 2131362079;
    public static int bytes_received_data = 2131362080;
    public static int bytes_sent_data = 2131362081;
    public static int call_announcement = 2131362084;
    public static int call_details_container = 2131362085;
    public static int call_duration = 2131362086;
    public static int call_duration_data = 2131362087;
    public static int call_ended_icon = 2131362088;
    public static int call_fragment = 2131362089;
    public static int call_icon = 2131362090;
    public static int call_status = 2131362091;
    public static int call_summary_fragment = 2131362092;
    public static int call_type_data = 2131362093;
    /**
     * These cb_ values are not contiguous. cb_breaking_up2 is 2131362098 and cb_dropped is
     * 2131362100, so 2131362099 belongs to no field in this table, and a loop over the range would
     * hit a value with no name here.
     */
    public static int cb_breaking_up1 = 2131362097;
    public static int cb_breaking_up2 = 2131362098;
    public static int cb_dropped = 2131362100;
    public static int cb_echo1 = 2131362101;
    public static int cb_echo2 = 2131362102;
    public static int cb_not_completed = 2131362103;
    public static int cb_other = 2131362104;
    public static int cb_show_password = 2131362105;
    public static int cb_static_or_feedback = 2131362106;
    public static int cde_terminated_by_data = 2131362107;
    public static int change_number = 2131362116;
    public static int change_number_fragment = 2131362117;
    public static int change_number_separator = 2131362118;
    public static int checkBox = 2131362119;
    public static int choose_video_file = 2131362123;
    public static int cl_toolbar_content = 2131362126;
    /**
     * close (2131362133), close_btn (2131362134) and close_button (2131362135) are three distinct
     * values, not aliases. A handler matching one of them ignores elements tagged with the other
     * two.
     */
    public static int close = 2131362133;
    public static int close_btn = 2131362134;
    public static int close_button = 2131362135;
    public static int code_area_clear_all = 2131362138;
    public static int coded_used_data = 2131362139;
    /**
     * compose_actions_layout (2131362249) sits 110 above coded_used_data (2131362139), the field
     * listed just before it. Large gaps like this mean the value range is sparse.
     */
    public static int compose_actions_layout = 2131362249;
    public static int contactName = 2131362256;
    public static int contact_address = 2131362257;
    public static int contact_app_name = 2131362258;
    public static int contact_app_name_content = 2131362259;
    public static int contact_details_fragment = 2131362260;
    public static int contact_details_layout = 2131362261;
    public static int contact_device_id = 2131362262;
    public static int contact_device_id_content = 2131362263;
    public static int contact_item_header = 2131362264;
    public static int contact_login = 2131362265;
    public static int contact_login_content = 2131362266;
    public static int contact_phone_number = 2131362267;
    public static int contact_phone_number_content = 2131362268;
    public static int contact_row_call = 2131362269;
    public static int contact_row_email = 2131362270;
    public static int contact_row_favorite = 2131362271;
    public static int contact_row_message = 2131362272;
    public static int contact_section_heart = 2131362273;
    public static int contact_section_letter = 2131362274;
    public static int contact_us_content = 2131362275;
    public static int contact_us_title = 2131362276;
    public static int contacts_empty_screen = 2131362277;
    public static int contacts_list = 2131362278;
    public static int contacts_list_fastScroller = 2131362279;
    public static int contacts_list_recycler = 2131362280;
    public static int content_container = 2131362285;
    public static int content_creation = 2131362286;
    public static int content_layout = 2131362287;
    public static int content_notifications = 2131362288;
    public static int content_notifications_description = 2131362289;
    public static int content_notifications_switch = 2131362290;
    public static int content_preferences_fragment = 2131362291;
    public static int context_menu_anchor_view = 2131362292;
    public static int continue_btn = 2131362294;
    public static int conversationDisplayPhoneNumber = 2131362296;
    public static int conversation_container = 2131362297;
    public static int conversation_fragment = 2131362298;
    public static int copy_info = 2131362300;
    public static int create_account_fragment = 2131362305;
    public static int custom_greeting_fragment = 2131362310;
    public static int custom_reply_fragment = 2131362311;
    public static int cv_login = 2131362314;
    public static int decline = 2131362320;
    public static int delete = 2131362323;
    public static int delete_icon = 2131362324;
    public static int deny_permission_fragment = 2131362326;
    public static int deny_permission_message = 2131362327;
    public static int deny_permission_title = 2131362328;
    public static int desired_area_code_label = 2131362335;
    /**
     * The dial key values follow the spelled-out names in character order, not digit order: diez
     * 2131362337, eight 2131362338, five 2131362339, four 2131362340, nine 2131362341, one
     * 2131362342, seven 2131362343, six 2131362344, star 2131362345, three 2131362346, two
     * 2131362347, zero 2131362348. So the key for digit n is not dialkey_zero plus n. For example,
     * dialkey_zero plus 1 is 2131362349, which no field holds, so mapping a digit to its key needs
     * an explicit per-field lookup.
     */
    public static int dialkey_diez = 2131362337;
    public static int dialkey_eight = 2131362338;
    public static int dialkey_five = 2131362339;
    public static int dialkey_four = 2131362340;
    public static int dialkey_nine = 2131362341;
    public static int dialkey_one = 2131362342;
    public static int dialkey_seven = 2131362343;
    public static int dialkey_six = 2131362344;
    public static int dialkey_star = 2131362345;
    public static int dialkey_three = 2131362346;
    public static int dialkey_two = 2131362347;
    public static int dialkey_zero = 2131362348;
    /**
     * dialpad (2131362351) follows dialkey_zero (2131362348) with a gap of 3, so the dialpad group
     * does not continue the key run directly.
     */
    public static int dialpad = 2131362351;
    public static int dialpad_characters = 2131362352;
    public static int dialpad_number = 2131362353;
    public static int dialpad_wrapper = 2131362354;
    public static int disclaimer_text = 2131362362;
    public static int discover = 2131362363;
    public static int display_name = 2131362365;
    public static int divider = 2131362366;
    public static int drawer_layout = 2131362376;
    public static int edit = 2131362383;
    public static int email = 2131362388;
    public static int email_address = 2131362389;
    public static int email_label = 2131362390;
    public static int end_call = 2131362395;
    public static int et_code_area = 2131362402;
    public static int et_company_name = 2131362406;
    public static int et_confirm_email = 2131362407;
    public static int et_content = 2131362408;
    public static int et_conversation_number = 2131362409;
    public static int et_custom_reply_title = 2131362410;
    public static int et_email = 2131362412;
    public static int et_job_title = 2131362414;
    public static int et_logger_calls = 2131362416;
    public static int et_manual_server = 2131362418;
    public static int et_message_number = 2131362419;
    public static int et_password = 2131362420;
    public static int et_rounds = 2131362421;
    public static int et_search_contacts = 2131362422;
    public static int et_search_numbers = 2131362423;
    public static int et_threads = 2131362424;
    public static int et_timeout = 2131362425;
    public static int et_username = 2131362426;
    public static int extra_name_info = 2131362479;
    public static int fastscroller_bubble = 2131362487;
    public static int fastscroller_handle = 2131362488;
    public static int fcm_counter = 2131362489;
    public static int file_uri = 2131362490;
    /**
     * firstDivider (2131362495), second_divider (2131363078) and third_divider (2131363260) are
     * far apart because their names sort apart. Code walking the dividers in order must list the
     * three fields explicitly.
     */
    public static int firstDivider = 2131362495;
    public static int first_item_media = 2131362496;
    public static int first_last_name = 2131362497;
    public static int fragment_container_view = 2131362513;
    public static int fv_email = 2131362527;
    public static int fv_first_name = 2131362528;
    public static int fv_last_name = 2131362529;
    public static int fv_new_password = 2131362530;
    public static int fv_old_password = 2131362531;
    public static int gallery_preview_container = 2131362534;
    public static int gallery_preview_list = 2131362535;
    public static int gender_radio_group = 2131362536;
    public static int general_attach_button = 2131362537;
    public static int give_feedback = 2131362544;
    public static int grant_permission_settings_path = 2131362554;
    public static int group_details_fragment = 2131362557;
    public static int group_section = 2131362559;
    public static int header = 2131362563;
    public static int header_layout = 2131362564;
    public static int header_subtext_text = 2131362565;
    public static int header_switch = 2131362566;
    public static int header_text = 2131362567;
    public static int header_text_view = 2131362568;
    public static int help = 2131362570;
    public static int hint_description = 2131362574;
    public static int hint_title = 2131362575;
    public static int ic_verification_code = 2131362613;
    public static int icon_call = 2131362615;
    public static int icon_lock = 2131362618;
    public static int icon_mail = 2131362619;
    public static int icon_person = 2131362621;
    public static int image = 2131362625;
    public static int img_content = 2131362629;
    public static int inbox_fragment = 2131362631;
    public static int included_in_subscription = 2131362639;
    public static int incomingCallLabel = 2131362640;
    public static int indexed_checkbox = 2131362642;
    public static int indexed_checkbox_label = 2131362643;
    public static int info_text = 2131362645;
    public static int invalid_timestamp_checkbox = 2131362661;
    public static int invalid_timestamps = 2131362662;
    public static int item_content = 2131362669;
    public static int item_day_separator = 2131362670;
    public static int item_mask = 2131362671;
    public static int item_media = 2131362672;
    public static int item_media_container = 2131362673;
    public static int item_text = 2131362674;
    public static int item_timestamp = 2131362675;
    public static int items_recycler_view = 2131362677;
    public static int iv_app_number_share = 2131362679;
    public static int iv_background = 2131362680;
    public static int iv_call = 2131362681;
    public static int iv_checkmark = 2131362682;
    public static int iv_clear_edit_text = 2131362683;
    public static int iv_custom_reply_delete = 2131362684;
    public static int iv_favorite_checkmark = 2131362685;
    public static int iv_media = 2131362686;
    public static int iv_more = 2131362687;
    public static int iv_new_message = 2131362688;
    public static int iv_picture = 2131362689;
    public static int iv_play_video = 2131362690;
    public static int iv_profile_photo = 2131362691;
    public static int iv_remove = 2131362692;
    public static int iv_reply_picture = 2131362693;
    public static int iv_video_indicator = 2131362694;
    public static int keyboard_switch = 2131362698;
    public static int keys_container = 2131362699;
    public static int label = 2131362700;
    public static int label_wrapper = 2131362701;
    public static int last_FCM = 2131362703;
    public static int last_registered_FCM = 2131362704;
    public static int layout_logs = 2131362707;
    public static int length_tv = 2131362711;
    /**
     * list_text (2131362720) is followed directly by llAutoReplyContainer (2131362721) and
     * ll_auto_reply_image_section (2131362722). Again the capital letter sorts before the
     * underscore.
     */
    public static int list_text = 2131362720;
    public static int llAutoReplyContainer = 2131362721;
    public static int ll_auto_reply_image_section = 2131362722;
    public static int ll_edit_text_container = 2131362723;
    public static int ll_number = 2131362724;
    public static int ll_scrollable_layout = 2131362725;
    public static int loading_media = 2131362726;
    public static int location_permission_fragment_id = 2131362728;
    public static int log_area_options = 2131362729;
    public static int login_fragment = 2131362732;
    public static int logs_content = 2131362733;
    public static int long_text_tv = 2131362735;
    public static int main_container = 2131362740;
    public static int manage_items_layout = 2131362742;
    public static int manage_subscription = 2131362743;
    public static int max_jitter_data = 2131362769;
    public static int maybe_later_button = 2131362770;
    public static int media_icon = 2131362773;
    public static int media_label = 2131362774;
    public static int media_overlay = 2131362775;
    /**
     * The menu_item_ values form a long, mostly consecutive run with occasional gaps.
     * menu_item_call_number is 2131362786 and menu_item_choose_picture is 2131362788, leaving
     * 2131362787 with no field, so no range test over the run can assume every value inside it is
     * named.
     */
    public static int menu_chat = 2131362776;
    public static int menu_email_support = 2131362777;
    public static int menu_group_delete_conversation = 2131362778;
    public static int menu_group_details = 2131362779;
    public static int menu_item_add_as_favorite_contact = 2131362780;
    public static int menu_item_add_contact = 2131362781;
    public static int menu_item_add_new_contact = 2131362782;
    public static int menu_item_add_to_existing = 2131362783;
    public static int menu_item_block_user = 2131362784;
    public static int menu_item_call = 2131362785;
    public static int menu_item_call_number = 2131362786;
    public static int menu_item_choose_picture = 2131362788;
    public static int menu_item_contact_details = 2131362789;
    public static int menu_item_conversation_clear = 2131362790;
    public static int menu_item_delete_picture = 2131362791;
    public static int menu_item_info = 2131362793;
    public static int menu_item_media_object_paste_picture = 2131362794;
    public static int menu_item_message_copy_media = 2131362795;
    public static int menu_item_message_copy_text = 2131362796;
    public static int menu_item_message_delete = 2131362797;
    public static int menu_item_message_delete_all = 2131362798;
    public static int menu_item_message_forward_media = 2131362799;
    public static int menu_item_message_forward_text = 2131362800;
    public static int menu_item_message_save = 2131362801;
    public static int menu_item_open_address = 2131362802;
    public static int menu_item_open_link = 2131362803;
    public static int menu_item_picture_chooser = 2131362804;
    public static int menu_item_remove_as_favorite_contact = 2131362805;
    public static int menu_item_save_ab_option = 2131362806;
    public static int menu_item_send_email = 2131362807;
    public static int menu_item_send_message = 2131362808;
    public static int menu_item_take_picture = 2131362809;
    public static int menu_item_unblock_user = 2131362810;
    /**
     * message (2131362811), messages (2131362815) and tv_message (2131363327) are three separate
     * values. A single-character difference in the field name selects a different value.
     */
    public static int message = 2131362811;
    public static int message_compose_container = 2131362812;
    public static int message_icon = 2131362813;
    public static int message_number = 2131362814;
    public static int messages = 2131362815;
    public static int migrate_back_fragment = 2131362817;
    public static int more_button = 2131362825;
    public static int mute_call = 2131362857;
    public static int my_account_container = 2131362858;
    public static int my_account_scroll_view = 2131362859;
    public static int name_and_timestamp_tv = 2131362861;
    public static int navigation_toolbar_avatar = 2131362877;
    public static int nearby_area_codes_tv = 2131362878;
    public static int network_type_data = 2131362880;
    public static int new_indicator = 2131362884;
    public static int new_message = 2131362885;
    public static int new_message_fragment = 2131362886;
    public static int no_account_sign_up_text = 2131362889;
    public static int no_ads_subtitle = 2131362890;
    public static int no_ads_title = 2131362891;
    public static int no_matches_description = 2131362892;
    public static int no_matches_title = 2131362893;
    public static int not_in_nab_number = 2131362897;
    public static int not_in_nab_number_container = 2131362898;
    public static int not_in_nab_text = 2131362899;
    public static int not_my_email = 2131362900;
    /**
     * number_label through observable_view run from 2131362904 to 2131362910 with no gaps. The
     * contiguity is a result of sorting and is not something callers can rely on when entries are
     * added.
     */
    public static int number_label = 2131362904;
    public static int number_of_older_reports = 2131362905;
    public static int number_of_reports = 2131362906;
    public static int number_porting_item = 2131362907;
    public static int number_search_wrapper = 2131362908;
    public static int number_separator = 2131362909;
    public static int observable_view = 2131362910;
    public static int onboarding_sideline_nav_graph = 2131362925;
    public static int overlay_background = 2131362943;
    public static int overlay_background_stub = 2131362944;
    public static int packets_discarded_data = 2131362947;
    public static int packets_received_data = 2131362948;
    public static int packets_sent_data = 2131362949;
    public static int parent_layout = 2131362956;
    public static int password_rules = 2131362959;
    public static int payment_information = 2131362963;
    public static int pb_loading = 2131362964;
    public static int pb_loading_picture = 2131362965;
    public static int pb_picture_loader = 2131362966;
    public static int permission_icon = 2131362969;
    public static int phone_image = 2131362970;
    public static int phone_number = 2131362971;
    public static int phone_number_details_container = 2131362972;
    public static int pinger_number_primary = 2131362974;
    public static int pinger_number_secondary = 2131362975;
    public static int play_loading_view = 2131362976;
    public static int play_loading_view_stub = 2131362977;
    public static int play_or_stop = 2131362978;
    public static int player_view = 2131362979;
    public static int post_subscribe_message = 2131362984;
    public static int primary_button = 2131362987;
    public static int primary_contact_picture = 2131362988;
    public static int profile_checkbox = 2131362989;
    public static int profile_name = 2131362990;
    public static int profile_picture = 2131362991;
    public static int profile_picture_view = 2131362992;
    public static int progress = 2131362993;
    public static int progressBar_cyclic = 2131362994;
    public static int progress_layout = 2131362997;
    public static int purchase_button = 2131362999;
    public static int purchase_layout = 2131363000;
    public static int quality_text = 2131363001;
    public static int radio_button_item = 2131363003;
    public static int radio_group_ab_test_options = 2131363004;
    public static int ratingBar = 2131363005;
    /**
     * The three gender choices take consecutive values: female 2131363007, male 2131363008,
     * not_stated 2131363009. Meanwhile gender_radio_group is 2131362536, far below them. Code
     * deciding which choice is selected compares the result against each of the three fields in
     * turn.
     */
    public static int rb_gender_female = 2131363007;
    public static int rb_gender_male = 2131363008;
    public static int rb_gender_not_stated = 2131363009;
    public static int record_audio_button = 2131363010;
    public static int record_or_stop = 2131363011;
    public static int recycler_view = 2131363013;
    public static int recyclerview_swipe = 2131363014;
    public static int redial_btn = 2131363015;
    public static int redial_button_text = 2131363016;
    public static int registration_dialog_confirmation_link = 2131363017;
    public static int relativeLayout = 2131363018;
    public static int remove_ads_icon = 2131363019;
    public static int reserved_number_icon = 2131363023;
    public static int reserved_number_subtitle = 2131363024;
    public static int reserved_number_title = 2131363025;
    public static int ripple = 2131363036;
    public static int rl_delete_greeting_layout = 2131363037;
    public static int rl_file_logging_option = 2131363038;
    public static int rl_logcat_option = 2131363039;
    public static int rl_picture_layout = 2131363040;
    public static int rl_user_details = 2131363041;
    public static int rl_voice_options = 2131363042;
    public static int root_view = 2131363044;
    public static int rv_ab_tests = 2131363048;
    public static int rv_advertisement_messages = 2131363049;
    public static int rv_attachments = 2131363050;
    /**
     * save (2131363051), btn_save (2131362056), button_save (2131362072) and save_db's btn field
     * (2131362057) are distinct values. Each must be matched by its own field.
     */
    public static int save = 2131363051;
    public static int sb_voicemail_background = 2131363056;
    public static int sb_voicemail_foreground = 2131363057;
    public static int search_area_wrapper = 2131363065;
    public static int search_contact_container = 2131363070;
    public static int search_contact_container_scroll = 2131363071;
    public static int second_divider = 2131363078;
    public static int secondary_button = 2131363079;
    public static int secondary_contact_picture_stub = 2131363080;
    public static int secondary_picture = 2131363081;
    public static int send_button = 2131363087;
    public static int send_link_wrapper = 2131363088;
    public static int send_message_button_text = 2131363089;
    public static int send_reset_link = 2131363090;
    public static int send_text_btn = 2131363091;
    public static int sender = 2131363092;
    /**
     * separator (2131363093) and seperator (2131363094) are two independent fields with different
     * values. A check written against one never matches an element tagged with the other.
     */
    public static int separator = 2131363093;
    public static int seperator = 2131363094;
    public static int settings = 2131363095;
    public static int settings_btn = 2131363096;
    public static int settings_fragment = 2131363097;
    public static int settings_wrapper = 2131363098;
    public static int shared_number = 2131363101;
    public static int show_contacts = 2131363106;
    public static int show_dialpad = 2131363107;
    public static int show_password_container = 2131363110;
    public static int sip_call_id_data = 2131363112;
    public static int sip_state_switch = 2131363113;
    public static int sl_password = 2131363118;
    public static int speaker_call = 2131363128;
    public static int spinner_file_logs = 2131363132;
    public static int spinner_logcat = 2131363133;
    public static int stub_auto_reply_container = 2131363162;
    /**
     * The twelve subscription_ fields from subscription_bottom_container to
     * subscription_status_text take the unbroken run 2131363165 through 2131363176.
     */
    public static int subscription_bottom_container = 2131363165;
    public static int subscription_button = 2131363166;
    public static int subscription_button_text = 2131363167;
    public static int subscription_description = 2131363168;
    public static int subscription_fine_print_legacy = 2131363169;
    public static int subscription_fine_print_yearly = 2131363170;
    public static int subscription_icon = 2131363171;
    public static int subscription_name = 2131363172;
    public static int subscription_plans = 2131363173;
    public static int subscription_price = 2131363174;
    public static int subscription_status = 2131363175;
    public static int subscription_status_text = 2131363176;
    public static int swipe_option = 2131363179;
    public static int switch_account_button = 2131363181;
    /**
     * tab1 (2131363182) and tab2 (2131363183) sort ahead of tab_host (2131363185) because digits
     * come before the underscore in character order. 2131363184 has no field.
     */
    public static int tab1 = 2131363182;
    public static int tab2 = 2131363183;
    public static int tab_host = 2131363185;
    public static int tb_enable_sip_logging = 2131363200;
    public static int terms_and_privacy_text = 2131363238;
    public static int text = 2131363240;
    public static int textView = 2131363247;
    public static int text_button = 2131363249;
    public static int third_divider = 2131363260;
    public static int time_counter = 2131363262;
    public static int time_counter_container = 2131363263;
    public static int time_counter_text = 2131363264;
    public static int time_stamp = 2131363265;
    public static int title = 2131363266;
    public static int tn_migration_owner_explanation = 2131363270;
    public static int to_label = 2131363271;
    public static int toolbar = 2131363273;
    public static int top_barrier = 2131363278;
    public static int top_indicator_arrow = 2131363279;
    public static int top_level_container = 2131363280;
    public static int top_line_separator = 2131363281;
    public static int top_not_in_nab_separator = 2131363282;
    public static int top_separator = 2131363283;
    public static int trace_checkbox = 2131363285;
    public static int transcode_video_file = 2131363286;
    public static int transcoding_process = 2131363287;
    public static int tvAppNumber = 2131363296;
    public static int tvDescription = 2131363297;
    public static int tv_ab_test_name = 2131363298;
    public static int tv_address_label = 2131363299;
    /**
     * Here the value order and the name order disagree. tv_cache_size_misadex is 2131363300 and
     * tv_cache_size_client is 2131363301, although client precedes misadex alphabetically. Sorting
     * these fields by name gives a different sequence from sorting by value.
     */
    public static int tv_cache_size_misadex = 2131363300;
    public static int tv_cache_size_client = 2131363301;
    public static int tv_call_ended = 2131363302;
    public static int tv_call_quality_subtitle = 2131363303;
    public static int tv_call_quality_title = 2131363304;
    public static int tv_choose_area_code = 2131363305;
    public static int tv_contact_address = 2131363306;
    public static int tv_contact_name = 2131363307;
    public static int tv_contact_us = 2131363308;
    public static int tv_conversation_number = 2131363309;
    public static int tv_create_account = 2131363310;
    public static int tv_current_ab_test_name = 2131363311;
    public static int tv_deactivate_delete_account = 2131363312;
    public static int tv_delete_greeting = 2131363314;
    public static int tv_description = 2131363315;
    public static int tv_edit_auto_reply_picture = 2131363316;
    public static int tv_email_pending = 2131363317;
    public static int tv_error_message = 2131363318;
    public static int tv_faq = 2131363319;
    public static int tv_forgot_password = 2131363320;
    public static int tv_image_add_logo = 2131363321;
    public static int tv_limit_info = 2131363322;
    public static int tv_login = 2131363323;
    public static int tv_logs_email = 2131363324;
    public static int tv_logs_subject = 2131363325;
    public static int tv_manage_permissions = 2131363326;
    public static int tv_message = 2131363327;
    public static int tv_request_location_message = 2131363328;
    public static int tv_request_location_title = 2131363329;
    public static int tv_select_a_plan = 2131363330;
    public static int tv_selected_ab_test = 2131363331;
    public static int tv_selected_position = 2131363332;
    public static int tv_server_title = 2131363333;
    public static int tv_significant_name_error = 2131363334;
    public static int tv_sl_notice = 2131363335;
    public static int tv_subscription_plan_label = 2131363336;
    /**
     * tv_system_status (2131363337) and tv_text (2131363338) close the tv_ run. The run keeps
     * rising into unmatched_number_container at 2131363342, after a gap of 3.
     */
    public static int tv_system_status = 2131363337;
    public static int tv_text = 2131363338;
    public static int unmatched_number_container = 2131363342;
    public static int unmatched_number_text = 2131363343;
    public static int unread_message_counter = 2131363344;
    public static int upsell_first_description_text = 2131363346;
    public static int upsell_no_adds = 2131363347;
    public static int upsell_plus_no_adds = 2131363348;
    public static int upsell_plus_verification_code = 2131363349;
    public static int upsell_reserve_number_icon = 2131363350;
    public static int upsell_second_description_text = 2131363351;
    public static int upsell_subscription_fragment = 2131363352;
    public static int upsell_title_text = 2131363353;
    public static int upsell_verification_code = 2131363354;
    public static int user_call_details = 2131363356;
    public static int verification_code_title = 2131363357;
    public static int verification_codes_subtitle = 2131363358;
    public static int version_code_text = 2131363360;
    public static int video_message_marker = 2131363363;
    public static int video_progress_bar = 2131363365;
    public static int view_input_field_separator = 2131363373;
    public static int vl_header = 2131363382;
    /**
     * vl_header (2131363382) and vl_paging (2131363383) are adjacent values, but
     * voicemail_greeting follows at 2131363384. Adjacency reflects name order, not grouping.
     */
    public static int vl_paging = 2131363383;
    public static int voicemail_greeting = 2131363384;
    public static int voicemail_greetings_compose = 2131363385;
    public static int voicemail_transcript_fragment = 2131363386;
    /**
     * Because the values strictly increase, this last field holds the largest value, 2131363399,
     * and account_details_container holds the smallest, 2131361840. That range covers 1560
     * possible values, while the table names 569 of them. An array indexed by value minus the
     * smallest would need 1560 slots and leave most of them empty.
     */
    public static int wv_layout = 2131363399;
}
