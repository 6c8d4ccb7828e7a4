// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.models;

/** A named switch. */
public class FeatureFlag {
    private final String id;
    private final boolean enabled;
    private final String trackingString;

    public FeatureFlag(String id, boolean enabled) {
        this(id, enabled, null);
    }

    public FeatureFlag(String id, boolean enabled, String trackingString) {
        this.id = id;
        this.enabled = enabled;
        this.trackingString = trackingString;
    }

    public String getId() {
        return id;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /** The string an impression of this flag is tracked under; null when it has none. */
    public String getTrackingString() {
        return trackingString;
    }

    /** A copy of this flag. */
    public FeatureFlag deepcopy() {
        return new FeatureFlag(id, enabled, trackingString);
    }
}
