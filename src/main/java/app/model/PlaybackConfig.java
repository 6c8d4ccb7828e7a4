/*
 * Holds playback settings set only in the constructor; priority, repeatable and muted are the only
 * ones with getters.
 */
package app.model;

public class PlaybackConfig {
    private boolean muted;
    private int delaySeconds;
    private int durationSeconds;
    private boolean skippable;
    private int priority;
    private boolean repeatable;

    /**
     * Arguments come in a different order from the fields: priority, repeatable, muted, delay,
     * duration, skippable.
     */
    public PlaybackConfig(int priority, boolean repeatable, boolean muted, int delay, int duration, boolean skippable) {
        this.muted = muted;
        this.delaySeconds = delay;
        this.durationSeconds = duration;
        this.skippable = skippable;
        this.priority = priority;
        this.repeatable = repeatable;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public boolean isMuted() {
        return muted;
    }
}
