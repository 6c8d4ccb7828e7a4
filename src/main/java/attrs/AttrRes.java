package attrs;

/**
 * Attribute resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class AttrRes {
    public static int colorAccent = 2130968829;
    public static int colorPrimary = 2130968967;
}
