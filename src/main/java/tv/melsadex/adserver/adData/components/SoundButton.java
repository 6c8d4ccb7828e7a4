/*
 * Holds sound button settings read through @Serialized fields: display true, countdown 0 and type
 * mute by default. The constructor overrides each value only for a non-null argument, and setType
 * accepts any string, not just the two constants.
 */
package tv.melsadex.adserver.adData.components;

import common.Serialized;

/**
 * The soundButton class
 */
public class SoundButton {
    // Constants
    public static final String TYPE_MUTE = "mute";
    public static final String TYPE_VUMETER = "equalizer";

    // Fields
    @Serialized(value = "display") private Boolean mDisplay = true;
    @Serialized(value = "countdown") private Integer mCountdown = 0;
    @Serialized(value = "type") private String mType = TYPE_MUTE;

    public SoundButton() {
    }

    /**
     * @param display   True to display the soundButton
     * @param countdown the soundButton countdown
     * @param type      the type, such as mute or equalizer
     */
    public SoundButton(Boolean display, Integer countdown, String type) {
        if (display != null) {
            mDisplay = display;
        }

        if (countdown != null) {
            mCountdown = countdown;
        }

        if (type != null) {
            mType = type;
        }
    }

    /**
     * mCountdown is an Integer, so if it holds null the unboxing here throws NullPointerException.
     */
    public int getCountdown() {
        return mCountdown;
    }

    public String getType() {
        return mType;
    }

    /**
     * The same unboxing applies to the Boolean mDisplay.
     */
    public boolean isDisplay() {
        return mDisplay;
    }

    public void setCountdown(int countdown) {
        mCountdown = countdown;
    }

    public void setDisplay(boolean display) {
        mDisplay = display;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override public String toString() {
        return "SoundButton{" + "mDisplay=" + mDisplay + "mCountdwon=" + mCountdown + "mType=" + mType + '}';
    }
}
