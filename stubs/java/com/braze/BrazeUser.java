// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze;

import com.braze.models.outgoing.AttributionData;
import java.util.HashMap;
import java.util.Map;

/** The current user, kept in memory. */
public class BrazeUser {
    private String userId;
    private AttributionData attributionData;
    private final Map<String, Object> customAttributes = new HashMap<>();

    public String getUserId() {
        return userId;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean setAttributionData(AttributionData attributionData) {
        this.attributionData = attributionData;
        return true;
    }

    public AttributionData getAttributionData() {
        return attributionData;
    }

    public boolean setCustomUserAttribute(String key, Object value) {
        customAttributes.put(key, value);
        return true;
    }

    public boolean unsetCustomUserAttribute(String key) {
        return customAttributes.remove(key) != null;
    }
}
