package com.galvidex.permissions;

/**
 * String resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class Constants {
    public static int allow = 2131951698;
    public static int button_not_now = 2131951865;
    public static int settings = 2131953152;
}
