package tv.melsadex.adserver.adData.components;

import common.Serialized;

/**
 * The label class
 */
public class Label {
    // Constants
    public static final String ADVERTISING_DEFAULT = "Advertising";

    // Fields
    @Serialized(value = "display") private Boolean mDisplay = true;
    /**
     * Defaults: display true, text ADVERTISING_DEFAULT.
     */
    @Serialized(value = "text") private String mText = ADVERTISING_DEFAULT;

    public Label() {
    }

    /**
     * @param display   True to display label
     * @param text      The text that will appear inside the label
     */
    public Label(Boolean display, String text) {
        // A null argument keeps the default. For example, (false, null) hides a label that still
        // reads "Advertising".
        if (display != null) {
            mDisplay = display;
        }

        if (text != null) {
            mText = text;
        }
    }

    public String getText() {
        return mText;
    }

    /**
     * Unboxes mDisplay. The constructor and setter shown never store null in it.
     */
    public boolean isDisplay() {
        return mDisplay;
    }

    public void setDisplay(boolean display) {
        mDisplay = display;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override public String toString() {
        return "Label{" + "mDisplay=" + mDisplay + "mText=" + mText + '}';
    }
}
