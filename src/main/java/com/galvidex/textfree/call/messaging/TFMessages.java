/*
 * Gives each app event, request and notification in the call and messaging layer an int message
 * code, and stores readable text for some of those codes in the whatDescriptions table that the
 * class gets from MessageHelper. The codes are public static final compile-time constants, so
 * other classes use them without an instance or any setup. The text exists only after
 * initDescriptions has run. Values fall in the 2000s, 3000s, 4000s and 6000s, and no two constants
 * in this class share a value. Because the constants are compile-time values, Java copies them
 * into the classes that use them, so changing a number means recompiling those classes.
 */
package com.galvidex.textfree.call.messaging;

import com.galvidex.common.messaging.MessageHelper;

/**
 * Class containing names of Message tags and their descriptions.
 *
 */
public class TFMessages extends MessageHelper
{
    /*
    WHAT ID definitions
    */

    // App Events
    public static final int WHAT_SEND_MESSAGE = 2015;
    /**
     * Codes are not kept in numeric order: WHAT_BLOCKED_STATUS_UPDATED, 2155, sits between 2016
     * and 2019. To pick a free number for a new code, check every value here rather than adding
     * one to the line above.
     */
    public static final int WHAT_READ_MESSAGES = 2016;
    public static final int WHAT_BLOCKED_STATUS_UPDATED = 2155;

    public static final int WHAT_EMAIL_DEBUG_INFO = 2019;
    /**
     * WHAT_EMAIL_DEBUG_INFO gets text in initDescriptions, but this SIP variant gets none.
     */
    public static final int WHAT_EMAIL_DEBUG_INFO_SIP = 2047;

    public static final int WHAT_UPLOAD_IMAGE = 2025;

    public static final int WHAT_THUMB_LOAD = 2026;

    public static final int WHAT_POST_LOG_EVENT = 2029;

    /**
     * In this pair GET comes first, with 2117 and 2118. The phone register pair uses POST 2064 and
     * GET 2065, and the tone assignment pair uses POST 2079 and GET 2080. Within a pair, the lower
     * number does not tell you which one is GET.
     */
    public static final int WHAT_GET_REGISTRATION_FIELDS  = 2117;
    public static final int WHAT_POST_REGISTRATION_FIELDS = 2118;

    public static final int WHAT_GET_COMMUNICATIONS = 2089;
    public static final int WHAT_POST_COMMUNICATIONS = 2090;

    public static final int WHAT_GET_INVITE_MESSAGE = 2108;

    public static final int WHAT_ENUM = 2087;

    public static final int WHAT_UPLOAD_PROFILE_IMAGE = 2083;
    public static final int WHAT_SKU_SET = 2114;

    public static final int WHAT_POST_BLOCK_NUMBER = 2009;

    public static final int WHAT_LOCALE_CHANGED = 2088;

    public static final int WHAT_SIP = 2036;
    public static final int WHAT_PHONE_NETWORK_QUALITY = 2037;

    public static final int WHAT_CALL_STATE = 2038;

    public static final int WHAT_LOG_CALL = 2045;

    public static final int WHAT_GET_VOICEMAIL = 2055;

    public static final int WHAT_GET_PHONE_REGISTER = 2065;
    /**
     * POST takes the lower number here, the reverse of the registration-field pair.
     */
    public static final int WHAT_POST_PHONE_REGISTER = 2064;

    public static final int WHAT_DELETE_MESSAGES = 2069;
    public static final int WHAT_CONTACT_SYNC_ENDED = 2071;
    public static final int WHAT_VOICEMAIL_STARTED = 2074;

    public static final int WHAT_GET_TONE_ASSIGNMENT = 2080;
    public static final int WHAT_POST_TONE_ASSIGNMENT = 2079;
    public static final int WHAT_POST_TONE = 2113;
    /**
     * The tone pair runs POST 2113 after GET 2112, but the assignment pair above puts POST first
     * at 2079.
     */
    public static final int WHAT_GET_TONE = 2112;
    public static final int WHAT_TONE_PURCHASE = 2081;
    /**
     * WHAT_STOP_AUDIO gets no text from initDescriptions. Neither do WHAT_SEND_NATIVE_MESSAGE
     * below or WHAT_VOICEMAIL_STARTED above.
     */
    public static final int WHAT_STOP_AUDIO = 2082;
    public static final int WHAT_SEND_NATIVE_MESSAGE = 2093;
    public static final int WHAT_PHONE_POST_NUMBER = 2095;
    public static final int WHAT_PHONE_GET_NUMBER = 2096;

