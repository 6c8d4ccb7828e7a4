package res;

/**
 * Dimension resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class DimenIds {
    public static int dimen_68dp = 2131165474;
    public static int dimen_84dp = 2131165486;
    public static int font_size_normal_dp = 2131165592;
    public static int info_bar_height = 2131165672;
}
