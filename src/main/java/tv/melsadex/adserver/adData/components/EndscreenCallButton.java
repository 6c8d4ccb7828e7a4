package tv.melsadex.adserver.adData.components;

import android.text.TextUtils;

import common.Serialized;

/**
 * This class wraps the endscreen call button
 */
public class EndscreenCallButton {
    // Constants
    public static final String DEFAULT_CALLBUTTON_TEXT = "Learn More";
    /**
     * Same value as EndScreen.CALL_TYPE_LEARN_MORE.
     */
    public static final String DEFAULT_CALLBUTTON_TYPE = "learnMore";

    @Serialized(value = "text") public String mText =  DEFAULT_CALLBUTTON_TEXT;
    @Serialized(value = "type") public String mType =  DEFAULT_CALLBUTTON_TYPE;

    /**
     * Copies button
     *
     * @param button used to copy the attributes from
     */
    public void copy(EndscreenCallButton button) {
        // A null source leaves this button unchanged.
        if (button == null) {
            return;
        }

        // Null or empty text and type are skipped, so a partial source overrides only the fields
        // it actually carries.
        if (!TextUtils.isEmpty(button.mText)) {
            mText = button.mText;
        }

        if (!TextUtils.isEmpty(button.mType)) {
            mType = button.mType;
        }
    }
}
