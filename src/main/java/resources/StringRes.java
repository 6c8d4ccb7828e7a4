package resources;

/**
 * String resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class StringRes {
    public static int cancel = 2131951928;
    public static int log_areas = 2131952500;
    public static int logs_button_mail = 2131952515;
    public static int logs_button_web_service = 2131952516;
    public static int logs_clear_logs = 2131952517;
    public static int logs_clear_message = 2131952518;
    public static int logs_cleared = 2131952519;
    public static int logs_send_logs = 2131952527;
    public static int logs_send_message = 2131952528;
    public static int logs_send_subject = 2131952529;
    public static int logs_send_text = 2131952530;
    public static int logs_title = 2131952534;
    public static int ok = 2131952801;
    public static int please_wait = 2131952872;
}
