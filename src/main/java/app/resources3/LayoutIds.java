/*
 * Holds int identifiers under layout names as public static fields, with no behaviour of their
 * own. The fields are not final, so each value is set when the class initializes, and any code can
 * later reassign it; readers then see the new value.
 */
package app.resources3;

public final class LayoutIds {
    /**
     * The values are all distinct and grow steadily down the list, so no two names share an
     * identifier.
     */
    public static int ad_expand = 2131558436;
    public static int ad_history_item = 2131558437;
    public static int ad_history_view = 2131558438;
    public static int ad_problem_dialog = 2131558439;
    public static int ad_vast = 2131558440;
    public static int misadex_browser = 2131558443;
    public static int misadex_logs_activity = 2131558444;
    public static int ads_test_mode = 2131558446;
    public static int ads_test_mode_list_item = 2131558447;
    public static int amazon_banner_layout = 2131558450;
    public static int amazon_lrec_layout = 2131558451;
    public static int app_install_layout = 2131558452;
    public static int appopen_api_ad = 2131558467;
    public static int custom_close_button = 2131558537;
    public static int default_native_banner = 2131558545;
    public static int default_native_fullscreen = 2131558546;
    public static int default_native_lrec_landscape = 2131558547;
    public static int default_native_lrec_portrait = 2131558548;
    public static int dialog_ad_country = 2131558566;
    public static int dialog_custom_ad_response = 2131558567;
    public static int dialog_magic_gesture_email = 2131558568;
    public static int facebook_ina_layout = 2131558587;
    public static int facebook_native_layout_banner = 2131558588;
    public static int facebook_native_layout_lrec = 2131558589;
    public static int fullscreen_api_ad = 2131558596;
    public static int fullscreen_api_vast_ad = 2131558597;
    public static int generate_admanager_reports_layout = 2131558603;
    public static int google_ina_layout = 2131558604;
    public static int google_unified_native_banner = 2131558605;
    public static int google_unified_native_fullscreen = 2131558606;
    public static int google_unified_native_lrec = 2131558607;
    public static int ina_icon_placeholder = 2131558623;
    public static int ip_dialog = 2131558629;
    public static int location_dialog = 2131558631;
    public static int no_ads_button_banner = 2131558721;
    public static int no_ads_button_lrec = 2131558722;
    public static int paid_default_ad_container = 2131558742;
    public static int pinger_layout = 2131558744;
    public static int random_device_id_dialog = 2131558765;
    public static int refresh_period_dialog = 2131558768;
    public static int melsadex_layout = 2131558814;
    public static int video_player_view = 2131558827;
    public static int video_progress_and_sound_animation = 2131558828;
    public static int vungle_native_layout_banner = 2131558835;
    public static int vungle_native_layout_lrec_landscape = 2131558836;
}