    public static final int WHAT_VOICE_BEGIN_LOG = 2102;
    public static final int WHAT_LOG_CALL_ESTABLISHED = 2103;
    public static final int WHAT_LOG_CALL_ONGOING = 2104;
    /**
     * WHAT_NATIVE_CALL_STATE, 2068, is declared after the three voice log codes (2102 to 2104) but
     * is lower than all of them.
     */
    public static final int WHAT_NATIVE_CALL_STATE = 2068;

    /**
     * initDescriptions stores "Delete Conversation Items Async" for 2107, so the readable text for
     * this code speaks of deleting.
     */
    public static final int WHAT_CONVERSATION_ITEMS_ASYNC = 2107;
    public static final int WHAT_VOICE_FEEDBACK = 2110;

    public static final int WHAT_PHONE_OFFER = 2116;
    public static final int WHAT_ERROR_REPORT = 2111;

    // Show number verified dialog
    public static final int WHAT_SHOW_NUMBER_VERIFIED_DIALOG = 2123;

    public static final int WHAT_CHECK_ONE_NUMBER_PINGER_NETWORK_POST = 2124;
    public static final int WHAT_CHECK_MULTIPLE_NUMBERS_PINGER_NETWORK_POST = 2125;

    public static final int WHAT_LOGOUT_ACCOUNT_REQUEST = 2138;

    public static final int WHAT_BSM_REPORTING = 2144;
    /**
     * WHAT_LOG_LEVEL_CHANGED, 2142, is declared after 2144 and gets no text in initDescriptions.
     */
    public static final int WHAT_LOG_LEVEL_CHANGED = 2142;
    public static final int WHAT_TEST_PUSH_NOTIFICATION_TRACKING = 2148;
    public static final int WHAT_RECEIVED_PUSH_NOTIFICATION_TRACKING = 2150;

    public static final int WHAT_NO_INTERNET_CONNECTION = 2151;

    public static final int WHAT_VOICE_INITIALIZED = 2152;
    public static final int WHAT_GET_USERNAME = 2153;

    public static final int WHAT_PAUSE_AUDIO = 2154;

    public static final int WHAT_PERF_EVENT = 2164;

    /**
     * WHAT_INCOMING_CALL gets no text, and neither do WHAT_VOICE_INITIALIZED and WHAT_PAUSE_AUDIO
     * above it.
     */
    public static final int WHAT_INCOMING_CALL = 2165;

    public static final int WHAT_LOG_INFO = 2170;

    public static final int WHAT_SIP_CONNECT_P2P = 2171;

    public static final int WHAT_PTAPI_SOUND_CHANGED = 2172;
    public static final int WHAT_GET_CALL_REDIRECT = 2173;
    public static final int WHAT_POST_CALL_REDIRECT = 2174;
    /**
     * WHAT_PHONE_RESERVE, 2177, gets no text, unlike the call-redirect and subscription codes
     * around it.
     */
    public static final int WHAT_PHONE_RESERVE = 2177;
    public static final int WHAT_POST_SUBSCRIPTION = 2180;
    public static final int WHAT_GET_SUBSCRIPTION = 2181;

    /**
     * This code takes a 4000s value while it sits among 2100s codes. The lines after it return to
     * the 2100s, starting at 2179.
     */
    public static final int WHAT_SHOW_CALL_CONTEXT_MENU = 4013;


    /**
     * 2179 fills the gap between WHAT_PHONE_RESERVE, 2177, and WHAT_POST_SUBSCRIPTION, 2180.
     */
    public static final int WHAT_POST_LOG_CALL_DELAY = 2179;
    public static final int WHAT_POST_AUTOREPLY = 2186;
    public static final int WHAT_GET_OBRITRA = 2185;
    public static final int WHAT_GET_VOICEMAIL_GREETINGS = 2188;
    public static final int WHAT_POST_GREETING2 = 2189;
    public static final int WHAT_POST_UPLOAD_MEDIA = 2190;

    public static final int WHAT_DELETE_GREETINGS   = 2191;

    /**
     * WHAT_START_PTAPI_CLIENT gets no text, while WHAT_GET_MMS_CARRIER_INFO just below is stored
     * as "Get Carrier Info".
     */
    public static final int WHAT_START_PTAPI_CLIENT     = 2193;
    public static final int WHAT_GET_MMS_CARRIER_INFO = 2194;

