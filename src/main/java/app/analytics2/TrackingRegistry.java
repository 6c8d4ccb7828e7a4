/*
 * Holds the tracking parts in use in static fields, taken from a Tracking set by apply, plus fixed
 * event name constants that no set overrides.
 */
package app.analytics2;

public class TrackingRegistry {
    /**
     * Null until apply receives a set with that part; each field is replaced independently.
     */
    public static Tracking.EventNames eventNames;
    public static Tracking.NotSpecifiedValues values;
    public static Tracking.CampaignState campaignState;

    // Event names that no tracking set replaces.
    public static class Events {
        public static final String EMAIL_CHANGED_VERIFICATION = "Update_Email";
        public static final String CALL_AUTO_REPLY_ENABLED_BY_USER = "Call Autoreply ON";
        public static final String TEXT_AUTO_REPLY_ENABLED_BY_USER = "Autoreply ON";
        public static final String CUSTOM_HTML_CLOSE_CLICKED = "Custom HTML Close Clicked";
    }

    // Events logged when an inbox menu option is tapped.
    public static class Event {
        public static final String OPEN_SETTINGS = "Tapped on Settings icon";
        public static final String NEW_MESSAGE = "Tapped on New Message icon";
        public static final String OPEN_DIALPAD = "Tapped on Dialpad icon";
        public static final String OPEN_CONTACTS = "Tapped on Contacts icon";
    }

    // Takes over every non-null part of the given tracking set
    public static void apply(Tracking custom) {
        // A null set leaves all three fields as they were; a null part leaves only that field
        // unchanged, so parts of two sets can end up mixed.
        if (custom != null) {
            if (custom.eventNames != null) {
                eventNames = custom.eventNames;
            }
            if (custom.values != null) {
                values = custom.values;
            }
            if (custom.campaignState != null) {
                campaignState = custom.campaignState;
            }
        }
    }
}
