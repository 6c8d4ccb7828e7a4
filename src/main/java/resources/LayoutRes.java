package resources;

/**
 * Layout resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class LayoutRes {
    public static int misadex_browser = 2131558443;
    public static int custom_close_button = 2131558537;
    public static int custom_mute_button = 2131558552;
    public static int logs_activity = 2131558638;
}
