package tv.melsadex.adserver.adData.components;

import android.text.TextUtils;

import common.Serialized;

/**
 * This class wraps the endscreen replay button
 */
public class EndscreenReplayButton {
    // Constants
    public static final String DEFAULT_REPLAY_TEXT = "Replay";

    @Serialized(value = "text") public String mText =  DEFAULT_REPLAY_TEXT;

    /**
     * Copies button
     *
     * @param button used to copy the attributes from
     */
    public void copy(EndscreenReplayButton button) {
        // A null source, or one with null or empty text, keeps the current text, which defaults to
        // "Replay".
        if (button == null) {
            return;
        }

        if (!TextUtils.isEmpty(button.mText)) {
            mText = button.mText;
        }
    }
}
