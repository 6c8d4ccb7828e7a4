/*
 * Holds one display flag, true by default, set through the constructor or setDisplay. Unlike its
 * sibling components, its field carries no @Serialized annotation.
 */
package tv.melsadex.adserver.adData.components;

/**
 * The progressBar
 */
public class ProgressBarMelsadex {
    private boolean mDisplay = true;

    public ProgressBarMelsadex() {
    }

    /**
     * @param display True to display bar
     */
    public ProgressBarMelsadex(boolean display) {
        mDisplay = display;
    }

    public boolean isDisplay() {
        return mDisplay;
    }

    public void setDisplay(boolean display) {
        mDisplay = display;
    }

    @Override public String toString() {
        return "ProgressBar{" + "mDisplay=" + mDisplay + '}';
    }
}
