/*
 * Gives named int values through public static non-final fields filled in by a static initializer
 * when the class is first used, so every read returns the assigned number rather than a constant
 * baked into the caller. Values ascend down the list except near the end, as traced below.
 */
package app.resources2;

public final class ResStyle {
    public static int ActionMenuText;
    public static int ActionModeStyle;
    public static int ActionToolbarButtonStyle;
    public static int AlertDialogBodyText;
    public static int AlertDialogCustom;
    public static int AlertDialogTitleText;
    public static int AppBottomSheetDialogTheme;
    public static int BaseAppTheme;
    public static int BaseColors;
    public static int BottomSheetStyle;
    public static int Button;
    public static int CheckBox;
    public static int ContextDialogCustom;
    public static int CustomActionButton;
    public static int CustomDialogTitleTheme;
    public static int DrawerIcon;
    public static int EditText;
    public static int OnBannersBackground;
    public static int OverflowDots;
    public static int PopupMenu;
    public static int PopupText_Large;
    public static int PopupText_Small;
    public static int ProgressDialogCustom;
    public static int SnackBarAction;
    public static int SnackBarText;
    public static int SnackbarTheme;
    public static int ToolbarAction_Theme;
    public static int Toolbar_Subtitle;
    public static int Toolbar_Subtitle_Medium;
    public static int Toolbar_TitleText;
    public static int Toolbar_TitleText_Medium;
    static {
        // The first three entries are consecutive, 2132017152 to 2132017154, and the table then
        // climbs with gaps, for example from AppBottomSheetDialogTheme at 2132017175 to
        // BaseAppTheme at 2132017496.
        ResStyle.ActionMenuText = 2132017152;
        ResStyle.ActionModeStyle = 2132017153;
        ResStyle.ActionToolbarButtonStyle = 2132017154;
        ResStyle.AlertDialogBodyText = 2132017163;
        ResStyle.AlertDialogCustom = 2132017164;
        ResStyle.AlertDialogTitleText = 2132017165;
        ResStyle.AppBottomSheetDialogTheme = 2132017175;
        ResStyle.BaseAppTheme = 2132017496;
        ResStyle.BaseColors = 2132017498;
        ResStyle.BottomSheetStyle = 2132017501;
        // Button at 2132017685 follows BottomSheetStyle at 2132017501, a gap of 184.
        ResStyle.Button = 2132017685;
        ResStyle.CheckBox = 2132017692;
        ResStyle.ContextDialogCustom = 2132017693;
        ResStyle.CustomActionButton = 2132017695;
        ResStyle.CustomDialogTitleTheme = 2132017696;
        ResStyle.DrawerIcon = 2132017701;
        ResStyle.EditText = 2132017702;
        ResStyle.OnBannersBackground = 2132017770;
        ResStyle.OverflowDots = 2132017771;
        ResStyle.PopupMenu = 2132017786;
        ResStyle.PopupText_Large = 2132017787;
        ResStyle.PopupText_Small = 2132017788;
        ResStyle.ProgressDialogCustom = 2132017821;
        ResStyle.SnackBarAction = 2132017910;
        ResStyle.SnackBarText = 2132017911;
        ResStyle.SnackbarTheme = 2132017912;
        // ToolbarAction_Theme is listed before the four Toolbar_ entries yet holds the largest
        // value, 2132018297, while Toolbar_Subtitle through Toolbar_TitleText_Medium take
        // 2132018293 to 2132018296, so here the numbers do not follow the listing order.
        ResStyle.ToolbarAction_Theme = 2132018297;
        ResStyle.Toolbar_Subtitle = 2132018293;
        ResStyle.Toolbar_Subtitle_Medium = 2132018294;
        ResStyle.Toolbar_TitleText = 2132018295;
        ResStyle.Toolbar_TitleText_Medium = 2132018296;
    }
}
