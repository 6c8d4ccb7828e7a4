/*
 * Holds placement settings filled through setters; enabled, duration and label can be read back,
 * while offset and level have setters only and no getter here.
 */
package app.model;

public class PlacementOptions {
    private boolean enabled;
    private int duration;
    private int offset;
    private String label;
    private int level;

    public int getDuration() {
        return duration;
    }


    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
