package theme;

/**
 * Attribute resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class ThemeAttrs {
    public static int colorPrimary = 2130968967;
}
