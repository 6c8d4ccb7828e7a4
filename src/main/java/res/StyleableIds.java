package res;

/**
 * Attribute id arrays for custom views. Each int[] lists the attribute ids one view reads with
 * obtainStyledAttributes, in ascending order; each int after it is an index into that array. The
 * ids match the packaged resource table.
 */
public final class StyleableIds {
    public static int[] InfoBarView = {2130968576, 2130970030, 2130970031};
    public static int InfoBarView_background_color = 0;
    public static int InfoBarView_text_color = 1;
    public static int InfoBarView_text_size = 2;
    public static int[] SettingsItemView = {2130969746, 2130969747, 2130969804, 2130969805};
    public static int SettingsItemView_primary_font_color = 0;
    public static int SettingsItemView_primary_font_size = 1;
    public static int SettingsItemView_secondary_font_color = 2;
    public static int SettingsItemView_secondary_font_size = 3;
    public static int[] SettingsSectionTitleView = {2130969806};
    public static int SettingsSectionTitleView_sectionTitle = 0;
}