    public static final int WHAT_GET_ASSOCIATION     = 2197;
    public static final int WHAT_SERVER_TIMESTAMP_RECEIVED = 2198;

    public static final int WHAT_POST_ENABLE_PORT_OUT = 2203;
    /**
     * WHAT_CANNOT_PLAY_AUDIO and WHAT_CANNOT_PLAY_VOICEMAIL_EXPIRED get no text. The upload,
     * download and phone-number codes between them do.
     */
    public static final int WHAT_CANNOT_PLAY_AUDIO = 2204;
    public static final int WHAT_UPLOAD_VIDEO = 2205;
    /**
     * The text stored for WHAT_MEDIA_DOWNLOADED is "Download Media Request".
     */
    public static final int WHAT_MEDIA_DOWNLOADED = 2206;
    public static final int WHAT_POST_CHANGE_PINGER_PHONE_NUMBER   = 2208;
    public static final int WHAT_SHARED_NUMBER_SIGNUP_COMPLETED = 2209;
    public static final int WHAT_CANNOT_PLAY_VOICEMAIL_EXPIRED = 2211;
    public static final int WHAT_PHONE_LIST_AVAILABLE_DNX = 2212;
    public static final int WHAT_GET_AREA_CODE = 2213;
    public static final int WHAT_UPLOAD_AUTO_REPLY_IMAGE = 2214;

    public static final int WHAT_GET_BLOCKED_CONTACTS = 2217;
    public static final int WHAT_GET_BLOCKED_CONTACTS_FINISHED = 2218;

    public static final int WHAT_DELETE_BLOCK_CONTACTS = 2219;
    public static final int WHAT_LOGIN_COMPLETED = 2220;
    /**
     * WHAT_LOGIN_COMPLETED gets text, but WHAT_REGISTRATION_COMPLETED and
     * WHAT_COMPLETION_VOICEMAIL do not.
     */
    public static final int WHAT_REGISTRATION_COMPLETED = 2221;
    public static final int WHAT_COMPLETION_VOICEMAIL = 2223;
    public static final int WHAT_SHOW_FULL_MEDIA_SCREEN = 4020;
    public static final int WHAT_SELECTED_SPAN = 4024;
    /**
     * The five reserve-number result codes plus the update code take the consecutive values 4027
     * to 4032. None of them gets text.
     */
    public static final int WHAT_RESERVE_NUMBER_UNAVAILABLE = 4027;
    public static final int WHAT_RESERVE_NUMBER_INVALID = 4028;
    public static final int WHAT_RESERVE_NUMBER_UNKNOWN_ERROR = 4029;
    public static final int WHAT_RESERVE_NUMBER_SUCCESS = 4030;
    public static final int WHAT_RESERVE_NUMBER_EXPIRED = 4031;
    public static final int WHAT_RESERVE_NUMBER_UPDATE = 4032;
    public static final int WHAT_OPEN_LINK = 4033;


    /**
     * The 3000s begin here. 3014 is declared before 3009, and 3021 before 3013. No 3000s code gets
     * text in initDescriptions.
     */
    public static final int WHAT_CONVERSATION_ITEMS_DELETED = 3014;
    public static final int WHAT_CONVERSATION_ITEMS_ADDED = 3009;
    public static final int WHAT_NATIVE_PICTURE_CHANGED = 3010;
    public static final int WHAT_NATIVE_NAME_CHANGED = 3011;
    public static final int WHAT_THREAD_UPDATED = 3021;
    public static final int WHAT_THREAD_DELETED = 3013;

    /**
     * The BSM item codes are 3007 and 3008, the info update is 3027, and the mark-read code is
     * 3030. WHAT_ORGANIZATION_NAMES_UPDATED, 3028, falls between them numerically.
     */
    public static final int WHAT_BSM_ITEMS_UPDATED = 3007;
    public static final int WHAT_BSM_ITEMS_DELETED = 3008;
    public static final int WHAT_BSM_INFOS_UPDATED = 3027;
    public static final int WHAT_BSM_ITEM_MARK_READ = 3030;
    public static final int WHAT_ORGANIZATION_NAMES_UPDATED = 3028;


    // Media updated
    public static final int WHAT_CONVERSATION_ITEM_MEDIA_OR_TEXT_UPDATED = 3022;
    public static final int WHAT_MEDIA_PATH_UPDATED = 3031;

