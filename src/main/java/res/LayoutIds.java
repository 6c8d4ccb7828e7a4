package res;

/**
 * Layout resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class LayoutIds {
    public static int account_info_layout = 2131558402;
    public static int close_account_subscription_reminder_activity_layout = 2131558489;
    public static int custom_info_bar = 2131558551;
    public static int fragment_media_viewer = 2131558598;
    public static int get_minutes_fragment_layout = 2131558611;
    public static int log_item = 2131558634;
    public static int minutes_item = 2131558815;
    public static int purchase_item_view = 2131558816;
    public static int purchases_layout = 2131558825;
    public static int restriction_item_layout = 2131558837;
    public static int servers_logs_list_item = 2131558838;
    public static int settings_fragment_layout = 2131558839;
    public static int settings_row_item = 2131558840;
    public static int settings_row_with_edit = 2131558841;
    public static int settings_row_with_switch = 2131558842;
    public static int settings_row_with_text = 2131558843;
    public static int settings_section_title = 2131558844;
    public static int support = 2131558845;
    public static int swipe_option_item = 2131558846;
    public static int swipe_options_container = 2131558847;
    public static int video_exo_view = 2131558848;
}
