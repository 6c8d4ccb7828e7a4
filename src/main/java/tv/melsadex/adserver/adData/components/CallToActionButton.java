package tv.melsadex.adserver.adData.components;

import common.Serialized;

/**
 * The call to action button class
 */
public class CallToActionButton {
    // Constants
    public static final String CALL_TO_ACTION_DEFAULT = "Learn More";

    // Fields
    @Serialized(value = "display") protected boolean mDisplay = true;
    /**
     * Defaults stay in place when the serialized data or the constructor omits a field: display
     * true, countdown 3, text CALL_TO_ACTION_DEFAULT.
     */
    @Serialized(value = "countdown") private int mCountdown = 3;
    @Serialized(value = "text") private String mText = CALL_TO_ACTION_DEFAULT;

    public CallToActionButton() {
    }

    /**
     * @param display   True or False to show or hide the button
     * @param countdown Button countdown
     * @param text      Button text
     */
    public CallToActionButton(Boolean display, Integer countdown, String text) {
        // A null argument keeps the default. For example, (null, 5, null) gives a displayed button
        // with countdown 5 and text "Learn More".
        if (display != null) {
            mDisplay = display;
        }

        if (countdown != null) {
            mCountdown = countdown;
        }

        if (text != null) {
            mText = text;
        }
    }

    public int getCountdown() {
        return mCountdown;
    }

    public String getText() {
        return mText;
    }

    public boolean isDisplay() {
        return mDisplay;
    }

    public void setCountdown(int countdown) {
        mCountdown = countdown;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override public String toString() {
        return "CallToActionButton{" + "mDisplay=" + mDisplay + "mCountdown=" + mCountdown + "mText=" + mText + '}';
    }
}
