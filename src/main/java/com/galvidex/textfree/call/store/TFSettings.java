/*
 * Stores the app's client settings as typed getters and setters over two SharedPreferences stores
 * inherited from Settings, `preferences` and `persistentPreferences`. Each key is read and written
 * through one of the two, so moving a key to the other store loses the value already saved there.
 * Every write goes through an editor finished with apply(), which updates the in-memory values at
 * once and writes to disk later; getters supply a per-key default when nothing is stored. A few
 * values are combined rather than stored plainly: bit flags OR-ed into an int, one-way and sticky
 * booleans, and SIP and P2P configuration kept as JSON text and rebuilt by nested classes on each
 * read. The static nested classes reach the shared object through getTFInstance(), whose cast
 * fails unless the base singleton is a TFSettings.
 */
package com.galvidex.textfree.call.store;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.galvidex.common.store.Settings;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.voice.system.CallStatisticsSnapshot;
import com.galvidex.voice.system.SIPProtocolType;
import com.galvidex.voice.system.SRVRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import o.AddressCipher;
import com.galvidex.common.logger.PingerLogger;
import debug.BuildConfigFlags;
import debug.Assertions;
import o.GcmIdReporter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import o.PreconditionChecks;
import o.SettingsMarker;
import o.StateGuard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A convenience class that exposes facilities for storing client specific
 * settings.
 */
@SettingsMarker
@SuppressLint("CommitPrefEdits")
public class TFSettings extends Settings {

    /**
     * The string constants that follow are the names values are saved under. A later read must
     * match the stored string, not the constant's name, so editing a string leaves any value saved
     * under the old one unreachable.
     */
    protected static final String KEY_NATIVE_CONTACTS_IMPORT_DONE = "native_contacts_import_done";
    protected static final String KEY_CALLING_SECONDS = "key_calling_seconds";
    protected static final String KEY_IS_USER_FORCED_TO_FACEBOOK_PAGE = "is_user_forced_to_facebook_page";

    protected static final String KEY_CONTACTS_SINCE = "key_contacts_since";

    protected static final String KEY_LAUNCH_APPLICATION = "key_launch_application";
    /**
     * The constant's name and its stored string differ. shouldLogFlurryCarrierFirstAppLaunch and
     * setLogFlurryCarrierFirstAppLaunchSent both use the string shown here.
     */
    protected static final String KEY_LOG_FLURRY_CARRIER_FIRST_APP_LAUNCH = "key_log_enter_welcome_screen";
    protected static final String KEY_LOG_ENTER_APP = "key_enter_app";
    protected static final String KEY_LOG_FIRST_USE = "key_first_use";
    protected static final String KEY_ERROR_REPORTING_ENABLED = "key_error_reporting_enabled";
    protected static final String KEY_EULA_POPUP_SHOWN = "key_eula_popup_shown";
    protected static final String KEY_PINGER_ANDROID_INTRO_POPUP = "pinger_android_update_dialog";
    protected static final String KEY_SEND_SIP_TRACE = "send_sip_trace";
    protected static final String KEY_SEND_SIP_TRACE_COUNTER = "send_sip_trace_counter";
    protected static final String KEY_PINGER_RINGTONE_URI = "pinger_ringtone_uri";
    protected static final String KEY_PINGER_TEXTONE_URI = "pinger_texttone_uri";
    private static final String KEY_RESERVATION_TIME = "reservation_time";
    private static final String KEY_RESERVED_NUMBER = "reserved_number";

    protected static final String KEY_SELECTED_COUNTRY_CODE = "key_selected_cc";
    protected static final String KEY_FOUND_COUNTRY_CODE = "key_found_cc";
    protected static final String KEY_IS_USER_TAPPED_ON_FACEBOOK_VERIFY = "is_user_tapped_on_facebook_verify";

    protected static final String KEY_WIFI_MAPPING_DELAY_PLUS_TIMESTAMP = "wifi_mapping_delay_plus_timestamp";
    protected static final String KEY_IS_WIFI_MAPPING_REQUEST_ONGOING = "is_wifi_mapping_ongoing";

    /**
     * A public compile-time constant, so Java copies its value into every class that reads it, and
     * those classes see a change only when they are recompiled.
     */
    public static final boolean IS_UNLIMITED_MINUTES_BUILD = false;

    // backend id of the last displayed info bar
    private static final String KEY_LAST_DISPLAYED_INFO_BAR_BACKEND_ID = "last_displayed_info_bar_backend_id";


    protected static final String KEY_SUCCESSFUL_DIALED_NUMBER = "key_last_successful_dialed_number";
    protected static final String KEY_DIALPAD_DRAFT = "key_dialpad_draft";
    protected static final String KEY_DIALPAD_LAST_CONTACTED = "key_dialpad_last_contacted";

    protected static final String KEY_OUTGOING_CALL_NOT_ESTABLISHED_NUMBER = "outgoing_call_not_established_number";

    protected static final String KEY_NUM_TEXTS_SENT = "key_num_texts_sent";
    protected static final String KEY_NUM_TEXTS_RECEIVED = "key_num_texts_received";

    protected static final String KEY_VOICE_FEEDBACK_REQUEST = "key_voice_feedback_request";
    protected static final String KEY_VOICE_FEEDBACK_PROBABILITY = "key_voice_feedback_probability";
    /**
     * Returned by getFeedbackProbability while no probability has been stored. 0.01f is one chance
     * in a hundred when read as a probability.
     */
    protected static final float DEFAULT_VOICE_FEEDBACK_PROBABILITY = 0.01f;
    protected static final String KEY_SHOW_VOICE_FEEDBACK = "key_show_voice_feedback";
    protected static final String KEY_SIP_CALL_ID = "key_sip_call_id";
    protected static final String KEY_FEEDBACK_CONTACT_ADDRESS = "key_feedback_address";

    protected static final String KEY_SEND_CALLS_TO_VOICEMAIL = "send_calls_to_voicemail";
    protected static final String KEY_LOW_MINUTES_WARNING = "low_minutes_voice_balance_warning";
    protected static final String KEY_VOICE_BALANCE_UPDATED = "key_voice_balance_updated";
    protected static final String KEY_VOICE_BALANCE_RECEIVED = "key_voice_balance_received";
    protected static final String KEY_SHOW_UPGRADE_POPUP = "key_show_upgrade_popup";

    protected static final String KEY_SEND_DEVICE_COMMUNICATIONS_SMS_MMS = "key_send_device_communications_sms_mms";
    protected static final String KEY_SEND_DEVICE_COMMUNICATIONS_CALLS = "key_send_device_communications_calls";
    protected static final String KEY_SEND_DEVICE_COMMUNICATIONS_OUTGOING = "key_send_device_communications_outgoing";
    protected static final String KEY_SEND_DEVICE_COMMUNICATIONS_INCOMING = "key_send_device_communications_incoming";

    public static final String KEY_GET_COMMUNICATIONS_SINCE = "get_communications_since";

    /**
     * "q" and "w" each serve two roles. They are the preference keys that hold the serialized
     * SipCredentials and SipConnectInfo JSON, and they are also field names inside that JSON:
     * SipCredentials puts the username under "q" and the password under "w".
     */
    protected static final String KEY_SIP_CREDENTIALS = "q";
    protected static final String KEY_SIP_ACCOUNT_INFO = "w";
    /**
     * Holds the P2P configuration JSON exactly as passed to setSipConnectInfoP2P. It is parsed
     * into a P2PConnectInfo only when getSipConnectInfoP2P reads it.
     */
    protected static final String KEY_SIP_CONNTECT_P2P_CREDENTIALS = "sip_connect_p2p_credentials";
    protected static final String KEY_DTMF_KEYS = "dtmf_keys";

    protected static final String KEY_FORGOTTEN_CREDENTIAL = "login_attempt_credential";

    protected static final String KEY_IMPORT_NATIVE_COMMUNICATIONS = "import_native_communications";

    protected static final String KEY_SHOW_SWIPE_INBOX_COACH_MARK = "show_inbox_coach_mark";
    protected static final String KEY_SHOW_SETTINGS_INBOX_COACH_MARK = "settings_inbox_coach_mark";

    /**
     * Plain long counters that read 0 until set. This class offers only get and set for them, so
     * an increment is a read followed by a separate write.
     */
    protected static final String KEY_POLL_COUNTER = "poll_counter";
    protected static final String KEY_GCM_COUNTER = "gcm_counter";

    protected static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";

    /**
     * This key stores the last contacts page that was opened.
     */
    protected static final String KEY_LAS_USED_CONTACTS_PAGE = "last_used_contacts_page";

    protected static final String KEY_SEND_FLURRY_EVENT_FIRST_LAUNCH = "send_flurry_first_lanch";

    protected static final String KEY_RECEIVED_GCM = "last_received_gcm";
    protected static final String KEY_LAST_REGISTERED_GCM = "last_registered_gcm";
    protected static final String KEY_GCM_REGISTRATION_ID = "gcm_registration_id";
    protected static final String KEY_GCM_REGISTRATION_ID_OLD = "gcm_registration_id_old";
    protected static final String KEY_FIRST_LAUNCH = "first_launch";

    protected static final String KEY_GCM_MISSING_ACCOUNT_WARNING_SHOWED = "gcm_missing_account_warning_showed";
    protected static final String KEY_GCM_WRONG_PASSWORD_WARNING_SHOWED = "gcm_wrong_password_warning_showed";

    /**
     * Default for getPstnRedirectInternalState. The server-side state uses -1 instead, so the two
     * unset defaults differ.
     */
    private static final int PSTN_DEFAULT_STATE = 0;
    /**
     * Bit flags OR-ed into the int under KEY_FIRST_CONTACTS_SYNC_DONE. isFirstContactsSyncDone
     * needs both, so the stored value must reach 1 | 2 = 3.
     */
    public static final byte CONTACTS_SYNC_POST = 1;
    public static final byte CONTACTS_SYNC_GET = 2;
    protected static final String KEY_FIRST_CONTACTS_SYNC_DONE = "first_contacts_post_done";
    /**
     * Bit flags for setNativeCommunicationsSyncDone, OR-ed together in the persistent store. Text
     * done (1) plus call done (2) gives the 3 that isNativeCommunicationsSyncDone checks for.
     */
    public static final byte NATIVE_TEXT_IMPORT_DONE = 1;
    public static final byte NATIVE_CALL_IMPORT_DONE = 2;
    protected static final String KEY_FIRST_OFF_NET_CALL = "key_first_off_net_call";
    protected static final String KEY_LAST_CALL_STATISTICS = "key_last_call_statistics";
    protected static final String KEY_LAST_CALL_TYPE = "key_last_call_type";
    protected static final String KEY_API_HOST = "api_host";

    protected static final String KEY_START_CREATE_ACCOUNT = "start_create_account";
    protected static final String KEY_START_LOGIN = "start_login";
    protected static final String KEY_START_ASSIGN_NUMBER = "start_assign_number";
    protected static final String KEY_START_NATIVE_COMMUNICATIONS_SYNC = "start_native_communications_sync";

    protected static final String KEY_LOGOUT_IN_PROGRESS = "logout_in_progress";

    protected static final String KEY_FORCED_END_CALL = "forced_end_call";

    /**
     * An int kept apart from KEY_PSTN_REDIRECT_STATE. Its getter defaults to -1, while the
     * internal state defaults to PSTN_DEFAULT_STATE (0).
     */
    protected static final String KEY_PSTN_REDIRECT_SERVER_STATE = "pstn_redirect_server_state";

    protected static final String KEY_PSTN_REDIRECT_STATE = "pstn_redirect_state";
    protected static final String KEY_DISPLAY_INVITE_AT_FIRST_LOGIN = "key_display_invite_at_first_login";
    protected static final String KEY_SHOULD_ALWAYS_SHOW_CALL_QUALITY = "always_show_call_quality";

    protected static final String KEY_SEND_MESSAGE_VIA_CARRIER = "send_message_via_carrier";
    protected static final String KEY_SHOULD_LOGOUT_AFTER_UPDATE = "should_logout_after_update";
    protected static final String KEY_SCHEDULE_SENDING_CLIENT_TO_BACKGROUND = "schedule_sending_client_to_background";

