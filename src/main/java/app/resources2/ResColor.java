/*
 * Supplies named int values as public static, non-final fields that a static initializer fills in
 * on the first access to the class, so callers always read the assigned numbers and never the 0
 * defaults. Since these are not compile-time constants, a changed value here is picked up by
 * callers at run time without recompiling them.
 */
package app.resources2;

public final class ResColor {
    public static int action_menu_text_color;
    public static int event_attribution_color;
    public static int pltBlack;
    public static int pltBlackOn;
    public static int pltBlue;
    public static int pltBlueAlpha;
    public static int pltBlueDark;
    public static int pltCyan;
    public static int pltGainsboroOn;
    public static int pltGreen;
    public static int pltGreenAlpha;
    public static int pltGreenDark;
    public static int pltLilac;
    public static int pltNotificationIconTint;
    public static int pltOrange;
    public static int pltPeriwinkle;
    public static int pltPeriwinkleAlpha;
    public static int pltPeriwinkleDark;
    public static int pltPressedColor;
    public static int pltRed;
    public static int pltSelectedColor;
    public static int pltSilver;
    public static int pltSilverOn;
    public static int pltSmoke;
    public static int pltSuvaGray;
    public static int pltSuvaGrayOn;
    public static int pltWhite;
    public static int pltYellow;
    public static int selector_color_primary_input;
    public static int svgDefColor;
    static {
        // Values ascend strictly down the list, starting at 2131099675 for action_menu_text_color
        // and ending at 2131100584 for svgDefColor.
        ResColor.action_menu_text_color = 2131099675;
        ResColor.event_attribution_color = 2131099844;
        // The plt entries share one block, 2131100512 to 2131100541, but not every number in it is
        // used: 2131100517 and 2131100519 to 2131100521 are skipped, so alphabetical neighbours
        // such as pltBlueDark and pltCyan differ by two.
        ResColor.pltBlack = 2131100512;
        ResColor.pltBlackOn = 2131100513;
        ResColor.pltBlue = 2131100514;
        ResColor.pltBlueAlpha = 2131100515;
        ResColor.pltBlueDark = 2131100516;
        ResColor.pltCyan = 2131100518;
        ResColor.pltGainsboroOn = 2131100522;
        ResColor.pltGreen = 2131100523;
        ResColor.pltGreenAlpha = 2131100524;
        ResColor.pltGreenDark = 2131100525;
        ResColor.pltLilac = 2131100526;
        ResColor.pltNotificationIconTint = 2131100527;
        ResColor.pltOrange = 2131100528;
        ResColor.pltPeriwinkle = 2131100529;
        ResColor.pltPeriwinkleAlpha = 2131100530;
        ResColor.pltPeriwinkleDark = 2131100531;
        ResColor.pltPressedColor = 2131100532;
        ResColor.pltRed = 2131100533;
        ResColor.pltSelectedColor = 2131100534;
        ResColor.pltSilver = 2131100535;
        ResColor.pltSilverOn = 2131100536;
        ResColor.pltSmoke = 2131100537;
        ResColor.pltSuvaGray = 2131100538;
        ResColor.pltSuvaGrayOn = 2131100539;
        ResColor.pltWhite = 2131100540;
        ResColor.pltYellow = 2131100541;
        ResColor.selector_color_primary_input = 2131100575;
        ResColor.svgDefColor = 2131100584;
    }
}
