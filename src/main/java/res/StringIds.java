/*
 * Maps string resource names to integer ids through public static fields of one holder class,
 * which the rest of the program reads by name.
 */
package res;

/**
 * String resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class StringIds {
    /**
     * Fields are listed in ascending order of value rather than by name.
     */
    public static int app_subscription = 2131951769;
    /**
     * Holds 2131951780, one below app_version_number, so the two ids are adjacent.
     */
    public static int app_version_code = 2131951780;
    public static int app_version_number = 2131951781;
    public static int background_restrictions_support = 2131951845;
    public static int call_settings = 2131951942;
    public static int db_helper = 2131952109;
    /**
     * disabled comes before developer_options because 2131952162 is below 2131952176, even though
     * the names sort the other way.
     */
    public static int disabled = 2131952162;
    public static int developer_options = 2131952176;
    public static int enabled = 2131952202;
    public static int error_reports = 2131952289;
    public static int expires_on = 2131952343;
    public static int extra_options = 2131952344;
    public static int fcm_information = 2131952360;
    public static int fcm_state = 2131952363;
    public static int invalid_input = 2131952460;
    public static int logs_title = 2131952534;
    public static int media_transcoding_sample = 2131952635;
    public static int performance_test = 2131952824;
    public static int remaining_seconds_left = 2131953026;
    public static int remove_ads = 2131953030;
    public static int renews_on = 2131953035;
    public static int servers_support = 2131953173;
    public static int servers_title = 2131953174;
    public static int subscriptions_support = 2131953247;
    public static int support_ab_test = 2131953260;
    public static int support_cache_helper = 2131953264;
    public static int support_dump_prefs = 2131953269;
    /**
     * This field and the next two hold consecutive values, 2131953270 through 2131953272.
     */
    public static int support_enable_analytics_event_logging = 2131953270;
    public static int support_logger_stress_test = 2131953271;
    public static int support_webview_chrome_crash = 2131953272;
    public static int title_ads_test_mode = 2131953319;
    public static int title_ptapi_preferences = 2131953320;
    public static int version_format = 2131953387;
    /**
     * Holds the largest value in the class, 2131953388, one above version_format.
     */
    public static int visit_us = 2131953388;
}