    protected static final String KEY_FEEDBACK_PROBABILITY_LAST_REQUEST_CALL = "schedule_feedback_probability_request";
    protected static final String KEY_PHONE_REGISTER_LAST_REQUEST_CALL = "schedule_phone_register_request";
    protected static final String KEY_LOGIN_PERF_EVENT_START_TIME = "login_perf_event_start_time";
    protected static final String KEY_INBOX_CONVERSATION_PERF_EVENT_START_TIME = "inbox_conversation_perf_event_start_time";
    protected static final String KEY_NATIVE_COMMUNICATIONS_SYNC_RUNNING = "native_communications_sync_running";

    protected static final String KEY_REPORT_PERF_EVENT = "report_perf_event";
    protected static final String KEY_LAST_LOGGED_IN_USER_ID = "last_logged_in_user_id";
    protected static final String KEY_LAST_CONNECTION_TYPE = "last_connection_type";
    protected static final String KEY_LAST_CONNECTION_SSID = "last_connection_ssid";
    protected static final String KEY_LAST_CONNECTION_TIMESTAMP = "last_connection_timestamp";
    protected static final String KEY_LAST_CONNECTION_SUCCESSFUL = "last_connection_successful";
    protected static final String KEY_LATEST_NOTIFICATION_MISSING_FLURRY_TIMESTAMP = "latest_notification_missing_flurry_timestamp";
    protected static final String KEY_LAST_PTAPI_QUERY_LOGS_TIME = "last_ptapi_query_logs_time";

    private static final String KEY_LAST_KNOWN_EMAIL_PENDING = "last_known_email_pending";

    /**
     * The stored string differs from the constant's name. isPollerActive reads it from the
     * persistent store and defaults to true.
     */
    protected static final String KEY_SHOULD_RESTART_POLLER = "is_poller_running";

    protected static final String KEY_REQUERY_INTERNATIONAL_NUMBERS_ATTEMPT_COUNT = "requery_intl_numbers_attempt_count";
    protected static final String KEY_SHOULD_REQUERY_INTERNATIONAL_NUMBERS = "should_requery_intl_numbers";
    private static final String KEY_IS_SPEAKER_ON = "is_speaker_on";
    protected static final String KEY_LAST_USER_AUTH_LOG_UPLOAD_TIMESTAMP = "last_user_auth_log_timestamp";
    protected static final String KEY_TEMP_PROFILE_PICTURE_PATH = "temp_profile_picture_path";

    protected static final String KEY_GROUP_INTRO_MESSAGE_SHOWN = "group_intro_message_shown";

    private static final String KEY_ASSIGN_NUMBER_SELECTED_ITEM_POSITION = "assign_number_selected_item_position";
    private static final String KEY_ASSIGN_NUMBER_ADAPTER_ITEMS = "assign_number_adapter_items";
    protected static final String KEY_LAST_AREA_CODE = "last_area_code";

    /**
     * The fallback host. getApiHost writes it into preferences the first time it is read with no
     * host stored.
     */
    @Override
    public String getDefaultApiHost() {
        return "api.messaging.example";
    }

    @Override
    public String getApiHost() {
        // If no host is stored, the default is saved first. Because apply() updates the in-memory
        // map at once, the read just below already sees it. Once any host is stored, the default
        // is no longer consulted.
        if(!preferences.contains(KEY_API_HOST)) {
            setApiHost(getDefaultApiHost());
        }
        // Logs at INFO on every call, so each read of the host produces one log line.
        PingerLogger.getInstance().log(Level.INFO, "Api Host is " + preferences.getString(KEY_API_HOST, null));
        return preferences.getString(KEY_API_HOST, null);
    }

    @Override
    public void setApiHost(String host) {
        // Passing null removes the key, as SharedPreferences treats a null string as remove. The
        // next getApiHost call then stores the default host again.
        preferences.edit().putString(KEY_API_HOST, host).apply();
    }

    /**
     * Sets a flag that indicates whether or not we should start the create account process.
     */
    public void setShouldStartCreateAccount(boolean startCreateAccount) {
        // One of three independent start flags (create account, login, assign number). Setting one
        // does not clear the others, so a caller that wants only one active must reset the rest
        // itself.
        preferences.edit().putBoolean(KEY_START_CREATE_ACCOUNT, startCreateAccount).apply();
    }

    /**
     * @return a flag that indicates whether or not we should start the
     *          create account process.
     */
    public boolean shouldStartCreateAccount() {
        // Defaults to false, as do the login and assign-number flags.
        return preferences.getBoolean(KEY_START_CREATE_ACCOUNT, false);
    }

    /**
     * Sets a flag that indicates whether or not we should start the login process.
     */
    public void setShouldStartLogin(boolean startLogin) {
        preferences.edit().putBoolean(KEY_START_LOGIN, startLogin).apply();
    }

    public boolean shouldStartLogin() {
        // False until setShouldStartLogin(true) has been stored.
        return preferences.getBoolean(KEY_START_LOGIN, false);
    }

    /**
     * Sets a flag that indicates whether or not we should start the assign number process.
     */
    public void setShouldStartAssignNumber(boolean startAssignNumber) {
        // Stored separately from the create-account and login flags; see the note on
        // setShouldStartCreateAccount.
        preferences.edit().putBoolean(KEY_START_ASSIGN_NUMBER, startAssignNumber).apply();
    }

    /**
     * @return a flag that indicates whether or not we should start the
     *          assign number process.
     */
    public boolean shouldStartAssignNumber() {
        return preferences.getBoolean(KEY_START_ASSIGN_NUMBER, false);
    }

    /**
     * Sets whether the device communications sync should be started.
     */
    public void setStartNativeCommunicationsSync(boolean startNativeCommunicationsSync) {
        // Stored in preferences.
        preferences.edit().putBoolean(KEY_START_NATIVE_COMMUNICATIONS_SYNC, startNativeCommunicationsSync).apply();
    }

    public boolean isStartNativeCommunicationsSync() {
        // Unlike the other start flags this defaults to true, so a fresh install reports that the
        // sync should start until false is written.
        return preferences.getBoolean(KEY_START_NATIVE_COMMUNICATIONS_SYNC, true);
    }

    /**
     * Sets a flag for us to know if messages are sent via the carrier
     */
    public void setUseCarrierCommunication(boolean useCarrierCommunication) {
        preferences.edit().putBoolean(KEY_SEND_MESSAGE_VIA_CARRIER, useCarrierCommunication).apply();
    }

    public boolean shouldUseCarrierCommunication() {
        // False until setUseCarrierCommunication(true) is stored.
        return preferences.getBoolean(KEY_SEND_MESSAGE_VIA_CARRIER, false);
    }

    public boolean isImportNativeCommunications() {
        // Kept in persistentPreferences, unlike the neighbouring start flags, and defaults to
        // false.
        return persistentPreferences.getBoolean(KEY_IMPORT_NATIVE_COMMUNICATIONS, false);
    }

    public void setImportNativeCommunications(boolean importNativeCommunications) {
        persistentPreferences.edit().putBoolean(KEY_IMPORT_NATIVE_COMMUNICATIONS, importNativeCommunications).apply();
    }

