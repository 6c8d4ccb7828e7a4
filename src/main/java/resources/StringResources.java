package resources;

/**
 * String resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class StringResources {
    public static int button_cancel = 2131951859;
    public static int button_try_again = 2131951872;
    public static int communications_sync_notification_title = 2131952022;
    public static int recaptcha_validation_error = 2131953008;
    public static int recaptcha_validation_network_error = 2131953009;
    public static int recaptcha_validation_timeout = 2131953010;
    public static int recaptcha_validation_sdk_error = 2131953067;
}
