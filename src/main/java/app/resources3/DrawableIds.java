package app.resources3;

/**
 * Drawable resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class DrawableIds {
    public static int icon_download_no_internet_error = 2131231296;
    public static int icon_media_expired = 2131231297;
    public static int mute_icon_32 = 2131231330;
    public static int round_corners_shape_white = 2131231413;
    public static int unmute_icon_32 = 2131231461;
}