    //Updated conversation items
    public static final int WHAT_CONVERSATION_ITEMS_UPDATED = 3019;

    // Notify on media upload and download progress
    public static final int WHAT_UPLOAD_MEDIA_PROGRESS = 4038;
    /**
     * The upload and download progress codes are adjacent at 4038 and 4039, and neither gets text.
     */
    public static final int WHAT_DOWNLOAD_MEDIA_PROGRESS = 4039;

    public static final int WHAT_CONTACT_ADDRESS_ADDED_UPDATED = 3017;

    public static final int WHAT_SHOW_RATEUS_POPUP = 4048;
    public static final int WHAT_FTP_LIMITED_CALL_NOT_ALLOWED = 4049;


    public static final int WHAT_DISPLAY_MESSAGE_SENDER_DIALOG = 4046;
    public static final int WHAT_DISMISS_CALL_FEEDBACK_SCREEN = 4043;
    @Deprecated
    public static final int WHAT_CONTACT_FAVORITED = 3032;
    @Deprecated
    public static final int WHAT_CONTACT_UNFAVORITED = 3033;

    public static final int WHAT_IMPRESSION_HANDLED = 4051;
    public static final int WHAT_VOICEMAIL_STOP_CALL_DIALOG_CLICKED = 4034;
    public static final int WHAT_VOICEMAIL_STOP_VOICEMAIL_DIALOG_CLICKED = 4035;
    /**
     * The loading dialog pair is declared dismiss first, but show has the lower value, 4008.
     */
    public static final int WHAT_DISMISS_LOADING_DIALOG = 4009;
    public static final int WHAT_SHOW_LOADING_DIALOG = 4008;

    /**
     * Of the four IAP codes, only WHAT_IAP_QUERY_INVENTORY_FAILED gets text in initDescriptions.
     */
    public static final int WHAT_IAP_PURCHASE_SUCCESS = 4037;
    public static final int WHAT_IAP_QUERY_INVENTORY_DONE = 4019;
    public static final int WHAT_IAP_QUERY_INVENTORY_FAILED = 4026;
    public static final int WHAT_IAP_PURCHASE_FAILED = 4014;
    public static final int WHAT_SHOW_CALLING_ERROR_DIALOG = 4054;
    public static final int WHAT_VOICEMAIL_SHOW_DIALOG = 4053;

    /**
     * 6001 to 6003 are consecutive and get no text. The INA codes that follow continue at 6004 to
     * 6006.
     */
    public static final int WHAT_REGISTRATION_STARTED_EVENT = 6001;
    public static final int WHAT_LOGIN_EVENT = 6002;
    public static final int WHAT_SIGNUP_EVENT = 6003;

