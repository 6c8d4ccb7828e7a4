package app.resources3;

/**
 * Attribute resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class ColorIds {
    public static int colorAdBackground = 2130968899;
    public static int colorVideoAdBackground = 2130969011;
}
