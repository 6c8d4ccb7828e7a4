package com.galvidex.textfree.call.push

/**
 * Defines the push feature codes available in the system
 * */
enum class PushFeatureCode(val code: String) {

    /**
     * Push feature code value for incoming messages
     */
    INCOMING_MESSAGE("im"),

    /**
     * Push feature code value for incoming calls
     */
    INCOMING_CALL("ic"),

    /**
     * Push feature code value for missed calls
     */
    MISSED_CALL("mc"),

    /**
     * Push feature code value for voicemail receipts
     */
    VOICEMAIL_RECEIPT("vm"),

    /**
     * Push feature code value for phone registrations
     */
    PHONE_REGISTRATION("pr"),

    /**
     * Push feature code value for message status updates
     */
    MESSAGE_STATUS_UPDATE("su"),

    /**
     * Push feature code value for incoming RMS messages
     */
    INCOMING_RMS_MESSAGE("rs"),

    /**
     * Push feature code value for test push notifications
     */
    TEST_PUSH_NOTIFICATION("tp"),

    /**
     * Push feature code value for flagship group messages
     */
    FLAGSHIP_GROUP("fm"),

    /**
     * Push feature code value for flagship group updates
     */
    FLAGSHIP_GROUP_SYSTEM("fs"),

    /**
     * Push feature code value for BSM messages
     */
    BSM_MESSAGE("bsm"),

    /**
     * Push feature code value for uploading log files
     */
    UPLOAD_LOG_FILE("ul"),

    /**
     * Push feature code value when assigned phone number is changed
     */
    ASSIGNED_PHONE_CHANGED("apc"),

    /**
     * Push feature code value for the end of a call
     * */
    END_OF_CALL("eoc"),

    /**
     * Push feature code value for the name of an incoming sideline call
     * */
    SIDELINE_INCOMING_CALL_NAME("sicn"),

    /**
     * Push feature code value for account hold
     * */
    ACCOUNT_HOLD("pay"),

    /**
     * Push feature code value for account status request response
     */
    ACCOUNT_STATE_CHANGED("asc"),

    /**
     * Push feature code value for mark all as read
     */
    MARK_ALL_READ("mar"),

    /**
     * Push feature code value for update the status of the conversation between NORMAL/DELETED/SPAM
     */
    CONVERSATION_STATUS_UPDATE("cu"),

    /**
     * Push feature code value for when user's account is blocked.
     */
    ACCOUNT_BLOCK_STATE_CHANGED("absc")

    /**
     * The semicolon ends the entry list so the companion object can follow.
     */
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive. Null or blank codes return null without scanning.
         */
        fun findByCode(code: String?): PushFeatureCode? {
            if (code.isNullOrBlank())
                return null

            // The first entry with an equal code wins, so codes must stay unique. A duplicate
            // would hide the later entry.
            return entries.firstOrNull { it.code == code }
        }

        @JvmStatic
        fun find(code: String?): PushFeatureCode? = findByCode(code)
    }
}
