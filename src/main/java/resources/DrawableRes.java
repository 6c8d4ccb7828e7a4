package resources;

/**
 * Drawable resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class DrawableRes {
    public static int mute_icon_32 = 2131231330;
    public static int unmute_icon_32 = 2131231461;
}
