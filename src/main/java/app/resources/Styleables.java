/*
 * Pairs each int array with index fields into it: an array named X lists attribute identifiers,
 * and each field named X_suffix holds the position of one entry in that array. Index fields
 * without an initializer default to zero, so they name the first entry. Within each group the
 * array values rise and the index suffixes run in name order, so inserting or removing an entry
 * shifts every later index, and each index must then be renumbered to stay below the array's
 * length.
 */
package app.resources;

public final class Styleables {
    /**
     * With a single entry, ColorOverlayImageView_overridingColor can only be 0, which its default
     * value supplies.
     */
    public static int[] ColorOverlayImageView = {2130969682};
    public static int ColorOverlayImageView_overridingColor;
    public static int[] ColoredEdgeButton = {2130968787, 2130968798};
    public static int ColoredEdgeButton_buttonColor;
    public static int ColoredEdgeButton_buttonText = 1;
    public static int[] ContactPictureView = {2130969074, 2130969075, 2130969076};
    public static int ContactPictureView_cpBackground;
    public static int ContactPictureView_cpTextColor = 1;
    public static int ContactPictureView_cpTextSize = 2;
    public static int[] CustomCheckMarkWithText = {2130970118};
    public static int CustomCheckMarkWithText_tvMessage;
    public static int[] CustomEllipsizedTextView = {2130969166};
    public static int CustomEllipsizedTextView_ellipsizeAtLine;
    /**
     * DialpadView has eleven entries, with indices 0 to 10: for example DialpadView_dividerColor
     * is 3 and selects 2130969126, and smallKeysTextColor is 10, the last slot.
     */
    public static int[] DialpadView = {2130968752, 2130968821, 2130968822, 2130969126, 2130969133, 2130969395,
            2130969396, 2130969400, 2130969667, 2130969668, 2130969864};
    public static int DialpadView_bigKeysTextColor;
    public static int DialpadView_characterKeysTextColor = 1;
    public static int DialpadView_characterKeysTextSize = 2;
    public static int DialpadView_dividerColor = 3;
    public static int DialpadView_dividerVisibility = 4;
    public static int DialpadView_keyBackground = 5;
    public static int DialpadView_keyForegroundDrawable = 6;
    public static int DialpadView_keypadBackgroundColor = 7;
    public static int DialpadView_numberKeysTextColor = 8;
    public static int DialpadView_numberKeysTextSize = 9;
    public static int DialpadView_smallKeysTextColor = 10;
    /**
     * There are eight entries here, so FormValidationEditText_underline_color at 7 is the last
     * valid index.
     */
    public static int[] FormValidationEditText = {2130969195, 2130969196, 2130969197, 2130969198, 2130969509,
            2130970117, 2130970119, 2130970121};
    public static int FormValidationEditText_etColor;
    public static int FormValidationEditText_etHint = 1;
    public static int FormValidationEditText_etHintColor = 2;
    public static int FormValidationEditText_etTextSize = 3;
    public static int FormValidationEditText_margin = 4;
    public static int FormValidationEditText_tvColor = 5;
    public static int FormValidationEditText_tvTextSize = 6;
    public static int FormValidationEditText_underline_color = 7;
    public static int[] SettingsItemView = {2130969746, 2130969747, 2130969804, 2130969805};
    public static int SettingsItemView_primary_font_color;
    public static int SettingsItemView_primary_font_size = 1;
    public static int SettingsItemView_secondary_font_color = 2;
    public static int SettingsItemView_secondary_font_size = 3;
    public static int[] SettingsSectionTitleView = {2130969806};
    public static int SettingsSectionTitleView_sectionTitle;
    public static int[] UserCallDetailsView = {2130969708};
    public static int UserCallDetailsView_pictureSize;
    /**
     * The last two groups have two entries each, so in each the first index field defaults to 0
     * and the second is 1.
     */
    public static int[] com_galvidex_textfree_call_ui_DialpadKey = {2130970015, 2130970029};
    public static int com_galvidex_textfree_call_ui_DialpadKey_textCharacters;
    public static int com_galvidex_textfree_call_ui_DialpadKey_textNumber = 1;
    public static int[] com_galvidex_textfree_call_volley_PingerNetworkImageView = {2130969566, 2130969572};
    public static int com_galvidex_textfree_call_volley_PingerNetworkImageView_maxHeightPercentage;
    public static int com_galvidex_textfree_call_volley_PingerNetworkImageView_maxWidthPercentage = 1;
}
