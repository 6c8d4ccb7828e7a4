package tv.melsadex.adserver.adData.components;

import common.Serialized;

/**
 * The close button class
 */
public class CloseButton {
    // Fields
    @Serialized(value = "display") protected boolean mDisplay = true;
    /**
     * Starts null. Only the no-arg constructor sets it to 0, so the two-argument constructor with
     * a null countdown leaves it null.
     */
    @Serialized(value = "countdown") private Integer mCountdown = null;

    /**
     * Default constructor
     */
    public CloseButton() {
        mCountdown = 0;
    }

    /**
     * @param display   True or False to show or hide the close button
     * @param countdown Button countdown
     */
    public CloseButton(Boolean display, Integer countdown) {
        if (display != null) {
            mDisplay = display;
        }

        if (countdown != null) {
            mCountdown = countdown;
        }
    }

    /**
     * May return null in that case; unboxing the result into an int would then throw.
     */
    public Integer getCountdown() {
        return mCountdown;
    }

    public boolean isDisplay() {
        return mDisplay;
    }

    public void setCountdown(int countdown) {
        mCountdown = countdown;
    }

    public void setDisplay(boolean display) {
        mDisplay = display;
    }

    @Override public String toString() {
        // A null countdown prints as 0, the same as the no-arg default.
        return "CloseButton{" + "mDisplay=" + mDisplay + "mCountdown=" + (mCountdown == null ? "0" : mCountdown) + '}';
    }
}