    /**
     * Set flag to log out after update if necessary
     */
    public void setShouldLogOutAfterUpdate(boolean shouldLogOutAfterUpdate) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_SHOULD_LOGOUT_AFTER_UPDATE, shouldLogOutAfterUpdate).apply();
    }

    /**
     * @return true if it is necessary to log-ot after app update
     */
    public boolean shouldLogOutAfterUpdate() {
        // Defaults to false.
        return preferences.getBoolean(KEY_SHOULD_LOGOUT_AFTER_UPDATE, false);
    }

    /**
     * Set flag for scheduling sending client in background if necessary
     */
    public void setScheduleSendingClientToBackground(boolean scheduleSendingClientToBackground) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_SCHEDULE_SENDING_CLIENT_TO_BACKGROUND, scheduleSendingClientToBackground).apply();
    }

    /**
     * @return true if sending client in background is scheduled
     */
    public boolean isScheduleSendingClientToBackground() {
        // Defaults to false.
        return preferences.getBoolean(KEY_SCHEDULE_SENDING_CLIENT_TO_BACKGROUND, false);
    }

    /**
     * Sets whether the android intro popup dialog should be displayed.
     *
     * @param displayNotification - indicates if we should display the popup
     */
    public void setDisplayPingerAndroidIntroPopup(boolean displayNotification) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_PINGER_ANDROID_INTRO_POPUP, displayNotification).apply();
    }

    /**
     * @return - true if we should show the android intro popup, false otherwise
     */
    public boolean shouldDisplayPingerAndroidIntroPopup() {
        // Defaults to false, so the popup is reported as not due until the setter stores true.
        return preferences.getBoolean(KEY_PINGER_ANDROID_INTRO_POPUP, false);
    }

    /**
     * Stores the list of first launch flurry events.
     */
    public void setFirstLaunchFlurryEvents(String events) {
        // Stores the caller's string unchanged. This class neither splits nor formats the event
        // list, and an empty string counts as not populated.
        preferences.edit().putString(KEY_SEND_FLURRY_EVENT_FIRST_LAUNCH, events).apply();
    }

    public String getFirstLaunchFlurryEvents() {
        // Returns "" rather than null when nothing is stored.
        return preferences.getString(KEY_SEND_FLURRY_EVENT_FIRST_LAUNCH, "");
    }

    public boolean isFirstLaunchFlurryEventsListPopulated() {
        // A stored empty string is treated the same as a missing key.
        return !TextUtils.isEmpty(preferences.getString(KEY_SEND_FLURRY_EVENT_FIRST_LAUNCH, ""));
    }

    public void clearFirstLaunchFlurryEvents() {
        // After removal, getFirstLaunchFlurryEvents returns "" and the populated check returns
        // false.
        preferences.edit().remove(KEY_SEND_FLURRY_EVENT_FIRST_LAUNCH).apply();
    }

    public void setPingerNotificationSoundUri(Uri pingerNotificationSoundUri) {
        // Stores the URI's string form. A null argument throws NullPointerException at toString()
        // before anything is written.
        preferences.edit().putString(KEY_PINGER_TEXTONE_URI, pingerNotificationSoundUri.toString()).apply();
    }

    public Uri getPingerNotificationSoundUri() {
        String uriToReturn = preferences.getString(KEY_PINGER_TEXTONE_URI, null);
        // Returns null both when nothing is stored and when an empty string was stored. Otherwise
        // Uri.parse rebuilds a URI from the saved string.
        return !TextUtils.isEmpty(uriToReturn)? Uri.parse(uriToReturn) : null;
    }

    public void setPingerRingtoneSoundUri(Uri pingerNotificationSoundUri) {
        // Uses the same storage scheme as the notification sound, but under the ringtone key.
        preferences.edit().putString(KEY_PINGER_RINGTONE_URI, pingerNotificationSoundUri.toString()).apply();
    }

    public Uri getPingerRingtoneSoundUri() {
        String uriToReturn = preferences.getString(KEY_PINGER_RINGTONE_URI, null);
        // Same null-or-parse rule as getPingerNotificationSoundUri.
        return !TextUtils.isEmpty(uriToReturn)? Uri.parse(uriToReturn) : null;
    }

    /**
     * Sets a flag that indicates if we should always show the call quality indicator
     */
    public void setShouldAlwaysShowCallQuality(boolean shouldAlwaysShowCallQuality) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_SHOULD_ALWAYS_SHOW_CALL_QUALITY, shouldAlwaysShowCallQuality).apply();
    }

    /**
     * @return indicates if we should always show the call quality indicator
     */
    public boolean shouldAlwaysShowCallQuality() {
        // Defaults to false.
        return preferences.getBoolean(KEY_SHOULD_ALWAYS_SHOW_CALL_QUALITY, false);
    }

    /**
     * Sets a flag that indicates when we should display the invite friends popup at first login.
     */
    public void setDisplayInviteAtFirstLogin(boolean displayInviteAtFirstLogin) {
        // Kept in the persistent store.
        persistentPreferences.edit().putBoolean(KEY_DISPLAY_INVITE_AT_FIRST_LOGIN, displayInviteAtFirstLogin).apply();
    }

    public boolean isDisplayInviteAtFirstLogin() {
        // Defaults to true, so the invite is reported as due until false is stored.
        return persistentPreferences.getBoolean(KEY_DISPLAY_INVITE_AT_FIRST_LOGIN, true);
    }

    /**
     * Signals that this is the first launch.
     */
    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install reads true until setFirstLaunch(false) is stored.
        return preferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        preferences.edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }

    /**
     * Gets the time for the last registered GCM
     */
    public long getLastRegisteredGCM() {
        // Returns 0 until a value is set. The stored number is whatever long the caller passed to
        // the setter.
        return preferences.getLong(KEY_LAST_REGISTERED_GCM, 0);
    }

    /**
     * Sets the last registered GCM.
     */
    public void setLastRegisteredGCM(long lastRegisteredGCM) {
        preferences.edit().putLong(KEY_LAST_REGISTERED_GCM, lastRegisteredGCM).apply();
    }

    /**
     * Gets the time for the last received GCM
     */
    public long getLastReceivedGCM() {
        // Returns 0 until setLastReceivedGCM stores a value.
        return preferences.getLong(KEY_RECEIVED_GCM, 0);
    }

    /**
     * Sets the last received GCM.
     */
    public void setLastReceivedGCM(long lastReceivedGCM) {
        preferences.edit().putLong(KEY_RECEIVED_GCM, lastReceivedGCM).apply();
    }

    public long getGCMCounter() {
        // Returns 0 until a value is set.
        return preferences.getLong(KEY_GCM_COUNTER, 0);
    }

    public void setGCMCounter(long value) {
        preferences.edit().putLong(KEY_GCM_COUNTER, value).apply();
    }

    public long getPollerCounter() {
        // Returns 0 until a value is set.
        return preferences.getLong(KEY_POLL_COUNTER, 0);
    }

    public void setPollerCounter(long value) {
        preferences.edit().putLong(KEY_POLL_COUNTER, value).apply();
    }

    public String getGCMRegistrationId() {
        // Returns null when no id is stored, including right after clearGCMRegistrationId.
        return preferences.getString(KEY_GCM_REGISTRATION_ID, null);
    }

    // Reports the given id and keeps the current registration ID as the old one
    // before clearing it.
    public void clearGCMRegistrationId(String oldId) {
        // Only when a non-empty current id is stored does this report the given oldId and copy the
        // current id to the old-id key. The argument and the copied id can differ. Example: with
        // "A" stored, calling it with "B" reports "B", saves "A" as the old id, then removes "A".
        if (!TextUtils.isEmpty(getGCMRegistrationId())) {
            // report old id
            GcmIdReporter.Default.reportOldRegistrationId(oldId);
            // The current id is still readable here because the removal below comes after this
            // copy.
            setOldGCMRegistrationId(getGCMRegistrationId());
        }

        // Runs in every case, so calling this with nothing stored only removes a key that is
        // already absent.
        preferences.edit().remove(KEY_GCM_REGISTRATION_ID).apply();
    }

    public void setGCMRegistrationId(String gcmRegistrationId) {
        preferences.edit().putString(KEY_GCM_REGISTRATION_ID, gcmRegistrationId).apply();
    }

    public String getOldGCMRegistrationId() {
        // Returns null until clearGCMRegistrationId or setOldGCMRegistrationId has stored an id.
        return preferences.getString(KEY_GCM_REGISTRATION_ID_OLD, null);
    }

    public void setOldGCMRegistrationId(String gcmRegistrationId) {
        preferences.edit().putString(KEY_GCM_REGISTRATION_ID_OLD, gcmRegistrationId).apply();
    }

    // key used for displaying info about the 'missing' account needed for gcm registration
    public boolean showMissingGCMAccountWarning() {
        // if value is not set this will be the first time. Then we set property to false and return true
        if (!preferences.contains(KEY_GCM_MISSING_ACCOUNT_WARNING_SHOWED)) {
            // On a store without the key, the first call writes false and returns true. Later
            // calls fall through to the stored value, false unless something writes true under
            // this key, so the warning is reported once per store.
            preferences.edit().putBoolean(KEY_GCM_MISSING_ACCOUNT_WARNING_SHOWED, false).apply();
            return true;
        }

        // Reached only when the key already exists, so the default here is never used.
        return preferences.getBoolean(KEY_GCM_MISSING_ACCOUNT_WARNING_SHOWED, false);
    }

    public boolean showWrongPasswordGCMAccountWarning() {
        // Defaults to false; only setShowWrongPasswordGCMAccountWarning changes it.
        return preferences.getBoolean(KEY_GCM_WRONG_PASSWORD_WARNING_SHOWED, false);
    }

    public void setShowWrongPasswordGCMAccountWarning(boolean showWarning) {
        preferences.edit().putBoolean(KEY_GCM_WRONG_PASSWORD_WARNING_SHOWED, showWarning).apply();
    }

    public boolean isLogoutInProgress() {
        // kept in the persistent store
        return persistentPreferences.getBoolean(KEY_LOGOUT_IN_PROGRESS, false);
    }

    public void setLogoutInProgress(boolean logoutInProgress) {
        // kept in the persistent store
        persistentPreferences.edit().putBoolean(KEY_LOGOUT_IN_PROGRESS, logoutInProgress).apply();
    }

    public boolean isForcedEndCall() {
        // Defaults to false.
        return preferences.getBoolean(KEY_FORCED_END_CALL, false);
    }

    public void setIsForcedEndCall(boolean forcedEndCall) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_FORCED_END_CALL, forcedEndCall).apply();
    }

    public void setPstnRedirectInternalState(int state) {
        // Stores any int; no range is checked.
        preferences.edit().putInt(KEY_PSTN_REDIRECT_STATE, state).apply();
    }

    public int getPstnRedirectInternalState() {
        // Returns PSTN_DEFAULT_STATE (0) when unset.
        return preferences.getInt(KEY_PSTN_REDIRECT_STATE, PSTN_DEFAULT_STATE);
    }

    public void setPstnRedirectServerState(int state) {
        preferences.edit().putInt(KEY_PSTN_REDIRECT_SERVER_STATE, state).apply();
    }

    public int getPstnRedirectServerState() {
        // Returns -1 when unset, so callers can tell an unknown server state from a stored 0.
        return preferences.getInt(KEY_PSTN_REDIRECT_SERVER_STATE, -1);
    }

    public void setFeedbackProbabilityLastRequestCall(long requestScheduleTime) {
        // Written to preferences.
        preferences.edit().putLong(KEY_FEEDBACK_PROBABILITY_LAST_REQUEST_CALL, requestScheduleTime).apply();
    }

    public long getFeedbackProbabilityLastRequestCall() {
        // Returns 0L until a request time has been stored.
        return preferences.getLong(KEY_FEEDBACK_PROBABILITY_LAST_REQUEST_CALL, 0L);
    }

    public void setPhoneRegisterLastRequestCall(long requestScheduleTime) {
        preferences.edit().putLong(KEY_PHONE_REGISTER_LAST_REQUEST_CALL, requestScheduleTime).apply();
    }

    public long getPhoneRegisterLastRequestCall() {
        // Returns 0L until a request time has been stored.
        return preferences.getLong(KEY_PHONE_REGISTER_LAST_REQUEST_CALL, 0L);
    }

    public void setFirstContactsSyncDone(byte status) {
        // Reads the current bits and ORs in status, so flags accumulate and repeating one changes
        // nothing. Example: POST (1) then GET (2) stores 1, then 1 | 2 = 3. The read and the write
        // are separate steps.
        preferences.edit().
                putInt(KEY_FIRST_CONTACTS_SYNC_DONE, preferences.getInt(KEY_FIRST_CONTACTS_SYNC_DONE, 0) | status).
                apply();
    }

    public boolean isFirstContactsSyncDone() {
        // An exact equality with 1 + 2 = 3, so one flag alone returns false. Only
        // CONTACTS_SYNC_POST and CONTACTS_SYNC_GET can build that value; any other bit keeps the
        // check false.
        return preferences.getInt(KEY_FIRST_CONTACTS_SYNC_DONE, 0) == (CONTACTS_SYNC_GET + CONTACTS_SYNC_POST);
    }

    /** Returns the time in millis of when the login process started */
    public long getLoginPerfEventStartTime() {
        // Returns 0L when never set and after clearLoginPerfEventStartTime.
        return preferences.getLong(KEY_LOGIN_PERF_EVENT_START_TIME, 0L);
    }

    /** Stores the time in millis of when the login process started */
    public void setLoginPerfEventStartTime(long startTime) {
        preferences.edit().putLong(KEY_LOGIN_PERF_EVENT_START_TIME, startTime).apply();
    }

    /** Clears the time in millis of when the login process started */
    public void clearLoginPerfEventStartTime() {
        // Removing the key makes the getter fall back to 0L.
        preferences.edit().remove(KEY_LOGIN_PERF_EVENT_START_TIME).apply();}

    /** Returns the time in millis of when we started to open a conversation from the inbox */
    public long getInboxToConversationStartTime() {
        // Returns 0L when never set and after clearInboxToConversationStartTime.
        return preferences.getLong(KEY_INBOX_CONVERSATION_PERF_EVENT_START_TIME, 0L);
    }

    /** Stores the time in millis of when we started to open a conversation from the inbox */
    public void setInboxToConversationStartTime(long startTime) {
        preferences.edit().putLong(KEY_INBOX_CONVERSATION_PERF_EVENT_START_TIME, startTime).apply();
    }

    /** Clears the time in millis of when we started to open a conversation from the inbox */
    public void clearInboxToConversationStartTime() { preferences.edit().remove(KEY_INBOX_CONVERSATION_PERF_EVENT_START_TIME).apply();}

    public void setNativeCommunicationsSyncDone(byte status) {
        // The same OR accumulation as setFirstContactsSyncDone, but in persistentPreferences and
        // under a key whose string says "running". Example: text (1) then call (2) gives 1 | 2 =
        // 3.
        persistentPreferences.edit().putInt(KEY_NATIVE_COMMUNICATIONS_SYNC_RUNNING,
                persistentPreferences.getInt(KEY_NATIVE_COMMUNICATIONS_SYNC_RUNNING, 0) | status).apply();
    }

    public boolean isNativeCommunicationsSyncDone() {
        // True only when the stored bits equal exactly 3, meaning both imports are marked done.
        return persistentPreferences.getInt(KEY_NATIVE_COMMUNICATIONS_SYNC_RUNNING, 0) == (NATIVE_CALL_IMPORT_DONE + NATIVE_TEXT_IMPORT_DONE);
    }

    public boolean shouldReportPerfEvent() {
        // Defaults to false.
        return preferences.getBoolean(KEY_REPORT_PERF_EVENT, false);
    }

    public void setShouldReportPerfEvent(boolean status) {
        preferences.edit().putBoolean(KEY_REPORT_PERF_EVENT, status).apply();
    }

    /** Set last logged in user id */
    public void setLastLoggedInUserId(String userId) {
        // Kept in the persistent store.
        persistentPreferences.edit().putString(KEY_LAST_LOGGED_IN_USER_ID, userId).apply();
    }

    /** Get last logged in user id */
    public String getLastLoggedInUserId() {
        // Returns "" rather than null when no user id has been stored.
        return persistentPreferences.getString(KEY_LAST_LOGGED_IN_USER_ID, "");
    }

    /**
     * A setter that stores the connection type.
     * @param connectionType the connection type
     */
    public void setLastConnectionType(int connectionType) {
        // Kept in the persistent store.
        persistentPreferences.edit().putInt(KEY_LAST_CONNECTION_TYPE, connectionType).apply();
    }

    /**
     *
     * @return a getter that returns a value previously stored in the settings.
     *          If nothing was persisted, the method return {@link Integer#MIN_VALUE}.
     */
    public int getLastConnectionType() {
        // Integer.MIN_VALUE is the same sentinel that saveLastConnectionPreferences treats as "no
        // connection" and skips.
        return persistentPreferences.getInt(KEY_LAST_CONNECTION_TYPE, Integer.MIN_VALUE);
    }

    /**
     * Set last connection ssid used. (if WIFI connected)
     * @param connectionSSID
     */
    public void setLastConnectionSSID(String connectionSSID) {
        persistentPreferences.edit().putString(KEY_LAST_CONNECTION_SSID, connectionSSID).apply();
    }

    /** Get last ssid. Might be null if not set. */
    public String getLastConnectionSSID() {
        // Returns null until an SSID is stored.
        return persistentPreferences.getString(KEY_LAST_CONNECTION_SSID, null);
    }

    /**
     * Last connection timestamp used.
     * @param connectionTimestamp
     */
    public void setLastConnectionTimestamp(long connectionTimestamp) {
        persistentPreferences.edit().putLong(KEY_LAST_CONNECTION_TIMESTAMP, connectionTimestamp).apply();
    }

    /** Get last connection timestamp. Might be 0 if not set. */
    public long getLastConnectionTimestamp() {
        // Returns 0 when unset, the same as the other connection fields after
        // clearLastConnectionSettings.
        return persistentPreferences.getLong(KEY_LAST_CONNECTION_TIMESTAMP, 0l);
    }


    /** Sets the current last connection status.*/
    public void setLastConnectionSuccessful(boolean lastConnectionSuccessful) {
        // Kept in the persistent store.
        persistentPreferences.edit().putBoolean(KEY_LAST_CONNECTION_SUCCESSFUL, lastConnectionSuccessful).apply();
    }

    /** Get's the last stored connection status.*/
    public boolean isLastConnectionSuccessful() {
        // Defaults to false, so an unset status reads as unsuccessful.
        return persistentPreferences.getBoolean(KEY_LAST_CONNECTION_SUCCESSFUL, false);
    }

    /** Clears all stored Connection settings*/
    public void clearLastConnectionSettings() {
        // All four removals share one editor and take effect together with the single apply() at
        // the end.
        SharedPreferences.Editor editor = persistentPreferences.edit();
        editor.remove(KEY_LAST_CONNECTION_TYPE);
        editor.remove(KEY_LAST_CONNECTION_SSID);
        editor.remove(KEY_LAST_CONNECTION_TIMESTAMP);
        // After this, the getters return their defaults: MIN_VALUE, null, 0 and false.
        editor.remove(KEY_LAST_CONNECTION_SUCCESSFUL).apply();
    }

    /**
     * Persists the current connection type, SSID and the current time.
     */
    public void saveLastConnectionPreferences() {
        // Fetches the current type and SSID as a pair. If the type is Integer.MIN_VALUE, nothing
        // is written and the earlier saved connection is kept. Otherwise the type, the SSID and
        // the current time in milliseconds are saved with three separate apply() calls on the
        // shared instance.
        Pair<Integer, String> lastConnectionTypeSSID = AddressCipher.getCurrentConnection();
        // The boxed first value is unboxed for this comparison with an int, so a null first would
        // throw NullPointerException.
        if(lastConnectionTypeSSID.first != Integer.MIN_VALUE) {
            getTFInstance().setLastConnectionType(lastConnectionTypeSSID.first);
            getTFInstance().setLastConnectionSSID(lastConnectionTypeSSID.second);
            getTFInstance().setLastConnectionTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Stores the current time plus the given delay in minutes.
     */
    public void setWifiMappingDelayPlusTimestamp(int delayMinutes) {
        // The multiplication by 60000L is done in long arithmetic, so it does not overflow int.
        // Example: 5 minutes stores now + 300000 ms. A negative delay stores a time in the past.
        preferences.edit().putLong(KEY_WIFI_MAPPING_DELAY_PLUS_TIMESTAMP, delayMinutes * 60000L + System.currentTimeMillis()).apply();
    }

    public long getWifiMappingDelayPlusTimestamp() {
        // Returns 0L when never set, a value below any current System.currentTimeMillis().
        return preferences.getLong(KEY_WIFI_MAPPING_DELAY_PLUS_TIMESTAMP, 0L);
    }

    public void setIsWifiMappingRequestOngoing(boolean ongoing) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_IS_WIFI_MAPPING_REQUEST_ONGOING, ongoing).apply();
    }

    public boolean isWifiMappingRequestOngoing() {
        // Defaults to false.
        return preferences.getBoolean(KEY_IS_WIFI_MAPPING_REQUEST_ONGOING, false);
    }

    public long getNotificationMissingFlurryTimestamp() {
        // Returns 0L until a timestamp is stored.
        return preferences.getLong(KEY_LATEST_NOTIFICATION_MISSING_FLURRY_TIMESTAMP, 0L);
    }

    public void setNotificationMissingFlurryTimestamp(long timestamp) {
        preferences.edit().putLong(KEY_LATEST_NOTIFICATION_MISSING_FLURRY_TIMESTAMP, timestamp).apply();
    }

    public long getLastPtapiQueryLogsTime() {
        // Returns 0L until a query time is stored.
        return  preferences.getLong(KEY_LAST_PTAPI_QUERY_LOGS_TIME, 0L);
    }

    public void setLastPtapiQueryLogsTime(long time) {
        preferences.edit().putLong(KEY_LAST_PTAPI_QUERY_LOGS_TIME, time).apply();
    }

    /**
     * Getter/Setter for a boolean signaling if the native contacts import is done
     * @param done - indicates if the native contacts import is done
     */
    public void setNativeContactsImportDone(boolean done) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_NATIVE_CONTACTS_IMPORT_DONE, done).apply();
    }

    public boolean isNativeContactsImportDone() {
        // Defaults to false.
        return preferences.getBoolean(KEY_NATIVE_CONTACTS_IMPORT_DONE, false);
    }

    /**
     * Flag signaling that the user was forced to the Facebook page.
     */
    public void setUserForcedToFacebookPage(boolean isForced) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_IS_USER_FORCED_TO_FACEBOOK_PAGE, isForced).apply();
    }

    public boolean isUserForcedToFacebookPage() {
        // Defaults to false.
        return preferences.getBoolean(KEY_IS_USER_FORCED_TO_FACEBOOK_PAGE, false);
    }

    /**
     * Flag signaling if the international numbers should be queried again
     * @param shouldRequery
     */
    public void setShouldRequeryInternationalNumbers(boolean shouldRequery) {
        // Kept in the persistent store together with the attempt count.
        persistentPreferences.edit().putBoolean(KEY_SHOULD_REQUERY_INTERNATIONAL_NUMBERS, shouldRequery).apply();
    }

    public boolean shouldRequeryInternationalNumbers() {
        // Defaults to false.
        return persistentPreferences.getBoolean(KEY_SHOULD_REQUERY_INTERNATIONAL_NUMBERS, false);
    }

    /**
     * track the attempt count for querying the international numbers again
     */
    public void setRequeryInternationalNumbersAttemptCount(int count) {
        // Stores any int; this class sets no limit on attempts.
        persistentPreferences.edit().putInt(KEY_REQUERY_INTERNATIONAL_NUMBERS_ATTEMPT_COUNT, count).apply();
    }

    public int getRequeryInternationalNumbersAttemptCount() {
        // Returns 0 until a count is stored.
        return persistentPreferences.getInt(KEY_REQUERY_INTERNATIONAL_NUMBERS_ATTEMPT_COUNT, 0);
    }

    /**
     * Flag set to determine if the poller should be run
     * @param pollerActive boolean if we should poll
     */
    public void setPollerActive(boolean pollerActive) {
        // Kept in the persistent store.
        persistentPreferences.edit().putBoolean(KEY_SHOULD_RESTART_POLLER, pollerActive).apply();
    }

    public boolean isPollerActive() {
        // Defaults to true, so the poller reads as active until false is stored.
        return persistentPreferences.getBoolean(KEY_SHOULD_RESTART_POLLER, true);
    }

    /**
     * Returns the user's selected country code
     */
    public String getSelectedCountryCode() {
        // Defaults to "US". Because a null put removes the key, setSelectedCountryCode(null) also
        // brings back "US".
        return persistentPreferences.getString(KEY_SELECTED_COUNTRY_CODE, "US");
    }

    public void setSelectedCountryCode(String selectedCountryCode) {
        persistentPreferences.edit().putString(KEY_SELECTED_COUNTRY_CODE, selectedCountryCode).apply();
    }

    /**
     * @return true if user tapped on Facebook verify, false otherwise
     */
    public boolean isUserTappedOnFacebookVerify() {
        // Defaults to false.
        return preferences.getBoolean(KEY_IS_USER_TAPPED_ON_FACEBOOK_VERIFY, false);
    }

    /**
     * Setting {@code true} means that the user tapped on the button, {@code false} otherwise.
     */
    public void setUserTappedOnFacebookVerify(boolean tapped) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_IS_USER_TAPPED_ON_FACEBOOK_VERIFY, tapped).apply();
    }

    /**
     * Returns the stored DTMF keys.
     */
    public String getDTMFKeys() {
        // Returns null until setDTMFKeys stores a string.
        return preferences.getString(KEY_DTMF_KEYS, null);
    }

    /**
     * Flag for showing the swipe inbox coach mark
     */
    public boolean shouldShowSwipeInboxCoachMark() {
        // Defaults to true in the persistent store, so the coach mark is reported as due until
        // false is written.
        return persistentPreferences.getBoolean(KEY_SHOW_SWIPE_INBOX_COACH_MARK, true);
    }

    public void setShouldShowSwipeInboxCoachMark(boolean value) {
        persistentPreferences.edit().putBoolean(KEY_SHOW_SWIPE_INBOX_COACH_MARK, value).apply();
    }

    /**
     * Flag for showing the settings inbox coach mark
     */
    public boolean shouldShowSettingsInboxCoachMark() {
        // Same default-true rule as the swipe coach mark, but under its own key.
        return persistentPreferences.getBoolean(KEY_SHOW_SETTINGS_INBOX_COACH_MARK, true);
    }

    public void setShouldShowSettingsInboxCoachMark(boolean value) {
        persistentPreferences.edit().putBoolean(KEY_SHOW_SETTINGS_INBOX_COACH_MARK, value).apply();
    }

    /**
     * Stores the DTMF keys.
     * @param dtmfKeys string of keys
     */
    public void setDTMFKeys(String dtmfKeys) {
        // Written to preferences; a null string removes the key.
        preferences.edit().putString(KEY_DTMF_KEYS, dtmfKeys).apply();
    }

    /**
     * Stores the time of the last user auth log upload.
     */
    public void setLastUserAuthLogUploadTimestamp(long millis) {
        preferences.edit().putLong(KEY_LAST_USER_AUTH_LOG_UPLOAD_TIMESTAMP, millis).apply();
    }

    public long getLastUserAuthLogUploadTimestamp() {
        // Returns 0L until a timestamp is stored.
        return preferences.getLong(KEY_LAST_USER_AUTH_LOG_UPLOAD_TIMESTAMP, 0L);
    }

    /**
     * This method stores the temp profile picture path in preferences.
     * @param absolutePath
     */
    public void setTempProfilePicturePath(String absolutePath) {
        preferences.edit().putString(KEY_TEMP_PROFILE_PICTURE_PATH, absolutePath).apply();
    }

    public String getTempProfilePicturePath() {
        // Returns null when unset and after clearTempProfilePicturePath.
        return preferences.getString(KEY_TEMP_PROFILE_PICTURE_PATH, null);
    }

    public void clearTempProfilePicturePath() {
        preferences.edit().remove(KEY_TEMP_PROFILE_PICTURE_PATH).apply();
    }

    /**
     * Stores the prior captured value of the keyboard height.
     */
    public void setKeyboardHeight(int height) {
        // Written to preferences.
        preferences.edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
    }

    public int getKeyboardHeight() {
        // The default comes from the default_keyboard_height dimension and is cast to int, which
        // drops any fraction (250.75 becomes 250). Java evaluates that argument, including the
        // resource lookup, on every call, even when a height is stored.
        return preferences.getInt(KEY_KEYBOARD_HEIGHT, (int) TFApplication.getInstance().getResources()
                .getDimension(R.dimen.default_keyboard_height));
    }

    /**
     * Stores the last contacts page that was opened.
     */
    public void setLastUsedContactsPage(int lastContactsPageUsed) {
        // Written to preferences.
        preferences.edit().putInt(KEY_LAS_USED_CONTACTS_PAGE, lastContactsPageUsed).apply();
    }

    /**
     * @return the last contacts page that was opened.
     */
    public int getLastUsedContectsPage() {
        // Returns 0 until a page index has been stored.
        return preferences.getInt(KEY_LAS_USED_CONTACTS_PAGE, 0);
    }

    /**
     * Stores the shown state in the persistent preferences.
     */
    public static class ShownState {

        /**
         * A single int in the persistent store, 0 when unset. The methods below treat exactly 1 as
         * shown, anything below 1 as never shown, and 3 or more as a level that neither a forced
         * update nor a reset can lower.
         */
        private static final String KEY_SHOWN_STATE = "key_shown_state";

        public static boolean isShown() {
            final int currentState = getTFInstance().getPersistentPreferences().getInt(KEY_SHOWN_STATE, 0);
            // True only for exactly 1, so a value of 2 is neither shown here nor never-shown
            // below.
            return currentState == 1;
        }

        public static boolean isNeverShown() {
            final int currentState = getTFInstance().getPersistentPreferences().getInt(KEY_SHOWN_STATE, 0);
            // True for 0, which is also the default, and for any negative value.
            return currentState < 1;
        }

        public static void setShownState(byte value) {
           // A non-forced update, so it can only raise the stored value.
           updateShownState(value, false);
        }

        public static void updateShownState(byte value, boolean forceSet) {
            final int currentState = getTFInstance().getPersistentPreferences().getInt(KEY_SHOWN_STATE, 0);

            // Writes when value is above the current state, or when forceSet is true and the
            // current state is below 3. Examples: current 2, value 1, not forced: no change. The
            // same call forced stores 1. Current 3, value 1, forced: no change. Current 3, value
            // 4: stores 4 by the first rule.
            if((forceSet && currentState < 3) || currentState < value) {
                getTFInstance().getPersistentPreferences().edit().putInt(KEY_SHOWN_STATE, value).apply();
            }
        }

        public static void resetShownState() {
            final int currentState = getTFInstance().getPersistentPreferences().getInt(KEY_SHOWN_STATE, 0);
            // Resets to 0 only below 3; a state of 3 or more is left as it is.
            if(currentState < 3){
                getTFInstance().getPersistentPreferences().edit().putInt(KEY_SHOWN_STATE, 0).apply();
            }
        }

    }

    /**
     * An meta class which contains the functionality needed for storing
     * voicemail greeting data.
     */
    public static class VoicemailGreetingPrefs {

        /**
         * The key strings start with a class-like prefix and live in the singleton's
         * getPreferences() store.
         */
        private static final String KEY_VOICEMAIL_GREETINGS = "VoicemailGreetings.KEY_VOICEMAIL_GREETINGS";
        private static final String KEY_SELECTED_VOICEMAIL_GREETING = "VoicemailGreetings.KEY_SELECTED_VOICEMAIL_GREETING";

        public static void setVoicemailGreetings(String data) {
            // Stores the greetings data as an opaque string; nothing here parses it.
            getTFInstance().getPreferences().edit().putString(KEY_VOICEMAIL_GREETINGS, data).apply();
        }

        public static String getVoicemailGreetings() {
            // Returns null until greetings data is stored.
            return getTFInstance().getPreferences().getString(KEY_VOICEMAIL_GREETINGS, null);
        }

        public static void setSelectedVoicemailGreeting(String uniqueId) {
            // Stored separately from the greetings string; nothing here checks that the id matches
            // an entry in it.
            getTFInstance().getPreferences().edit().putString(KEY_SELECTED_VOICEMAIL_GREETING, uniqueId).apply();
        }
    }

    /**
     * An meta class which contains the functionality needed for storing
     * autoreply data.
     */
    public static class AutoReplyPrefs {

        /**
         * Same pattern as VoicemailGreetingPrefs: two opaque strings whose key strings begin with
         * "ObriTra.".
         */
        private static final String KEY_AUTO_REPLIES = "ObriTra.KEY_AUTO_REPLIES";
        private static final String KEY_SELECTED_AUTO_REPLY = "ObriTra.KEY_SELECTED_AUTO_REPLY";

        public static void setObriTra(String data) {
            // Stores the data unchanged; a null value removes the key.
            getTFInstance().getPreferences().edit().putString(KEY_AUTO_REPLIES, data).apply();
        }

        public static String getObriTra() {
            // Returns null until data is stored.
            return getTFInstance().getPreferences().getString(KEY_AUTO_REPLIES, null);
        }

        public static void setSelectedAutoReply(String uniqueId) {
            // Stored separately; nothing checks it against the stored data.
            getTFInstance().getPreferences().edit().putString(KEY_SELECTED_AUTO_REPLY, uniqueId).apply();
        }
    }

    /**
     * An meta class which contains the functionality needed for storing
     * the addressing draft message and image.
     */
    public static class AddressingDraftPrefs {

        /**
         * The draft message and draft image are independent strings, so clearing one leaves the
         * other in place.
         */
        private static final String KEY_DRAFT_MESSAGE = "Addressing.KEY_DRAFT_MESSAGE";
        private static final String KEY_DRAFT_IMAGE = "Addressing.KEY_DRAFT_IMAGE";

        public static String getDraftMessage() {
            // Returns null when unset or after clearDraftMessage.
            return getTFInstance().getPreferences().getString(KEY_DRAFT_MESSAGE, null);
        }

        public static void setDraftMessage(String value) {
            getTFInstance().getPreferences().edit().putString(KEY_DRAFT_MESSAGE, value).apply();
        }

        public static void clearDraftMessage() {
            // Removes only the message key.
            getTFInstance().getPreferences().edit().remove(KEY_DRAFT_MESSAGE).apply();
        }

        public static String getDraftImage() {
            // Returns null when unset or after clearDraftImage.
            return getTFInstance().getPreferences().getString(KEY_DRAFT_IMAGE, null);
        }

        public static void setDraftImage(String value) {
            getTFInstance().getPreferences().edit().putString(KEY_DRAFT_IMAGE, value).apply();
        }

        public static void clearDraftImage() {
            // Removes only the image key.
            getTFInstance().getPreferences().edit().remove(KEY_DRAFT_IMAGE).apply();
        }
    }

    /**
     * An meta class which contains the functionality needed for notifications
     * settings prefs
     */
    public static class NotificationPrefs {

        /**
         * The blocked flags and the preview flag go to the persistent store, while the two
         * dismissal timestamps go to the regular preferences. The stored strings contain
         * "NOTIFICATONS" as written, and reads must keep matching them.
         */
        private static final String KEY_NOTIFICATIONS_BLOCKED_NATIVE = "Notifications.KEY_NOTIFICATONS_BLOCKED_NATIVE";
        private static final String KEY_NOTIFICATIONS_DISMISSED_NATIVE_TIMESTAMP = "Notifications.KEY_NOTIFICATIONS_DISMISSED_NATIVE_TIMESTAMP";
        private static final String KEY_NOTIFICATIONS_BLOCKED_TEXTFREE = "Notifications.KEY_NOTIFICATONS_BLOCKED_TEXTFREE";
        private static final String KEY_NOTIFICATIONS_DISMISSED_TEXTFREE_TIMESTAMP = "Notifications.KEY_NOTIFICATIONS_DISMISSED_TEXTFREE_TIMESTAMP";
        private static final String KEY_NOTIFICATION_SHOW_PREVIEW_MESSAGE = "Notifications.KEY_NOTIFICATION_SHOW_PREVIEW_MESSAGE";

        /**
         * @param value true if native notifications are blocked
         */
        public static void setNativeNotificationsBlocked(boolean value) {
            // Written to the persistent store.
            getTFInstance().getPersistentPreferences().edit().putBoolean(KEY_NOTIFICATIONS_BLOCKED_NATIVE, value).apply();
        }

        /**
         *
         * @return if native notifications are blocked
         */
        public static boolean isNativeNotificationsBlocked() {
            // Defaults to true, so native notifications count as blocked until false is stored.
            return getTFInstance().getPersistentPreferences().getBoolean(KEY_NOTIFICATIONS_BLOCKED_NATIVE,true);
        }

        /**
         * @param value true if app notifications are blocked
         */
        public static void setTextfreeNotificationsBlocked(boolean value) {
            // Written to the persistent store.
            getTFInstance().getPersistentPreferences().edit().putBoolean(KEY_NOTIFICATIONS_BLOCKED_TEXTFREE, value).apply();
        }

        /**
         *
         * @return if app notifications are blocked
         */
        public static boolean isTextfreeNotificationsBlocked() {
            // Defaults to false, the opposite of the native flag's default.
            return getTFInstance().getPersistentPreferences().getBoolean(KEY_NOTIFICATIONS_BLOCKED_TEXTFREE,false);
        }

        public static void setShowPreviewMessage(boolean show) {
            // Written to the persistent store.
            getTFInstance().getPersistentPreferences().edit().putBoolean(KEY_NOTIFICATION_SHOW_PREVIEW_MESSAGE, show).apply();
        }

        /**
         *
         * @return true if preview is enabled
         */
        public static boolean isShowPreviewMessage() {
            // Defaults to true, so the preview is on until false is stored.
            return getTFInstance().getPersistentPreferences().getBoolean(KEY_NOTIFICATION_SHOW_PREVIEW_MESSAGE,true);

        }

        /**
         *
         * @return the timestamp set when the user dismissed the app notifications popup. 0 if no timestamp has been set.
         */
        public static long getTextfreeDismissedTimestamp() {
            // Read from regular preferences, not the persistent store used by the flags above.
            return getTFInstance().getPreferences().getLong(KEY_NOTIFICATIONS_DISMISSED_TEXTFREE_TIMESTAMP, 0L);
        }

        /**
         * Sets the timestamp of when user dismissed the app notifications popup
         * @param value
         */
        public static void setTextfreeDismissedTimestamp(long value) {
            // Stores any long value the caller passes.
            getTFInstance().getPreferences().edit().putLong(KEY_NOTIFICATIONS_DISMISSED_TEXTFREE_TIMESTAMP, value).apply();
        }

        /**
         *
         * @return the timestamp set when the user dismissed the native notifications popup. 0 if no timestamp has been set.
         */
        public static long getNativeDismissedTimestamp() {
            // Read from regular preferences, and 0L when unset.
            return getTFInstance().getPreferences().getLong(KEY_NOTIFICATIONS_DISMISSED_NATIVE_TIMESTAMP, 0L);
        }

        /**
         * Sets the timestamp of when user dismissed the native notifications popup
         * @param value
         */
        public static void setNativeDismissedTimestamp(long value) {
            // Stores any long value the caller passes.
            getTFInstance().getPreferences().edit().putLong(KEY_NOTIFICATIONS_DISMISSED_NATIVE_TIMESTAMP, value).apply();
        }
    }

    /**
     * An meta class which contains the functionality needed for pro subscriptions logic.
     */
    public static class ProSubscriptionPrefs {

        /**
         * The active flag and the purchase JSON are separate keys; clearing the JSON does not
         * reset the active flag.
         */
        private static final String KEY_IS_PRO_SUBSCRIPTION_ACTIVE = "ProSubscriptions.is_pro_subscription_active";
        private static final String KEY_PRO_SUBSCRIPTION_PURCHASE = "ProSubscriptions.pro_subscription_purchase_json";

        /**
         * @param value true if pro subscription is active, false otherwise
         */
        public static void setProSubscriptionActive(boolean value) {
            // Written to the singleton's getPreferences() store.
            getTFInstance().getPreferences().edit().putBoolean(KEY_IS_PRO_SUBSCRIPTION_ACTIVE, value).apply();
        }

        /**
         *
         * @return true if pro subscription is active, false otherwise
         */
        public static boolean isProSubscriptionActive() {
            // Defaults to false.
            return getTFInstance().getPreferences().getBoolean(KEY_IS_PRO_SUBSCRIPTION_ACTIVE,false);
        }

        public static void setProSubscriptionPurchaseJson(String value) {
            // The purchase JSON is kept as an opaque string and is not parsed here.
            getTFInstance().getPreferences().edit().putString(KEY_PRO_SUBSCRIPTION_PURCHASE, value).apply();
        }

        public static String getProSubscriptionPurchaseJson() {
            // Returns null when unset or after clearProSubscriptionPurchaseJson.
            return getTFInstance().getPreferences().getString(KEY_PRO_SUBSCRIPTION_PURCHASE, null);
        }

        public static void clearProSubscriptionPurchaseJson() {
            // Leaves KEY_IS_PRO_SUBSCRIPTION_ACTIVE unchanged.
            getTFInstance().getPreferences().edit().remove(KEY_PRO_SUBSCRIPTION_PURCHASE).apply();
        }

    }

    /**
     * Stores the time of the last successful authentication and the last logout source.
     */
    public static class AuthPrefs {

        /**
         * Both values live in the persistent store and read as 0L and null until set.
         */
        private static final String KEY_TIME_OF_SUCCESSFUL_AUTH = "App.KEY_TIME_OF_SUCCESSFUL_AUTH";
        private static final String KEY_LAST_LOGOUT_SOURCE = "App.KEY_LAST_LOGOUT_SOURCE";

        public static void setTimeOfSuccessfulAuth(long timeOfSuccessfulAuth) {
            // Stores any long the caller passes.
            getTFInstance().getPersistentPreferences().edit().putLong(KEY_TIME_OF_SUCCESSFUL_AUTH, timeOfSuccessfulAuth).apply();
        }


        public static long getTimeOfSuccessfulAuth() {
            // Returns 0L until a time is stored.
            return getTFInstance().getPersistentPreferences().getLong(KEY_TIME_OF_SUCCESSFUL_AUTH, 0L);
        }

        public static String getLastLogoutSource() {
            // Returns null until a source is stored.
            return getTFInstance().getPersistentPreferences().getString(KEY_LAST_LOGOUT_SOURCE, null);
        }

        public static void setLastLogoutSource(String logoutSource) {
            // A null source removes the key.
            getTFInstance().getPersistentPreferences().edit()
                    .putString(KEY_LAST_LOGOUT_SOURCE, logoutSource).apply();
        }

    }

    /**
     * Wrapper class to hold the last brand name and message displayed by the BSM notification.
     * Stores the data between app launches.
     *
     */
    public static class BsmNotificationPrefs {

        /**
         * The brand name and message are kept in regular preferences; the silent-night flag is
         * separate from them.
         */
        private static final String KEY_BSM_NOTIFICATION_BRAND_NAME = "bsm_notification_brand_name";
        private static final String KEY_BSM_NOTIFICATION_MESSAGE = "bsm_notification_message";
        private static final String KEY_BSM_NOTIFICATION_SILENT_NIGHT = "bsm_notification_silent_night";

        public static Pair<String, String> getBsmNotificationBrandAndMessage() {
            // Always returns a Pair, even when nothing is stored; in that case both parts are
            // null.
            return Pair.create(getTFInstance().getPreferences().getString(KEY_BSM_NOTIFICATION_BRAND_NAME, null),
                    getTFInstance().getPreferences().getString(KEY_BSM_NOTIFICATION_MESSAGE, null));
        }

        public static void setBsmNotificationBrandAndMessage(String brandName, String notificationMessage) {
            // Both strings are written on one editor with a single apply(), so they change
            // together. A null argument removes that key.
            SharedPreferences.Editor preferences = getTFInstance().getPreferences().edit();
            preferences.putString(KEY_BSM_NOTIFICATION_BRAND_NAME, brandName);
            // Only this last call applies the edit; the brand name put just above is saved by it
            // as well.
            preferences.putString(KEY_BSM_NOTIFICATION_MESSAGE, notificationMessage).apply();
        }

        public static void setSilentNight(boolean isSilentNight) {
            // Written on its own editor, separate from the brand and message pair.
            getTFInstance().getPreferences().edit().putBoolean(KEY_BSM_NOTIFICATION_SILENT_NIGHT, isSilentNight).apply();
        }

        public static boolean isSilentNight() {
            // Defaults to false.
            return getTFInstance().getPreferences().getBoolean(KEY_BSM_NOTIFICATION_SILENT_NIGHT, false);
        }
    }

    @Deprecated
    public static class SipConnectInfo {
        /**
         * Filled by the public constructor or from JSON. There are no getters, so these fields are
         * read only by writeToJson.
         */
        private String name;
        private String[] addresses;
        private String extra;

        protected SipConnectInfo(String value) {
            // Parses the text as JSON. Malformed text, or any failure in readFromJson, surfaces as
            // a RuntimeException wrapping the JSONException.
            try {
				readFromJson(new JSONObject(value));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
        }

        public SipConnectInfo(String name, String[] addresses, String extra) {
        	// Stores the array reference as given.
        	this.name = name;
        	this.addresses = addresses;
        	this.extra = extra;
        }

        protected void readFromJson(JSONObject json) {
        	try {
	            // The name is read under "q" and the addresses array under "w", the same constants
	            // used as preference keys; extra is under "e". For example
	            // {"q":"n","w":["a","b"],"e":"x"} gives name "n", two addresses and extra "x". A
	            // missing key throws.
	            name = json.getString(KEY_SIP_CREDENTIALS);
	            JSONArray jsonAddresses = json.getJSONArray(KEY_SIP_ACCOUNT_INFO);
	            // The array is sized to the JSON length, so an empty JSON array gives an empty,
	            // non-null array.
	            addresses = new String[jsonAddresses.length()];
	            for(int i = 0; i < jsonAddresses.length(); i++) {
	            	addresses[i] = jsonAddresses.getString(i);
	            }
	            extra = json.getString("e");
        	} catch (JSONException e) {
				throw new RuntimeException(e);
			}
        }

        protected void writeToJson(JSONObject json) {
        	try {
	            // Mirrors the keys read above. JSONObject.put with a null value removes the key,
	            // so a null name or extra is dropped, and reading that JSON back fails on the
	            // missing key.
	            json.put(KEY_SIP_CREDENTIALS, name);
	            // addresses must not be null, because Arrays.asList is applied to it.
	            json.put(KEY_SIP_ACCOUNT_INFO, new JSONArray(Arrays.asList(addresses)));
	            json.put("e", extra);
        	} catch (JSONException e) {
				throw new RuntimeException(e);
			}
        }
    }

    /**
     * A username and password pair, stored as JSON text under the preference key "q" by
     * setSIPCredentials.
     */
    public static class SipCredentials {
        private String username;
        private String password;

        protected SipCredentials(String value) {
            // Parses the saved JSON text; any JSON failure is rethrown as a RuntimeException.
            try {
				readFromJson(new JSONObject(value));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
        }

        public SipCredentials(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        /**
         * Read in sip credentials information from a JSON object.
         */
        protected void readFromJson(JSONObject json) {
            try {
	            // The username is read from "q" and the password from "w" inside the object; a
	            // missing key throws.
	            username = json.getString(KEY_SIP_CREDENTIALS);
	            password = json.getString(KEY_SIP_ACCOUNT_INFO);
            } catch (JSONException e) {
            	throw new RuntimeException(e);
            }
        }

        /**
         * Write sip credentials information to JSON.
         */
        protected void writeToJson(JSONObject json) {
            try {
		        // A null username or password is dropped by put, so the stored JSON would then
		        // lack that key when read back.
		        json.put(KEY_SIP_CREDENTIALS, username);
		        json.put(KEY_SIP_ACCOUNT_INFO, password);
            } catch (JSONException e) {
            	throw new RuntimeException(e);
            }
        }

    }

    public static class P2PConnectInfo {
        /**
         * Set once from the JSON in the constructor; there are no setters.
         */
        private String tcpSrvAddress;
        private String udpSrvAddress;
        private String stunServerSrvAddress;
        private String turnServerSrvAddress;
        private String networkTesterSrvAddress;
        private boolean p2pEnabled;
        private boolean turnEnabled;
        private boolean sipTraceEnabled;
        private List<SRVRecord> networkTesterAddresses;
        private boolean stayRegisteredInBackground;
        private int stayRegisteredBatteryLife;
        private int backgroundRegistrationSeconds;
        private String sipProtocol;
        private List<SRVRecord> proxyAddresses;
        private List<SRVRecord> stunAddresses;
        private List<SRVRecord> turnAddresses;

        public P2PConnectInfo(String contents) {
            try {
                // Any JSON failure, including a missing field, makes the constructor throw
                // RuntimeException, so no partly filled object is returned.
                readFromJson(new JSONObject(contents));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        protected void readFromJson(JSONObject json) {
            try {
                // Every key read below is required; the first one that is missing or of the wrong
                // type aborts parsing.
                tcpSrvAddress = json.getString("tcpSRVAddress");
                udpSrvAddress = json.getString("udpSRVAddress");
                stunServerSrvAddress = json.getString("stunServerSRVAddress");
                turnServerSrvAddress = json.getString("turnServerSRVAddress");
                networkTesterSrvAddress = json.getString("networkTesterSRVAddress");

                // These three lists use 5-element entries whose first slot, the record type, is
                // skipped.
                proxyAddresses = parseSrvRecords(json.getJSONArray("defaultProxyAddresses"));
                stunAddresses = parseSrvRecords(json.getJSONArray("defaultStunAddresses"));
                turnAddresses = parseSrvRecords(json.getJSONArray("defaultTurnAddresses"));
                // The network tester list uses 4-element entries with no record type slot.
                networkTesterAddresses = parseSrvRecordsOfKind(json.getJSONArray("defaultNetworkTesterAddresses"), true);

                // Kept as the raw string; getSipProtocolType maps it to an enum when called.
                sipProtocol = json.getString("sipProtocol");

                stayRegisteredInBackground = json.getBoolean("stayRegisteredInBackground");
                stayRegisteredBatteryLife = json.getInt("stayRegisteredBatteryLife");
                backgroundRegistrationSeconds = json.getInt("backgroundRegistrationSeconds");
                p2pEnabled = json.getBoolean("p2pEnabled");
                turnEnabled = json.getBoolean("turnEnabled");
                sipTraceEnabled = json.getBoolean("enableSIPTrace");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        private List<SRVRecord> parseSrvRecords(JSONArray array) throws JSONException {
            // Used for the proxy, STUN and TURN lists, whose entries begin with a record type that
            // is dropped.
            return parseSrvRecordsOfKind(array, false);
        }

        private List<SRVRecord> parseSrvRecordsOfKind(JSONArray array, boolean skipRecordType) throws JSONException {
            // Builds one SRVRecord per inner array, in array order. An empty outer array gives an
            // empty list, and an inner entry that is not an array throws JSONException.
            final int arrayLength = array.length();
            List<SRVRecord> records = new ArrayList<>();

            for (int i = 0; i < arrayLength; i++) {
                JSONArray recordData = array.getJSONArray(i);
                // Starts at slot 0. For 5-element entries the branch below moves it to slot 1,
                // past the record type.
                int arrayIndex = 0;
                if (skipRecordType) {
                    Assertions.check(BuildConfigFlags.DEBUG && recordData.length() == 4, "Current array length should be 4; actual size " + recordData.length());
                }
                else {
                    Assertions.check(BuildConfigFlags.DEBUG && recordData.length() == 5, "Current array length should be 5; actual size " + recordData.length());
                    // skip the record type
                    arrayIndex++;
                }
                // Reads address, port, priority and weight in that order from consecutive slots;
                // each ++ moves to the next slot.
                String serverAddress = recordData.getString(arrayIndex++);
                int port = recordData.getInt(arrayIndex++);
                int priority = recordData.getInt(arrayIndex++);
                int weight = recordData.getInt(arrayIndex);
                // SRVRecord takes priority and weight first, so the argument order differs from
                // the JSON order. Example: ["t","host",5060,10,20] becomes SRVRecord(10, 20,
                // "host", 5060).
                SRVRecord record = new SRVRecord(priority, weight, serverAddress, port);
                records.add(record);
            }
            // Never null: a new list is returned even when nothing was added.
            return records;
        }

        public int getBackgroundRegistrationSeconds() {
            // As parsed from "backgroundRegistrationSeconds".
            return backgroundRegistrationSeconds;
        }

        public List<SRVRecord> getNetworkTesterAddresses() {
            // Built from 4-element entries; see parseSrvRecordsOfKind.
            return networkTesterAddresses;
        }

        public List<SRVRecord> getProxyAddresses() {
            // Built from 5-element entries with the record type dropped.
            return proxyAddresses;
        }

        public String getNetworkTesterSrvAddress() {return networkTesterSrvAddress; }

        public boolean isP2pEnabled() {
            // As parsed from "p2pEnabled".
            return p2pEnabled;
        }

        public SIPProtocolType getSipProtocolType() {
            // The comparison is case-sensitive, so "udp" and "tcp" map to their types while "UDP"
            // or any other string maps to AUTO_SELECT.
            if (sipProtocol.equals("udp")) {
                return SIPProtocolType.UDP;
            }
            else if (sipProtocol.equals("tcp")) {
                return SIPProtocolType.TCP;
            }
            else {
                return SIPProtocolType.AUTO_SELECT;
            }
        }

        public int getStayRegisteredBatteryLife() {
            // As parsed from "stayRegisteredBatteryLife"; no range is checked.
            return stayRegisteredBatteryLife;
        }

        public boolean isStayRegisteredInBackground() {
            // As parsed from "stayRegisteredInBackground".
            return stayRegisteredInBackground;
        }

        public String getTcpSrvAddress() {
            // As parsed from "tcpSRVAddress".
            return tcpSrvAddress;
        }

        public boolean isTurnEnabled() {
            // As parsed from "turnEnabled".
            return turnEnabled;
        }

        public String getUdpSrvAddress() {
            // As parsed from "udpSRVAddress".
            return udpSrvAddress;
        }

    }

    public static TFSettings getTFInstance() {
        // Casts the base class singleton, so a ClassCastException is thrown if that instance is
        // not a TFSettings.
        return (TFSettings) getInstance();
    }

    public void setReservedNumber(String reservedNumber) {
        // Goes through getPreferences() rather than the field directly.
        getPreferences().edit().putString(KEY_RESERVED_NUMBER, reservedNumber).apply();
    }

    public String getReservedNumber() {
        // Returns null until a number is reserved.
        return getPreferences().getString(KEY_RESERVED_NUMBER, null);
    }

    public void setReservationTime(long time) {
        // Stored alongside the reserved number through getPreferences().
        getPreferences().edit().putLong(KEY_RESERVATION_TIME, time).apply();
    }

    public long getReservationTime() {
        // Returns 0L until a reservation time is stored.
        return getPreferences().getLong(KEY_RESERVATION_TIME, 0L);
    }

    public void setLogFlurryCarrierFirstAppLaunchSent() {
        // A one-way switch: it writes false, while the check below defaults to true. Nothing in
        // this class writes true again, so after this call the check stays false.
        persistentPreferences.edit().putBoolean(KEY_LOG_FLURRY_CARRIER_FIRST_APP_LAUNCH, false).apply();
    }

    public boolean shouldLogFlurryCarrierFirstAppLaunch() {
        // True until setLogFlurryCarrierFirstAppLaunchSent has run once.
        return persistentPreferences.getBoolean(KEY_LOG_FLURRY_CARRIER_FIRST_APP_LAUNCH, true);
    }

    public void setGroupIntroMessageShown() {
        // One-way: only true is ever written here, and the getter below defaults to false.
        persistentPreferences.edit().putBoolean(KEY_GROUP_INTRO_MESSAGE_SHOWN, true).apply();
    }

    public boolean isGroupIntroMessageShown() {
        // Defaults to false until setGroupIntroMessageShown runs.
        return persistentPreferences.getBoolean(KEY_GROUP_INTRO_MESSAGE_SHOWN, false);
    }

    public void setSpeakerOn(boolean value) {
        // Kept in the persistent store.
        persistentPreferences.edit().putBoolean(KEY_IS_SPEAKER_ON, value).apply();
    }
    public boolean isSpeakerOn() {
        // Defaults to true, so the speaker reads as on until false is stored.
        return persistentPreferences.getBoolean(KEY_IS_SPEAKER_ON, true);
    }


    
    public void setFeedbackProbability(float probability) {
        // Stores any float; no range is checked.
        preferences.edit().putFloat(KEY_VOICE_FEEDBACK_PROBABILITY, probability).apply();
    }

    public float getFeedbackProbability() {
        // Falls back to DEFAULT_VOICE_FEEDBACK_PROBABILITY (0.01f) when unset.
        return preferences.getFloat(KEY_VOICE_FEEDBACK_PROBABILITY, DEFAULT_VOICE_FEEDBACK_PROBABILITY);
    }

    public void setShowVoiceFeedback(boolean value) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_SHOW_VOICE_FEEDBACK, value).apply();
    }
    
    public boolean getShowVoiceFeedback() {
        // Defaults to false.
        return preferences.getBoolean(KEY_SHOW_VOICE_FEEDBACK, false);
    }
    
    public void setFeedbackSipCallId(String callId) {
        // Written to preferences.
        preferences.edit().putString(KEY_SIP_CALL_ID, callId).apply();
    }
    
    public String getFeedbackSipCallId() {
        // Returns "" rather than null when no call id is stored.
        return preferences.getString(KEY_SIP_CALL_ID, "");
    }
    
    public void setFeedbackContactAddress(String address) {
        // Written to preferences.
        preferences.edit().putString(KEY_FEEDBACK_CONTACT_ADDRESS, address).apply();
    }

    public String getFeedbackContactAddress() {
        // Returns null until an address is stored.
        return preferences.getString(KEY_FEEDBACK_CONTACT_ADDRESS, null);
    }
    
    public void setOutgoingCallNotEstablishedNumber(String number) {
        // Written to preferences.
        preferences.edit().putString(KEY_OUTGOING_CALL_NOT_ESTABLISHED_NUMBER, number).apply();
    }

    public String getOutgoingCallNotEstablishedNumber() {
        // Returns null when unset or after clearOutgoingCallNotEstablishedNumber.
        return preferences.getString(KEY_OUTGOING_CALL_NOT_ESTABLISHED_NUMBER, null);
    }

    public void clearOutgoingCallNotEstablishedNumber() {
        // Removing the key makes the getter return null again.
        preferences.edit().remove(KEY_OUTGOING_CALL_NOT_ESTABLISHED_NUMBER).apply();
    }

    public void setNumberTextsSent(int numberTextsSent) {
        // Written to preferences.
        preferences.edit().putInt(KEY_NUM_TEXTS_SENT, numberTextsSent).apply();
    }

    public int getNumberTextsSent() {
        // Returns -1 until a count is stored, so an unknown count can be told apart from 0.
        return preferences.getInt(KEY_NUM_TEXTS_SENT, -1);
    }

    public void setNumberTextsReceived(int numberTextsReceived) {
        // Written to preferences.
        preferences.edit().putInt(KEY_NUM_TEXTS_RECEIVED, numberTextsReceived).apply();
    }

    public int getNumberTextsReceived() {
        // Returns -1 until a count is stored, like getNumberTextsSent.
        return preferences.getInt(KEY_NUM_TEXTS_RECEIVED, -1);
    }

    public long getCommunicationsSince() {
        // Returns -1 until a value is stored.
        return preferences.getLong(KEY_GET_COMMUNICATIONS_SINCE, -1);
    }
    
    public void setCommunicationsSince(long communicationsSince) {
        // StateGuard.requireState is called with getState() and 1 before writing, as in the other
        // guarded setters below. The write happens only if that call returns normally.
        StateGuard.requireState(getState(), 1);
        preferences.edit().putLong(KEY_GET_COMMUNICATIONS_SINCE, communicationsSince).apply();
    }

    public long getContactsSince() {
        // Returns -1 until a value is stored, like getCommunicationsSince.
        return preferences.getLong(KEY_CONTACTS_SINCE, -1);
    }
    
    public void setContactsSince(long contactsSince) {
        StateGuard.requireState(getState(), 1);
        // Guarded by the same StateGuard call as setCommunicationsSince.
        preferences.edit().putLong(KEY_CONTACTS_SINCE, contactsSince).apply();
    }

    public boolean launchedApplication() {
        // Returns false until setApplicationLaunched runs.
        return persistentPreferences.getBoolean(KEY_LAUNCH_APPLICATION, false);
    }
   
    public void setApplicationLaunched() {
        StateGuard.requireState(getState(), 1);
        // One-way: the guarded write stores only true.
        persistentPreferences.edit().putBoolean(KEY_LAUNCH_APPLICATION, true).apply();
    }

    public boolean logEnterApp() {
        // Read from the persistent store; defaults to false.
        return persistentPreferences.getBoolean(KEY_LOG_ENTER_APP, false);
    }
    
    public void setLogEnterApp(boolean value) {
        StateGuard.requireState(getState(), 1);
        // Guarded by the same StateGuard call as setCommunicationsSince.
        persistentPreferences.edit().putBoolean(KEY_LOG_ENTER_APP, value).apply();
    }

    public boolean logUseApp() {
        // Read from the persistent store; defaults to false.
        return persistentPreferences.getBoolean(KEY_LOG_FIRST_USE, false);
    }

    public void setLogUseApp(boolean value) {
        StateGuard.requireState(getState(), 1);
        // Guarded by the same StateGuard call as setCommunicationsSince.
        persistentPreferences.edit().putBoolean(KEY_LOG_FIRST_USE, value).apply();
    }

    public void setSendSipTraceEnabled(boolean enabled) {
        // The enable flag lives in the persistent store, while its counter is kept in regular
        // preferences.
        persistentPreferences.edit().putBoolean(KEY_SEND_SIP_TRACE, enabled).apply();
    }

    public boolean isSendSipTraceEnabled() {
        // Defaults to false.
        return persistentPreferences.getBoolean(KEY_SEND_SIP_TRACE, false);
    }

    public void setSipTraceEnabledCounter(int counter) {
        // A negative counter is ignored and the previous value kept; for example, -1 changes
        // nothing, while 0 is stored.
        if (counter >= 0) {
            preferences.edit().putInt(KEY_SEND_SIP_TRACE_COUNTER, counter).apply();
        }
    }

    public int getSipTraceEnabledCounter() {
        // Returns 0 until a counter is stored.
        return preferences.getInt(KEY_SEND_SIP_TRACE_COUNTER, 0);
    }

    public void setSIPCredentials(SipCredentials sipCredentials) {
        // Serializes through SipCredentials.writeToJson and saves the JSON text under "q". A null
        // argument throws before anything is applied.
        SharedPreferences.Editor edit = preferences.edit();
        JSONObject sipCreds = new JSONObject();
        sipCredentials.writeToJson(sipCreds);
        edit.putString(KEY_SIP_CREDENTIALS, sipCreds.toString()).apply();
    }
    
    public SipCredentials getSIPCredentials() {
        String credentialsValue = preferences.getString(KEY_SIP_CREDENTIALS, null);
        // Returns null when nothing is stored. Otherwise the text is parsed into a new object on
        // each call, and malformed text throws RuntimeException.
        return credentialsValue == null ? null : new SipCredentials(credentialsValue);
    }
    public void setSIPConnectInfo(SipConnectInfo connectInfo) {
    	// Saves the writeToJson output under "w", the same key string used inside the credentials
    	// JSON.
    	SharedPreferences.Editor edit = preferences.edit();
    	JSONObject connectInfoJson = new JSONObject();
    	connectInfo.writeToJson(connectInfoJson);
    	edit.putString(KEY_SIP_ACCOUNT_INFO, connectInfoJson.toString()).apply();
    }
    
    public SipConnectInfo getSIPConnectInfo() {
    	String sipAccountInfo = preferences.getString(KEY_SIP_ACCOUNT_INFO, null);
    	// Returns null when unset, otherwise a newly parsed SipConnectInfo on each call.
    	return sipAccountInfo == null ? null : new SipConnectInfo(sipAccountInfo);
    }

    public P2PConnectInfo getSipConnectInfoP2P() {
        // Parses the stored text into a new P2PConnectInfo on each call, and returns null when
        // nothing is stored.
        String connectInfo = preferences.getString(KEY_SIP_CONNTECT_P2P_CREDENTIALS, null);
        return connectInfo == null ? null : new P2PConnectInfo(connectInfo);
    }

    public void setSipConnectInfoP2P(String contents) {
        // Stores the text without checking it, so invalid JSON shows up only when
        // getSipConnectInfoP2P parses it.
        preferences.edit().putString(KEY_SIP_CONNTECT_P2P_CREDENTIALS, contents).apply();
    }

    public boolean getEulaPopupShown() {
        // Defaults to false.
        return preferences.getBoolean(KEY_EULA_POPUP_SHOWN, false);
    }

    public void setEulaPopupShown(boolean value) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_EULA_POPUP_SHOWN, value).apply();
    }

    public void setAssignNumberSelectedItemPosition(int value) {
        // Written through getPreferences().
        getPreferences().edit().putInt(KEY_ASSIGN_NUMBER_SELECTED_ITEM_POSITION, value).apply();
    }

    public int getAssignNumberSelectedItemPosition() {
        // Returns 0 until a position is stored.
        return getPreferences().getInt(KEY_ASSIGN_NUMBER_SELECTED_ITEM_POSITION, 0);
    }

    public void setAssignNumberAdapterItems(Set<String> adapterItems) {
        // Saves the set through putStringSet; a null set removes the key.
        getPreferences().edit().putStringSet(KEY_ASSIGN_NUMBER_ADAPTER_ITEMS, adapterItems).apply();
    }

    public Set<String> getAssignNumberAdapterItems() {
        // Returns null when unset. Under the SharedPreferences contract, callers must not modify
        // the returned set.
        return getPreferences().getStringSet(KEY_ASSIGN_NUMBER_ADAPTER_ITEMS, null);
    }

    /** Returns the last displayed info bar backend ID */
    public String getLastDisplayedInfoBarBackendId() {
        // Returns null when unset or after clearLastDisplayedInfoBarBackendId.
        return getPreferences().getString(KEY_LAST_DISPLAYED_INFO_BAR_BACKEND_ID, null);
    }

    /** Sets the last displayed info bar backend ID */
    public void setLastDisplayedInfoBarBackendId(String lastDisplayedInfoBarBackendId) {
        // Written through getPreferences().
        getPreferences().edit().putString(KEY_LAST_DISPLAYED_INFO_BAR_BACKEND_ID, lastDisplayedInfoBarBackendId).apply();
    }

    /** Clears the last displayed info bar backend ID */
    public void clearLastDisplayedInfoBarBackendId() {
        // Removing the key makes the getter return null.
        getPreferences().edit().remove(KEY_LAST_DISPLAYED_INFO_BAR_BACKEND_ID).apply();
    }

    /**
     * Keep track of the last known pending email.
     */
    public void setLastKnownPendingEmail(String email) {
        // Written through getPreferences(); a null email removes the key.
        getPreferences().edit().putString(KEY_LAST_KNOWN_EMAIL_PENDING, email).apply();
    }

    public String getLastKnownPendingEmail() {
        // Returns null until an email is stored.
        return getPreferences().getString(KEY_LAST_KNOWN_EMAIL_PENDING, null);
    }

    /** Returns the balance in seconds */
    public int getVoiceBalance() {
        // Returns -1 until a balance is stored, so an unknown balance can be told apart from 0
        // seconds.
        return preferences.getInt(KEY_CALLING_SECONDS, -1);
    }

    /** Sets the voice balance in seconds */
    public void setVoiceBalance(int balance) {
        PreconditionChecks.check(BuildConfigFlags.DEBUG && balance >= 0, "Cannot set a negative value: " + balance);
        // The write follows the PreconditionChecks call whenever that call returns.
        preferences.edit().putInt(KEY_CALLING_SECONDS, balance).apply();
    }

    public void setLowMinutesBalanceWarning(boolean lowMinutesWarning) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_LOW_MINUTES_WARNING, lowMinutesWarning).apply();
    }

    /** Indicates if the low minutes warning should be shown or not. */
    public boolean isLowMinutesBalanceWarningEnabled() {
        // Defaults to false.
        return preferences.getBoolean(KEY_LOW_MINUTES_WARNING, false);
    }

    /**
     * @return a flag for showing the upgrade pop-up.
     */
    public boolean showUpgradePopup() {
        // Defaults to false.
        return preferences.getBoolean(KEY_SHOW_UPGRADE_POPUP, false);
    }

    public void setShowUpgradePopup(boolean value) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_SHOW_UPGRADE_POPUP, value).apply();
    }

    /** Indicates that the balance was updated. */
    public boolean getVoiceBalanceUpdated() {
        // Defaults to false.
        return preferences.getBoolean(KEY_VOICE_BALANCE_UPDATED, false);
    }

    /** Indicates if the voice balance was updated or not. */
    public void setVoiceBalanceUpdated(boolean updated) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_VOICE_BALANCE_UPDATED, updated).apply();
    }

    /** Returns the received voice balance. */
    public int getVoiceSecondsReceived() {
        // Returns 0 until a value is stored.
        return preferences.getInt(KEY_VOICE_BALANCE_RECEIVED, 0);
    }

    /** Sets the received voice balance. */
    public void setVoiceSecondsReceived(int minutes) {
        // Stores the int exactly as passed; the setter applies no conversion.
        preferences.edit().putInt(KEY_VOICE_BALANCE_RECEIVED, minutes).apply();
    }

    /**
     * Stores the last credential that was attempted at login.
     * Please make sure to remove the credential as soon as it is used.
     */
    public void setLastForgottenCredential(String credential) {
        // Held in preferences until replaced. Passing null removes the key, which the getter then
        // reports as null.
        preferences.edit().putString(KEY_FORGOTTEN_CREDENTIAL, credential).apply();
    }

    public String getLastForgottenCredential() {
        // Returns null when nothing is stored.
        return preferences.getString(KEY_FORGOTTEN_CREDENTIAL, null);
    }

    public String getDialpadDraftNumber() {
        // Returns "" rather than null when no draft is stored.
        return preferences.getString(KEY_DIALPAD_DRAFT, "");
    }

    public void setDialpadDraftNumber(String val) {
        // Written to preferences.
        preferences.edit().putString(KEY_DIALPAD_DRAFT, val).apply();
    }

    /**
     * Retrieves the last successfully dialed number.
     */
    public String getLastSuccessfulDialedNumber() {
        // Returns "" rather than null when unset.
        return preferences.getString(KEY_SUCCESSFUL_DIALED_NUMBER, "");
    }

    /**
     * Stores the last successfully dialed number.
     * @param val an address
     */
    public void setLastSuccessfulDialedNumber(String val) {
        // Written to preferences.
        preferences.edit().putString(KEY_SUCCESSFUL_DIALED_NUMBER, val).apply();
    }

    /**
     * Gets the last dialed number through the dialpad
     */
    public String getDialpadLastContacted() {
        // Returns "" rather than null when unset.
        return preferences.getString(KEY_DIALPAD_LAST_CONTACTED, "");
    }

    /**
     * Sets the last dialed number through the dialpad
     * @param val
     */
    public void setDialpadLastContacted(String val) {
        // Written to preferences.
        preferences.edit().putString(KEY_DIALPAD_LAST_CONTACTED, val).apply();
    }

    /**
     * Flag specifying if we need to send a SMS/MMS list to the server.
     */
    public boolean shouldSendDeviceCommunicationsSMSMMS() {
        // Defaults to true, so the list counts as still to send until
        // setDeviceCommunicationsSMSMMSSent runs.
        return persistentPreferences.getBoolean(KEY_SEND_DEVICE_COMMUNICATIONS_SMS_MMS, true);
    }

    /**
     * This method flags that the SMS/MMS list has been sent to the server.
     */
    public void setDeviceCommunicationsSMSMMSSent() {
        // One-way: it writes only false, and no method here restores true.
        persistentPreferences.edit().putBoolean(KEY_SEND_DEVICE_COMMUNICATIONS_SMS_MMS, false).apply();
    }

    /**
     * Flag specifying if we need to send a call log list to the server.
     */
    public boolean shouldSendDeviceCommunicationsCalls() {
        // Defaults to true, the same scheme as the SMS/MMS flag.
        return persistentPreferences.getBoolean(KEY_SEND_DEVICE_COMMUNICATIONS_CALLS, true);
    }

    /**
     * This method flags that the call log list has been sent to the server.
     */
    public void setDeviceCommunicationsCallsSent() {
        // One-way: it writes only false.
        persistentPreferences.edit().putBoolean(KEY_SEND_DEVICE_COMMUNICATIONS_CALLS, false).apply();
    }

    /**
     * Flag specifying if we need to send outgoing calls.
     *
     */
    public boolean getDeviceCommunicationsOutgoing() {
        // Defaults to false.
        return persistentPreferences.getBoolean(KEY_SEND_DEVICE_COMMUNICATIONS_OUTGOING, false);
    }

    /**
     * This method sets outgoing calls sent enabled or not. Once set, it can only be set to true.
     */
    public void setDeviceCommunicationsOutgoing(boolean value) {
        // The new value is OR-ed with the current one, so once true is stored a later false leaves
        // it true. Example: stored true, called with false: true || true stores true.
        persistentPreferences.edit().putBoolean(KEY_SEND_DEVICE_COMMUNICATIONS_OUTGOING, value || getDeviceCommunicationsOutgoing()).apply();
    }

    /**
     * Flag specifying if we need to send incoming calls.
     *
     */
    public boolean getDeviceCommunicationsIncoming() {
        // Defaults to false.
        return persistentPreferences.getBoolean(KEY_SEND_DEVICE_COMMUNICATIONS_INCOMING, false);
    }

    /**
     * This method sets incoming calls sent enabled or not. Once set, it can only be set to true.
     */
    public void setDeviceCommunicationsIncoming(boolean value) {
        // The same sticky OR as setDeviceCommunicationsOutgoing: false never overwrites a stored
        // true.
        persistentPreferences.edit().putBoolean(KEY_SEND_DEVICE_COMMUNICATIONS_INCOMING, value || getDeviceCommunicationsIncoming()).apply();
    }

    @Deprecated
    public boolean isSendCallsToVoicemail() {
        // Defaults to false.
        return preferences.getBoolean(KEY_SEND_CALLS_TO_VOICEMAIL, false);
    }
    
    public void setVoiceFeedbackRequest(String sipCallId) {
        // Written to preferences.
        preferences.edit().putString(KEY_VOICE_FEEDBACK_REQUEST, sipCallId).apply();
    }
    
    public String getVoiceFeedbackRequest() {
        // Returns null until a call id is stored.
        return preferences.getString(KEY_VOICE_FEEDBACK_REQUEST, null);
    }

    /**
     * Flag for enabling of disabling error reporting
     */
    public boolean isErrorReportingEnabled() {
        // Defaults to false, so error reporting is off until enabled.
        return preferences.getBoolean(KEY_ERROR_REPORTING_ENABLED, false);
    }

    public void setErrorReportingEnabled(boolean errorReportingEnabled) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_ERROR_REPORTING_ENABLED, errorReportingEnabled).apply();
    }

    /**
     * Sets the found Country Code
     */
    public void setFoundCountryCode(String foundCountryCode) {
        // Kept in the persistent store, separate from the selected country code.
        persistentPreferences.edit().putString(KEY_FOUND_COUNTRY_CODE, foundCountryCode).apply();
    }

    /**
     * Gets the found Country Code
     */
    public String getFoundCountryCode() {
        // Returns null when unset, unlike getSelectedCountryCode, which falls back to "US".
        return persistentPreferences.getString(KEY_FOUND_COUNTRY_CODE, null);
    }

    public void setLastCallStatistics(CallStatisticsSnapshot snapshot, String callType) {
        // A new Gson is built on each call to turn the snapshot's fields into JSON.
        final Gson gson = new GsonBuilder().create();
        final SharedPreferences.Editor edit = preferences.edit();
        edit.putString(KEY_LAST_CALL_STATISTICS, gson.toJson(snapshot));
        // The statistics and the call type share one editor and one apply(), so they are saved
        // together; a null call type removes its key.
        edit.putString(KEY_LAST_CALL_TYPE, callType).apply();
    }

    public CallStatisticsSnapshot getLastCallStatistics() {
        final Gson gson = new GsonBuilder().create();
        final String json = preferences.getString(KEY_LAST_CALL_STATISTICS, null);
        // Returns null when nothing is stored. Otherwise Gson builds a new CallStatisticsSnapshot
        // from the saved JSON.
        if(json != null) {
            return gson.fromJson(json, CallStatisticsSnapshot.class);
        } else {
            return null;
        }
    }

    public String getLastCallType() {
        // Returns null until setLastCallStatistics stores a type.
        return preferences.getString(KEY_LAST_CALL_TYPE, null);
    }

    public void setFirstOffNetCall(boolean isFirstOffNetCall) {
        // Written to preferences.
        preferences.edit().putBoolean(KEY_FIRST_OFF_NET_CALL, isFirstOffNetCall).apply();
    }

    public boolean isFirstOffNetCall() {
        // Defaults to false.
        return preferences.getBoolean(KEY_FIRST_OFF_NET_CALL, false);
    }

}
