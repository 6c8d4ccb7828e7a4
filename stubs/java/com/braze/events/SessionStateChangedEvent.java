// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.events;

/** A session began or ended. */
public class SessionStateChangedEvent {
    public enum ChangeType {
        SESSION_STARTED,
        SESSION_ENDED
    }

    private final String sessionId;
    private final ChangeType eventType;

    public SessionStateChangedEvent(String sessionId, ChangeType eventType) {
        this.sessionId = sessionId;
        this.eventType = eventType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public ChangeType getEventType() {
        return eventType;
    }
}
