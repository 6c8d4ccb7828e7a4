/*
 * Lists the full-screen ad opportunities, each with the name returned by toString, a default
 * capping interval in seconds, and the remote-config key that can override that default.
 */
package app.fullscreen;

public enum FullScreenOpportunity {
    OUTGOING_CALL("OutgoingCall", 600, "fullScreenAfterOutgoingCallCap"),
    INCOMING_CALL("IncomingCall", 600, "fullScreenAfterIncomingCallCap"),
    /**
     * The 1800-second default here is three times the 600 seconds used for either call
     * opportunity.
     */
    CONVERSATION_TO_INBOX("ConversationToInbox", 1800, "fullScreenConversationToInboxCap");

    private String value;
    private int displayTimeDifferenceInSeconds;
    private String cappingConfigKey;

    FullScreenOpportunity(String value, int displayTimeDifferenceInSeconds, String cappingConfigKey) {
        this.value = value;
        this.displayTimeDifferenceInSeconds = displayTimeDifferenceInSeconds;
        this.cappingConfigKey = cappingConfigKey;

    }

    public String getCappingConfigKey() {
        return this.cappingConfigKey;
    }

    public int getDisplayTimeDifferenceInSeconds() {
        return displayTimeDifferenceInSeconds;
    }

    @Override
    public String toString() {
        return value;
    }
}
