/*
 * Publishes a fixed table of named int values through public static fields of one final class,
 * each field set once by the static initializer when the class is first initialized. The fields
 * are not final, so none is a compile-time constant: callers read the stored value at run time
 * instead of having a copy compiled into their own class files. A number changed here therefore
 * reaches callers without recompiling them, but none of these names can be used as a switch case
 * label. Nothing in the class reads, combines or checks the values.
 */
package app.resources2;

/**
 * Final and holding only static members, so every value is reached as ResAttr.name and no subclass
 * can hide a field with one of its own.
 */
public final class ResAttr {
    /**
     * Every declaration leaves the field at the int default of 0 until the static block runs; a
     * field declared here without a matching assignment below would stay 0 for every caller.
     */
    public static int characterKeysTextColor;
    public static int characterKeysTextSize;
    public static int checked;
    public static int colorAction;
    public static int colorActionAlpha;
    public static int colorActionPressed;
    public static int colorBackground;
    public static int colorButtonPrimary;
    public static int colorButtonPrimaryDisabled;
    public static int colorButtonPrimaryText;
    public static int colorCallEnd;
    public static int colorCallFailed;
    public static int colorCallMissed;
    public static int colorCardBackground;
    public static int colorContactBlocked;
    public static int colorContactDelete;
    public static int colorDisabled;
    public static int colorDivider;
    public static int colorDrawerBackground;
    public static int colorExperimental;
    public static int colorIconComposeArea;
    public static int colorIconTint;
    public static int colorIconTintDisabled;
    public static int colorIconTintSecondary;
    public static int colorMessageInboundBackground;
    public static int colorMessageInboundText;
    public static int colorMessageOutboundBackground;
    public static int colorMessageRead;
    public static int colorMessageUnread;
    public static int colorPreview;
    public static int colorProfileBackground;
    public static int colorProfileForeground;
    public static int colorSearchBackground;
    public static int colorSelectedDrawerBackground;
    public static int colorSubsectionBackground;
    public static int colorSysControls;
    public static int colorText;
    public static int colorTextDialog;
    public static int colorTextError;
    public static int colorTextHint;
    public static int colorTextInputBackground;
    public static int colorTextSecondary;
    public static int colorTextToast;
    public static int colorToolbarAction;
    public static int colorToolbarBackground;
    public static int description;
    public static int disabled;
    public static int dividerColor;
    public static int dividerVisibility;
    public static int experimental;
    public static int indeterminateDrawable;
    public static int keyForegroundDrawable;
    public static int keypadBackgroundColor;
    public static int maxHeight;
    public static int numberKeysTextColor;
    public static int numberKeysTextSize;
    public static int preview;
    public static int profileBackground;
    public static int selectedDrawable;
    public static int testName;
    public static int title;
    public static int toolbarStyle;
    public static int unselectedDrawable;
    static {
        ResAttr.characterKeysTextColor = 2130968821;
        ResAttr.characterKeysTextSize = 2130968822;
        // Numbers are not consecutive by name: checked holds 2130968828 while the next entry,
        // colorAction, jumps to 2130968896, so one entry's value cannot be worked out from its
        // neighbour's.
        ResAttr.checked = 2130968828;
        // colorAction, colorActionAlpha and colorActionPressed take three consecutive values,
        // 2130968896 to 2130968898.
        ResAttr.colorAction = 2130968896;
        ResAttr.colorActionAlpha = 2130968897;
        ResAttr.colorActionPressed = 2130968898;
        ResAttr.colorBackground = 2130968903;
        ResAttr.colorButtonPrimary = 2130968906;
        ResAttr.colorButtonPrimaryDisabled = 2130968907;
        ResAttr.colorButtonPrimaryText = 2130968908;
        ResAttr.colorCallEnd = 2130968909;
        ResAttr.colorCallFailed = 2130968910;
        ResAttr.colorCallMissed = 2130968911;
        ResAttr.colorCardBackground = 2130968912;
        ResAttr.colorContactBlocked = 2130968915;
        ResAttr.colorContactDelete = 2130968916;
        ResAttr.colorDisabled = 2130968921;
        ResAttr.colorDivider = 2130968922;
        ResAttr.colorDrawerBackground = 2130968923;
        ResAttr.colorExperimental = 2130968926;
        ResAttr.colorIconComposeArea = 2130968934;
        ResAttr.colorIconTint = 2130968935;
        ResAttr.colorIconTintDisabled = 2130968936;
        ResAttr.colorIconTintSecondary = 2130968937;
        ResAttr.colorMessageInboundBackground = 2130968938;
        ResAttr.colorMessageInboundText = 2130968939;
        ResAttr.colorMessageOutboundBackground = 2130968940;
        ResAttr.colorMessageRead = 2130968941;
        ResAttr.colorMessageUnread = 2130968942;
        ResAttr.colorPreview = 2130968966;
        ResAttr.colorProfileBackground = 2130968975;
        ResAttr.colorProfileForeground = 2130968976;
        ResAttr.colorSearchBackground = 2130968978;
        ResAttr.colorSelectedDrawerBackground = 2130968984;
        ResAttr.colorSubsectionBackground = 2130968985;
        ResAttr.colorSysControls = 2130968997;
        // The nine entries from colorText to colorToolbarBackground form one unbroken run,
        // 2130969002 through 2130969010, and the next name, description, jumps to 2130969112.
        ResAttr.colorText = 2130969002;
        ResAttr.colorTextDialog = 2130969003;
        ResAttr.colorTextError = 2130969004;
        ResAttr.colorTextHint = 2130969005;
        ResAttr.colorTextInputBackground = 2130969006;
        ResAttr.colorTextSecondary = 2130969007;
        ResAttr.colorTextToast = 2130969008;
        ResAttr.colorToolbarAction = 2130969009;
        ResAttr.colorToolbarBackground = 2130969010;
        ResAttr.description = 2130969112;
        ResAttr.disabled = 2130969123;
        ResAttr.dividerColor = 2130969126;
        ResAttr.dividerVisibility = 2130969133;
        ResAttr.experimental = 2130969211;
        ResAttr.indeterminateDrawable = 2130969345;
        ResAttr.keyForegroundDrawable = 2130969396;
        ResAttr.keypadBackgroundColor = 2130969400;
        ResAttr.maxHeight = 2130969565;
        ResAttr.numberKeysTextColor = 2130969667;
        ResAttr.numberKeysTextSize = 2130969668;
        ResAttr.preview = 2130969744;
        ResAttr.profileBackground = 2130969748;
        ResAttr.selectedDrawable = 2130969813;
        ResAttr.testName = 2130969971;
        ResAttr.title = 2130970066;
        ResAttr.toolbarStyle = 2130970084;
        // The last and largest value; once this store finishes the class is fully initialized and
        // no later step in it touches any field again.
        ResAttr.unselectedDrawable = 2130970128;
    }
}