    //INA
    public static final int WHAT_NATIVE_AD_IMPRESSION = 6004;
    public static final int WHAT_NATIVE_AD_DELETION = 6005;
    public static final int WHAT_NATIVE_AD_UPDATED = 6006;
    /**
     * Stores readable text for message codes by calling whatDescriptions.put with a code and a
     * string. Codes it does not name stay without text, including every 3000s code and most 4000s
     * codes. It only adds entries and never clears the table, so calling it again puts the same
     * pairs again. Text lookups only find these strings after this method has run; the constants
     * themselves work without it.
     */
    public static void initDescriptions()
    {
        /*
        descriptions
        */
        whatDescriptions.put(WHAT_POST_BLOCK_NUMBER, "Block Number");

        // WHAT_POST_BLOCK_NUMBER goes in first, and the rest follow neither declaration nor
        // numeric order. Each code is put exactly once and all keys differ, so no call here
        // replaces an earlier one.
        whatDescriptions.put(WHAT_SEND_MESSAGE, "Send Message");
        whatDescriptions.put(WHAT_READ_MESSAGES, "Read Message");
        whatDescriptions.put(WHAT_EMAIL_DEBUG_INFO, "Email Debug Info");
        whatDescriptions.put(WHAT_UPLOAD_IMAGE, "Upload Image");

        whatDescriptions.put(WHAT_THUMB_LOAD, "Thumbnail Load");

        whatDescriptions.put(WHAT_POST_LOG_EVENT, "Log Events to Server");

        whatDescriptions.put(WHAT_GET_COMMUNICATIONS, "Get Communications");
        whatDescriptions.put(WHAT_POST_COMMUNICATIONS, "Post Communications");

        whatDescriptions.put(WHAT_GET_INVITE_MESSAGE, "Get Invite Message");

        // The text stored for WHAT_ENUM is "Post Contacts Enum".
        whatDescriptions.put(WHAT_ENUM, "Post Contacts Enum");

        whatDescriptions.put(WHAT_LOCALE_CHANGED, "Locale Changed");

        // The text for WHAT_SIP is "Get SIP Credentials".
        whatDescriptions.put(WHAT_SIP, "Get SIP Credentials");
        whatDescriptions.put(WHAT_PHONE_NETWORK_QUALITY, "Voice Network Quality");
        whatDescriptions.put(WHAT_CALL_STATE, "Active Call State");


        whatDescriptions.put(WHAT_LOG_CALL, "Log call information");
        whatDescriptions.put(WHAT_GET_VOICEMAIL, "Get Voicemail");
        whatDescriptions.put(WHAT_GET_PHONE_REGISTER, "Get Phone Register");
        whatDescriptions.put(WHAT_POST_PHONE_REGISTER, "Post Phone Register");

        whatDescriptions.put(WHAT_DELETE_MESSAGES, "Delete Messages");
        whatDescriptions.put(WHAT_NATIVE_CALL_STATE, "Native Call State");
        whatDescriptions.put(WHAT_CONTACT_SYNC_ENDED, "Contact Sync Ended");

        whatDescriptions.put(WHAT_POST_TONE_ASSIGNMENT, "Post Tone Assignment");
        whatDescriptions.put(WHAT_GET_TONE_ASSIGNMENT, "Get Tone Assignment");
        whatDescriptions.put(WHAT_TONE_PURCHASE, "Tone Purchase");

        whatDescriptions.put(WHAT_UPLOAD_PROFILE_IMAGE, "Upload Profile Image");

        whatDescriptions.put(WHAT_PHONE_POST_NUMBER, "Post Phone Number");
        whatDescriptions.put(WHAT_PHONE_GET_NUMBER, "Get Phone Number");

        whatDescriptions.put(WHAT_VOICE_BEGIN_LOG, "Voice Begin Call Log");
        whatDescriptions.put(WHAT_LOG_CALL_ESTABLISHED, "Log Call Established");
        whatDescriptions.put(WHAT_LOG_CALL_ONGOING, "Log Call Ongoing");

        // This entry is what gives 2107 its text about deleting conversation items.
        whatDescriptions.put(WHAT_CONVERSATION_ITEMS_ASYNC, "Delete Conversation Items Async");
        whatDescriptions.put(WHAT_VOICE_FEEDBACK, "Voice Feedback");
        whatDescriptions.put(WHAT_GET_TONE, "Get Tone");
        whatDescriptions.put(WHAT_POST_TONE, "Post Tone");
        whatDescriptions.put(WHAT_SKU_SET, "SKU Set");
        whatDescriptions.put(WHAT_PHONE_OFFER, "Phone Offer");
        whatDescriptions.put(WHAT_GET_REGISTRATION_FIELDS, "Get Registration Fields");
        whatDescriptions.put(WHAT_POST_REGISTRATION_FIELDS, "Post Registration Fields");
        whatDescriptions.put(WHAT_SHOW_NUMBER_VERIFIED_DIALOG, "Show Number Verified Dialog");
        whatDescriptions.put(WHAT_CHECK_ONE_NUMBER_PINGER_NETWORK_POST, "Pinger Network Post - check one number");
        whatDescriptions.put(WHAT_CHECK_MULTIPLE_NUMBERS_PINGER_NETWORK_POST, "Pinger Network Post - check multiple numbers");
        whatDescriptions.put(WHAT_LOGOUT_ACCOUNT_REQUEST, "Logout account");
        whatDescriptions.put(WHAT_BSM_REPORTING, "BSM Reporting");
        whatDescriptions.put(WHAT_TEST_PUSH_NOTIFICATION_TRACKING, "Track Push Notification");
        // The text stored for this code speaks of a test push. The code just above is stored as
        // "Track Push Notification".
        whatDescriptions.put(WHAT_RECEIVED_PUSH_NOTIFICATION_TRACKING, "Received a test push tracking");

        whatDescriptions.put(WHAT_NO_INTERNET_CONNECTION, "No internet connection");

        whatDescriptions.put(WHAT_GET_USERNAME, "Get Username");
        whatDescriptions.put(WHAT_PERF_EVENT, "Perf Event");
        whatDescriptions.put(WHAT_LOG_INFO, "Log Info");
        whatDescriptions.put(WHAT_SIP_CONNECT_P2P, "SIP Connect P2P");
        whatDescriptions.put(WHAT_PTAPI_SOUND_CHANGED, "PTAPI Sound changed");

        whatDescriptions.put(WHAT_GET_CALL_REDIRECT, "Get Call Redirect");
        whatDescriptions.put(WHAT_POST_CALL_REDIRECT, "Post Call Redirect");
        whatDescriptions.put(WHAT_POST_AUTOREPLY, "Post Autoreply");
        // The name and its text are used exactly as given.
        whatDescriptions.put(WHAT_GET_OBRITRA, "Get Obritra");

        whatDescriptions.put(WHAT_POST_LOG_CALL_DELAY, "Log Call Delay");
        whatDescriptions.put(WHAT_GET_VOICEMAIL_GREETINGS, "Get Voicemail Greetings");
        whatDescriptions.put(WHAT_POST_GREETING2, "Post Greeting2");
        whatDescriptions.put(WHAT_POST_UPLOAD_MEDIA, "Post Upload Media");
        whatDescriptions.put(WHAT_DELETE_GREETINGS, "Delete Voicemail Greetings");

        whatDescriptions.put(WHAT_POST_SUBSCRIPTION, "Post Subscription");
        whatDescriptions.put(WHAT_GET_SUBSCRIPTION, "Get Subscription");

        whatDescriptions.put(WHAT_GET_MMS_CARRIER_INFO, "Get Carrier Info");
        whatDescriptions.put(WHAT_GET_ASSOCIATION, "Get Association");
        whatDescriptions.put(WHAT_SERVER_TIMESTAMP_RECEIVED, "Server Timestamp Received");

        whatDescriptions.put(WHAT_POST_ENABLE_PORT_OUT, "Post Enable PortOut");

        // This is the only IAP code with text. Purchase success, purchase failure and inventory
        // done have none.
        whatDescriptions.put(WHAT_IAP_QUERY_INVENTORY_FAILED, "Inventory refresh failed!");

        whatDescriptions.put(WHAT_UPLOAD_VIDEO, "Upload Video Request");
        // This entry gives WHAT_MEDIA_DOWNLOADED the text "Download Media Request".
        whatDescriptions.put(WHAT_MEDIA_DOWNLOADED, "Download Media Request");
        whatDescriptions.put(WHAT_POST_CHANGE_PINGER_PHONE_NUMBER, "Change Pinger phone number.");


        whatDescriptions.put(WHAT_SHARED_NUMBER_SIGNUP_COMPLETED, "Shared Number Signup Completed");
        whatDescriptions.put(WHAT_PHONE_LIST_AVAILABLE_DNX, "List Available Dnx");
        whatDescriptions.put(WHAT_GET_AREA_CODE, "Get Area Code");

        whatDescriptions.put(WHAT_UPLOAD_AUTO_REPLY_IMAGE, "Upload AutoReply Image");

        whatDescriptions.put(WHAT_GET_BLOCKED_CONTACTS, "Get Blocked Contacts");
        whatDescriptions.put(WHAT_GET_BLOCKED_CONTACTS_FINISHED, "Finished Get Blocked Contacts");

        // WHAT_DELETE_BLOCK_CONTACTS is stored with the text "Unblocked Contacts".
        whatDescriptions.put(WHAT_DELETE_BLOCK_CONTACTS, "Unblocked Contacts");

        whatDescriptions.put(WHAT_LOGIN_COMPLETED, "Login Completed");

        // This text is stored in capitals, unlike the other entries.
        whatDescriptions.put(WHAT_IMPRESSION_HANDLED, "IMPRESSION HANDLED");

        // The three INA codes, 6004 to 6006, get text, but the 6001 to 6003 event codes do not.
        whatDescriptions.put(WHAT_NATIVE_AD_IMPRESSION, "INA Impression");
        whatDescriptions.put(WHAT_NATIVE_AD_DELETION, "INA deleted");
        // Nothing after this line adds text. A new constant has no description until it gets its
        // own put in this method.
        whatDescriptions.put(WHAT_NATIVE_AD_UPDATED, "INA updated");

    }
}
