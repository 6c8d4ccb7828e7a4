/*
 * Holds end-screen settings read through @Serialized fields, with defaults for both buttons,
 * autoclose true, countdown 6 and type simple. The constructor replaces each default only for a
 * non-null argument. The button setters copy into the existing button objects instead of replacing
 * them.
 */
package tv.melsadex.adserver.adData.components;

import common.Serialized;

/**
 * The endscreen class
 */
public class EndScreen {
    // Constants
    public static final String CALL_TYPE_LEARN_MORE = "learnMore";
    public static final String CALL_TYPE_SHOP_NOW = "shopNow";
    public static final String CALL_TYPE_SUBSCRIBE = "subscribe";
    public static final String CALL_TYPE_CONTACT_US = "contactUs";
    public static final String CALL_TYPE_BOOK_NOW = "bookNow";
    public static final String CALL_TYPE_DOWNLOAD = "download";
    public static final String CALL_TYPE_WATCH_MORE = "watchMore";
    public static final String TYPE_SIMPLE = "simple";

    // Fields
    @Serialized(value = "replayButton") private EndscreenReplayButton mReplayButton = new EndscreenReplayButton();
    @Serialized(value = "callButton") private EndscreenCallButton mCallButton = new EndscreenCallButton();
    @Serialized(value = "autoClose") private Boolean mAutoclose = true;
    @Serialized(value = "countdown") private int mCountdown = 6;
    @Serialized(value = "type") private String mType = TYPE_SIMPLE;

    public EndScreen() {
    }

    /**
     * @param replayButton Replay button
     * @param callButton   Call to action button
     * @param autoclose    Whether the endscreen closes automatically
     * @param countdown    The endscreen countdown
     * @param type         the type
     */
    public EndScreen(EndscreenReplayButton replayButton, EndscreenCallButton callButton, Boolean autoclose, Integer countdown, String type) {
        // The constructor keeps the given button instance itself, unlike setReplayButton and
        // setCallButton, which copy into the current one.
        if (replayButton != null) {
            mReplayButton = replayButton;
        }

        if (callButton != null) {
            mCallButton = callButton;
        }

        if (autoclose != null) {
            mAutoclose = autoclose;
        }

        if (countdown != null) {
            mCountdown = countdown;
        }

        if (type != null) {
            mType = type;
        }
    }

    /**
     * May return null, since setAutoclose accepts null.
     */
    public Boolean getAutoclose() {
        return mAutoclose;
    }

    public EndscreenCallButton getCallButton() {
        return mCallButton;
    }

    public int getCountdown() {
        return mCountdown;
    }

    public EndscreenReplayButton getReplayButton() {
        return mReplayButton;
    }

    public String getType() {
        return mType;
    }

    public void setAutoclose(Boolean autoclose) {
        mAutoclose = autoclose;
    }

    /**
     * Copies only non-empty fields, and a null argument changes nothing. For example, a button
     * with mText "" and mType "shopNow" keeps the old text and sets the type to shopNow.
     */
    public void setCallButton(EndscreenCallButton callButton) {
        mCallButton.copy(callButton);
    }

    public void setCountdown(int countdown) {
        mCountdown = countdown;
    }

    /**
     * A null argument or an empty text leaves the current replay text unchanged.
     */
    public void setReplayButton(EndscreenReplayButton replayButton) {
        mReplayButton.copy(replayButton);
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override public String toString() {
        return "EndScreen{" + "mReplayButton=" + mReplayButton + " mCallButton=" + mCallButton + " mAutoclose=" + mAutoclose + " mCountdown=" + mCountdown + " mType=" + mType + '}';
    }
}
