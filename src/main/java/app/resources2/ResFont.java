/*
 * Names nine int values for the aileron entries, set by the static initializer on first use of the
 * class.
 */
package app.resources2;

public final class ResFont {
    public static int aileron;
    public static int aileron_black;
    public static int aileron_bold;
    public static int aileron_light;
    public static int aileron_medium;
    public static int aileron_regular;
    public static int aileron_regular_italic;
    public static int aileron_semi_bold;
    public static int aileron_semi_bold_italic;
    static {
        // The nine values are consecutive, 2131296256 to 2131296264 in listing order, so
        // aileron_light at 2131296259 sits three above aileron.
        ResFont.aileron = 2131296256;
        ResFont.aileron_black = 2131296257;
        ResFont.aileron_bold = 2131296258;
        ResFont.aileron_light = 2131296259;
        ResFont.aileron_medium = 2131296260;
        ResFont.aileron_regular = 2131296261;
        ResFont.aileron_regular_italic = 2131296262;
        ResFont.aileron_semi_bold = 2131296263;
        ResFont.aileron_semi_bold_italic = 2131296264;
    }
}
