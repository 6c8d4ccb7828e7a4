/*
 * Holds one display flag that defaults to false, unlike ProgressBarMelsadex, and its field has no
 * @Serialized annotation.
 */
package tv.melsadex.adserver.adData.components;

/**
 * The timerMelsadex class
 */
public class TimerMelsadex {
    private boolean mDisplay = false;

    public TimerMelsadex() {
    }

    /**
     * @param display True to display timer
     */
    public TimerMelsadex(boolean display) {
        mDisplay = display;
    }

    public boolean isDisplay() {
        return mDisplay;
    }

    public void setDisplay(boolean display) {
        mDisplay = display;
    }

    @Override public String toString() {
        return "Timer{" + "mDisplay=" + mDisplay + '}';
    }
}
