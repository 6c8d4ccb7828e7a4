// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.events;

import com.braze.models.FeatureFlag;
import java.util.ArrayList;
import java.util.List;

/** The feature flags now in force. */
public class FeatureFlagsUpdatedEvent {
    private final List<FeatureFlag> featureFlags;

    public FeatureFlagsUpdatedEvent(List<FeatureFlag> featureFlags) {
        this.featureFlags = new ArrayList<>(featureFlags);
    }

    public List<FeatureFlag> getFeatureFlags() {
        return featureFlags;
    }
}
