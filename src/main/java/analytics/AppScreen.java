/*
 * Links each app screen to the simple class name of its activity and to a display name. fromString
 * resolves a class name to its constant. toString returns the display name, so concatenating a
 * constant yields, for example, "Get Minutes" instead of GET_MINUTES.
 */
package analytics;

import android.text.TextUtils;

public enum AppScreen {
    INBOX("InboxActivity", "Inbox"),
    CONVERSATION("ConversationActivity", "Conversation view"),
    BSM_CONVERSATION("AdvertisementConversationActivity", "Conversation view"),
    FAVORITES("MainScreen", "Favorites"),
    GET_MINUTES("GetMinutes", "Get Minutes"),
    VOICEMAIL_TRANSCRIPT("VoicemailTranscriptActivity", "Voicemail Transcript"),
    SETTINGS("Options", "Settings"),
    MANAGE_GREETINGS("ManageItemsActivity", "Manage Greetings"),
    HELP("HelpActivity", "Help"),
    CONTACTS("SearchContacts", "Contacts"),
    CONTACT_DETAILS("ContactDetailsActivity", "Contact Details");

    private String simpleClassName; // used to match class name with enum
    private String displayName; // user-facing screen name

    AppScreen(String simpleClassName, String displayName) {
        this.simpleClassName = simpleClassName;
        this.displayName = displayName;
    }

    public String getSimpleClassName() {
        return simpleClassName;
    }

    /**
     * Returns the AppScreen whose simple class name matches, or null if not found
     */
    public static AppScreen fromString(String simpleClassName) {
        for (AppScreen screen: AppScreen.values()) {
            // The match is exact and case-sensitive, and a null or unknown name returns null.
            if (screen != null && !TextUtils.isEmpty(screen.getSimpleClassName()) && screen.getSimpleClassName().equals(simpleClassName)) {
                return screen;
            }
        }
        return null;
    }

    /**
     * CONVERSATION and BSM_CONVERSATION share one display name, so use name() when the two screens
     * must be told apart.
     */
    @Override
    public String toString() {
        return displayName;
    }

}
