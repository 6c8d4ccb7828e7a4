package resources;

/**
 * Dimension resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class Dimens {
    public static int banner_ad_height = 2131165320;
    public static int banner_ad_width = 2131165321;
    public static int banner_media_width = 2131165322;
    public static int fullscreen_ad_height = 2131165603;
    public static int fullscreen_ad_width = 2131165604;
    public static int lrec_ad_height = 2131165680;
    public static int lrec_ad_height_html = 2131165681;
    public static int lrec_ad_width = 2131165682;
    public static int superbanner_ad_height = 2131166445;
}
