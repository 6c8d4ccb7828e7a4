/*
 * Stores app settings as typed getters and setters over two SharedPreferences stores inherited
 * from BaseSettings, prefs and globalPrefs, with each key read and written in one of them. Most
 * setters open an editor, put one value and hand the editor to PrefUtils.apply, while a few call
 * commit directly; getters fall back to a fixed default such as -1, 0, false or null when the key
 * is absent. Composite values become strings first: NamedValue and TaggedRecord as org.json
 * objects, call statistics through Gson with CallStatisticsExclusionStrategy, and communication
 * costs parsed by CommunicationCostsParser on read. The voicemail greeting audio is kept in an
 * internal file, not in preferences, and the API host lives both in a field and in prefs, brought
 * together by loadApiHost.
 */
package com.galvidex.textfree.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.voice.system.CallStatistics;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.logging.Level;

import shared.AppConfig;
import shared.AppLogger;
import shared.BaseSettings;
import shared.CommunicationCostsParser;
import shared.Conditions;
import shared.Counters;
import shared.PrefUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences Android lint's CommitPrefEdits check, which flags an editor that is not committed or
 * applied in the same method; most setters here finish their editor by passing it to
 * PrefUtils.apply rather than calling apply on it.
 */
@SuppressLint("CommitPrefEdits")
public class TFSettings extends BaseSettings
{
    // Preference Keys
    public static final String KEY_EULA_POPUP_SHOWN = "key_eula_popup_shown";
    public static final String KEY_REG_SUCCESS = "key_reg_success";
    public static final String KEY_LOG_PINGER_CONTACT_JOINED = "key_log_pinger_contact_joined";
    public static final String KEY_FIRST_OFF_NET_CALL = "key_first_off_net_call";
    public static final String KEY_LOG_ENTER_WELCOME_SCREEN = "key_log_enter_welcome_screen";
    public static final String KEY_VOICE_FEEDBACK_PROBABILITY = "key_voice_feedback_probability";
    public static final String KEY_LAUNCH_APP = "key_launch_application";
    public static final String KEY_SYNC_STATE = "key_sync_state";
    public static final String KEY_TILES_SINCE_RECEIVED = "tiles_since_received";
    public static final String KEY_COMMUNICATIONS_SINCE = "get_communications_since";
    public static final String KEY_CONTACTS_SINCE = "key_contacts_since";
    public static final String KEY_FIRST_USE = "key_first_use";
    public static final String KEY_ENTER_APP = "key_enter_app";
    public static final String KEY_SEARCH_CONTACTS_SELECTION = "key_search_contacts_selection";
    public static final String KEY_LOG_ON_NET_CONTACTS = "key_log_on_net_contacts";
    public static final String KEY_SMS_CREDIT_BALANCE = "key_sms_credit_balance";
    public static final String KEY_CALLING_CREDIT_BALANCE = "key_calling_credit_balance";
    public static final String KEY_CALLING_SECONDS = "key_calling_seconds";
    public static final String KEY_NUM_TEXTS_SENT = "key_num_texts_sent";
    public static final String KEY_NUM_TEXTS_RECEIVED = "key_num_texts_received";
    public static final String KEY_MAX_ASYMMETRY = "key_max_asymmetry";
    public static final String KEY_API_HOST = "api_host";
    public static final String KEY_SIP_TRACE_COUNT = "send_sip_trace_count";
    public static final String KEY_DB_VERSION = "key_db_version";
    public static final String KEY_LBC_CPU_TEST_RAN = "lbc_cpu_test_ran";
    public static final String KEY_VOICEMAIL_GREETING_URL = "key_voicemail_greeting_url";
    public static final String KEY_VOICEMAIL_GREETING_UPDATED = "key_voicemail_greeting_updated";
    public static final String KEY_SHOW_UPGRADE_POPUP = "key_show_upgrade_popup";
    public static final String KEY_VOICE_BALANCE_UPDATED = "key_voice_balance_updated";
    public static final String KEY_VOICE_BALANCE_RECEIVED = "key_voice_balance_received";
    public static final String KEY_REGISTRATION_COUNTDOWN_START_TIME = "key_registration_countdown_start_time";
    /**
     * KEY_TILES_SINCE_FINAL and KEY_LAST_COMMUNICATIONS_JSON_FINAL each name a stored preference,
     * and all three of these keys are also the field names inside the JSON that NamedValue and
     * TaggedRecord write; renaming one changes that JSON format, so text stored under the old name
     * no longer reads back.
     */
    public static final String KEY_TILES_SINCE_FINAL = "q";
    public static final String KEY_LAST_COMMUNICATIONS_JSON_FINAL = "w";
    public static final String KEY_LAST_CONVERSATION_LATEST_EVENT_JSON = "e";
    public static final String KEY_SENT_DEVICE_COMMUNICATIONS = "key_send_device_communications";
    public static final String KEY_UNCAUGHT_EXCEPTION = "key_uncaught_exception";
    public static final String KEY_UNCAUGHT_EXCEPTION_COUNT = "key_uncaught_exception_count";
    public static final String KEY_VOICE_FEEDBACK_REQUEST = "key_voice_feedback_request";
    public static final String KEY_LAST_CALL_STATISTICS = "key_last_call_statistics";
    public static final String KEY_LAST_CALL_TYPE = "key_last_call_type";
    public static final String KEY_FOUND_CC = "key_found_cc";
    public static final String KEY_SELECTED_CC = "key_selected_cc";
    public static final String KEY_ERROR_REPORTING_ENABLED = "key_error_reporting_enabled";
    public static final String KEY_SKU_NAME = "key_sku_name";
    public static final String KEY_SKU_NOT_SUPPORTED_POPUP = "key_sku_not_supported_popup";
    public static final String KEY_COMMUNICATION_COSTS = "key_communication_costs";
    public static final String KEY_DISPLAY_INVITE_DIALOG = "key_display_invite_dialog";
    public static final String KEY_DISPLAY_INVITE_AT_FIRST_LOGIN = "key_display_invite_at_first_login";

    public static final String KEY_DIALPAD_DRAFT = "key_dialpad_draft";
    public static final String KEY_DIALPAD_LAST_CONTACTED = "key_dialpad_last_contacted";
    public static final String KEY_LOGIN_USERNAME_VISIBLE = "key_login_username_visible";

    public static final String KEY_FIRST_TIME_MOS = "first_time_mos";
    public static final String KEY_INBOX_USED = "inbox_last_used";

    /**
     * Name of the greeting audio file in the app's private files directory, shared by
     * saveVoicemailGreeting and getVoicemailGreetingFile.
     */
    public static final String VOICEMAIL_GREETING_FILENAME = "vmg.wav";

    /**
     * In-memory API host with a fixed starting value; getApiHost returns it, and loadApiHost saves
     * it when prefs holds no host yet.
     */
    private String apiHost = "api.messaging.example";

    /**
     * Casts the instance held by BaseSettings, so this throws ClassCastException unless that
     * instance is a TFSettings.
     */
    public static TFSettings getInstance()
    {
        return (TFSettings) getBaseInstance();
    }

    public boolean isRegSuccess()
    {
        return prefs.getBoolean(KEY_REG_SUCCESS, false);
    }

    public void setRegSuccess(boolean regSuccess)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_REG_SUCCESS, regSuccess);
        PrefUtils.apply(editor);
    }

    public boolean isPingerContactJoined()
    {
        return prefs.getBoolean(KEY_LOG_PINGER_CONTACT_JOINED, false);
    }

    public void setPingerContactJoined(boolean pingerContactsJoined)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_LOG_PINGER_CONTACT_JOINED, pingerContactsJoined);
        PrefUtils.apply(editor);
    }

    public void markWelcomeScreenSeen()
    {
        SharedPreferences.Editor editor = globalPrefs.edit();
        editor.putBoolean(KEY_LOG_ENTER_WELCOME_SCREEN, false);
        PrefUtils.apply(editor);
    }

    public boolean isWelcomeScreenSeen()
    {
        return globalPrefs.getBoolean(KEY_LOG_ENTER_WELCOME_SCREEN, true);
    }

    public void setVoiceFeedbackProbability(float feedbackProbability)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(KEY_VOICE_FEEDBACK_PROBABILITY, feedbackProbability);
        PrefUtils.apply(editor);
    }

    public float getVoiceFeedbackProbability()
    {
        // Returns 0.01 until a probability has been stored; the stored value is returned as is,
        // with no range check here.
        return prefs.getFloat(KEY_VOICE_FEEDBACK_PROBABILITY, 0.01f);
    }

    public int getSyncState()
    {
        // 0 is returned while no sync state is stored, so it cannot be told apart from a stored 0.
        return prefs.getInt(KEY_SYNC_STATE, 0);
    }

    public void setSyncState(int state)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SYNC_STATE, state);
        PrefUtils.apply(editor);
    }

    public void setSearchContactsSelection(int selection)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SEARCH_CONTACTS_SELECTION, selection);
        PrefUtils.apply(editor);
    }

    public int getSearchContactsSelection()
    {
        // Integer.MIN_VALUE marks that no selection has been saved, so callers can tell it apart
        // from stored values such as 0 or -1.
        return prefs.getInt(KEY_SEARCH_CONTACTS_SELECTION, Integer.MIN_VALUE);
    }

    public void setLogOnNetContacts(boolean onNetContacts)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_LOG_ON_NET_CONTACTS, onNetContacts);
        PrefUtils.apply(editor);
    }

    public boolean isLogOnNetContacts()
    {
        return prefs.getBoolean(KEY_LOG_ON_NET_CONTACTS, false);
    }

    public void setSmsCreditBalance(float creditBalance)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(KEY_SMS_CREDIT_BALANCE, creditBalance);
        PrefUtils.apply(editor);
    }

    public void setCallingCreditBalance(float creditBalance)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(KEY_CALLING_CREDIT_BALANCE, creditBalance);
        PrefUtils.apply(editor);
    }

    public float getCallingCreditBalance()
    {
        // -1 is returned while no balance is stored; a stored balance of -1 reads the same.
        return prefs.getFloat(KEY_CALLING_CREDIT_BALANCE, -1);
    }

    public void setNumTextsSent(int num)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_NUM_TEXTS_SENT, num);
        PrefUtils.apply(editor);
    }

    public int getNumTextsSent()
    {
        // -1 is returned until a count is stored, here and in getNumTextsReceived, so callers can
        // tell "never set" from a real count of 0.
        return prefs.getInt(KEY_NUM_TEXTS_SENT, -1);
    }

    public void setNumTextsReceived(int num)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_NUM_TEXTS_RECEIVED, num);
        PrefUtils.apply(editor);
    }

    public int getNumTextsReceived()
    {
        return prefs.getInt(KEY_NUM_TEXTS_RECEIVED, -1);
    }

    public void setMaxAsymmetry(float maxAsymmetry)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(KEY_MAX_ASYMMETRY, maxAsymmetry);
        PrefUtils.apply(editor);
    }

    /**
     * Writes only to prefs and leaves the apiHost field as it was, so getApiHost keeps returning
     * the field.
     */
    @Override
    public void saveApiHost(String apiHost)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_API_HOST, apiHost);
        PrefUtils.apply(editor);
    }

    /**
     * Returns the field, not the stored key; a host saved with saveApiHost is only seen through
     * loadApiHost.
     */
    @Override
    public String getApiHost()
    {
        return apiHost;
    }

    /**
     * Changes the field only; nothing is persisted, so loadApiHost still returns any host already
     * stored.
     */
    public void setApiHost(String apiHost)
    {
        this.apiHost = apiHost;
    }

    /**
     * Seeds the stored key from the field only when the key is absent, then returns what prefs
     * holds. Example: on a fresh install the key is missing, so the field value is saved and
     * returned; once some other host has been saved, later calls return that host and ignore the
     * field.
     */
    @Override
    public String loadApiHost()
    {
        if (!prefs.contains(KEY_API_HOST))
        {
            saveApiHost(apiHost);
        }
        AppLogger.getLogger().log(Level.INFO, "Api Host is " + prefs.getString(KEY_API_HOST, null));
        return prefs.getString(KEY_API_HOST, null);
    }

    public long getTilesSinceReceived()
    {
        return prefs.getLong(KEY_TILES_SINCE_RECEIVED, -1);
    }

    /**
     * Counters.increment runs with the current user id before the write, as it also does in
     * setCommunicationsSince, setContactsSince, markApplicationLaunched, setEnterApp and
     * setFirstUse.
     */
    public void setTilesSinceReceived(long tilesSinceReceived)
    {
        Counters.increment(getUserId(), 1);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_TILES_SINCE_RECEIVED, tilesSinceReceived);
        PrefUtils.apply(editor);
    }

    public long getCommunicationsSince()
    {
        return prefs.getLong(KEY_COMMUNICATIONS_SINCE, -1);
    }

    public void setCommunicationsSince(long communicationsSince)
    {
        Counters.increment(getUserId(), 1);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_COMMUNICATIONS_SINCE, communicationsSince);
        // Uses commit instead of PrefUtils.apply; commit blocks until the write finishes and
        // returns a success flag, which this method does not read.
        editor.commit();
    }

    public long getContactsSince()
    {
        return prefs.getLong(KEY_CONTACTS_SINCE, -1);
    }

    public void setContactsSince(long contactsSince)
    {
        Counters.increment(getUserId(), 1);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_CONTACTS_SINCE, contactsSince);
        PrefUtils.apply(editor);
    }

    public boolean isLaunchApplication()
    {
        // Read from globalPrefs, like the enter-app and first-use flags below; false until
        // markApplicationLaunched stores true.
        return globalPrefs.getBoolean(KEY_LAUNCH_APP, false);
    }

    public void markApplicationLaunched()
    {
        Counters.increment(getUserId(), 1);

        SharedPreferences.Editor editor = globalPrefs.edit();
        editor.putBoolean(KEY_LAUNCH_APP, true);
        PrefUtils.apply(editor);
    }

    public boolean isEnterApp()
    {
        return globalPrefs.getBoolean(KEY_ENTER_APP, false);
    }

    public void setEnterApp(boolean enterApp)
    {
        Counters.increment(getUserId(), 1);

        SharedPreferences.Editor editor = globalPrefs.edit();
        editor.putBoolean(KEY_ENTER_APP, enterApp);
        PrefUtils.apply(editor);
    }

    public boolean isFirstUse()
    {
        return globalPrefs.getBoolean(KEY_FIRST_USE, false);
    }

    public void setFirstUse(boolean firstUse)
    {
        Counters.increment(getUserId(), 1);

        SharedPreferences.Editor editor = globalPrefs.edit();
        editor.putBoolean(KEY_FIRST_USE, firstUse);
        PrefUtils.apply(editor);
    }

    public void setSendSipTraceCount(int num)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SIP_TRACE_COUNT, num);
        PrefUtils.apply(editor);
    }

    public int getSendSipTraceCount()
    {
        return prefs.getInt(KEY_SIP_TRACE_COUNT, 0);
    }

    /**
     * Builds a JSON object from the value and stores its text under KEY_TILES_SINCE_FINAL, so the
     * preference holds {KEY_TILES_SINCE_FINAL: name, KEY_LAST_COMMUNICATIONS_JSON_FINAL: value}.
     */
    public void setNamedValue(NamedValue namedValue)
    {
        SharedPreferences.Editor editor = prefs.edit();
        JSONObject json = new JSONObject();
        namedValue.writeToJson(json);
        editor.putString(KEY_TILES_SINCE_FINAL, json.toString());
        PrefUtils.apply(editor);
    }

    public NamedValue getNamedValue()
    {
        String nameValueJson = prefs.getString(KEY_TILES_SINCE_FINAL, null);
        // Null when nothing is stored; stored text that is not an object with both fields makes
        // the NamedValue constructor throw RuntimeException instead of returning null.
        return nameValueJson == null ? null : new NamedValue(nameValueJson);
    }

    public void setTaggedRecord(TaggedRecord taggedRecord)
    {
        SharedPreferences.Editor editor = prefs.edit();
        JSONObject json = new JSONObject();
        taggedRecord.writeToJson(json);
        // Stored under KEY_LAST_COMMUNICATIONS_JSON_FINAL, a key that is also one of the field
        // names inside this JSON.
        editor.putString(KEY_LAST_COMMUNICATIONS_JSON_FINAL, json.toString());
        PrefUtils.apply(editor);
    }

    public TaggedRecord getTaggedRecord()
    {
        String taggedRecordJson = prefs.getString(KEY_LAST_COMMUNICATIONS_JSON_FINAL, null);
        // Null when nothing is stored; malformed stored text throws RuntimeException from the
        // TaggedRecord constructor.
        return taggedRecordJson == null ? null : new TaggedRecord(taggedRecordJson);
    }

    /**
     * Seeds version 1 on the first call, so the result is 1 unless some other code stores a
     * different number under KEY_DB_VERSION; this class has no setter for it.
     */
    public int getDbVersion()
    {
        if (!prefs.contains(KEY_DB_VERSION))
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(KEY_DB_VERSION, 1);
            PrefUtils.apply(editor);
        }
        return prefs.getInt(KEY_DB_VERSION, 1);
    }

    public boolean isEulaPopupShown()
    {
        return prefs.getBoolean(KEY_EULA_POPUP_SHOWN, false);
    }

    public void setEulaPopupShown(boolean eulaShown)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_EULA_POPUP_SHOWN, eulaShown);
        PrefUtils.apply(editor);
    }

    public boolean isLbcCpuTestRan()
    {
        return prefs.getBoolean(KEY_LBC_CPU_TEST_RAN, false);
    }

    public void markLbcCpuTestRan()
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_LBC_CPU_TEST_RAN, true);
        PrefUtils.apply(editor);
    }

    public void setVoicemailGreetingUrl(String url)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_VOICEMAIL_GREETING_URL, url);
        PrefUtils.apply(editor);
    }

    /**
     * @return null if greeting is not set.
     */
    public Long getVoicemailGreetingUpdated()
    {
        // contains is checked first so an absent key yields null instead of a number; the -1
        // default of getLong is not reached while the key exists.
        return prefs.contains(KEY_VOICEMAIL_GREETING_UPDATED) ?
                prefs.getLong(KEY_VOICEMAIL_GREETING_UPDATED, -1) : null;
    }

    public void setVoicemailGreetingUpdated(Long updated)
    {
        SharedPreferences.Editor editor = prefs.edit();
        // A null argument removes the key, so getVoicemailGreetingUpdated returns null again; a
        // non-null value is unboxed and stored.
        if (updated != null)
        {
            editor.putLong(KEY_VOICEMAIL_GREETING_UPDATED, updated);
        }
        else
        {
            editor.remove(KEY_VOICEMAIL_GREETING_UPDATED);
        }
        PrefUtils.apply(editor);
    }

    /**
     * A non-null array replaces the whole greeting file, since MODE_PRIVATE truncates it on open;
     * null deletes the file, after which getVoicemailGreetingFile returns null. An empty array
     * leaves an existing but empty file.
     */
    public void saveVoicemailGreeting(byte[] data)
    {
        if (data != null)
        {
            try
            {
                OutputStream out = PingerApplication.getInstance().openFileOutput(VOICEMAIL_GREETING_FILENAME,
                        Context.MODE_PRIVATE);
                try
                {
                    out.write(data);
                }
                finally
                {
                    // Closing in finally releases the stream even when write throws; an
                    // IOException from opening, writing or closing is logged and not passed to the
                    // caller.
                    out.close();
                }
            }
            catch (IOException e)
            {
                AppLogger.getLogger().log(Level.SEVERE, e);
            }
        }
        else
        {
            // Deleting a file that does not exist is not treated as an error; the boolean result
            // of deleteFile is not read.
            PingerApplication.getInstance().deleteFile(VOICEMAIL_GREETING_FILENAME);
        }
    }

    /**
     * @return null if the file is not existing in the internal storage.
     */
    public File getVoicemailGreetingFile()
    {
        // getFileStreamPath only builds the path in the app's files directory and does not create
        // the file, hence the exists check.
        File response = PingerApplication.getInstance().getFileStreamPath(VOICEMAIL_GREETING_FILENAME);
        return response.exists() ? response : null;
    }

    public int getCallingSeconds()
    {
        // -1 is returned while no seconds count is stored.
        return prefs.getInt(KEY_CALLING_SECONDS, -1);
    }

    public void setCallingSeconds(int callingSeconds)
    {
        Conditions.check(AppConfig.DEBUG && callingSeconds >= 0, "Cannot set a negative value: "
                + callingSeconds);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_CALLING_SECONDS, callingSeconds);
        PrefUtils.apply(editor);
    }

    public boolean isShowUpgradePopup()
    {
        return prefs.getBoolean(KEY_SHOW_UPGRADE_POPUP, false);
    }

    public void setShowUpgradePopup(boolean showUpgradePopup)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SHOW_UPGRADE_POPUP, showUpgradePopup);
        PrefUtils.apply(editor);
    }

    public boolean isVoiceBalanceUpdated()
    {
        return prefs.getBoolean(KEY_VOICE_BALANCE_UPDATED, false);
    }

    public void setVoiceBalanceUpdated(boolean voiceBalanceUpdated)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_VOICE_BALANCE_UPDATED, voiceBalanceUpdated);
        PrefUtils.apply(editor);
    }

    public int getVoiceBalanceReceived()
    {
        return prefs.getInt(KEY_VOICE_BALANCE_RECEIVED, 0);
    }

    public void setVoiceBalanceReceived(int voiceBalanceReceived)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_VOICE_BALANCE_RECEIVED, voiceBalanceReceived);
        PrefUtils.apply(editor);
    }

    public long getRegistrationCountdownStartTime()
    {
        // -1 is returned while no start time is stored.
        return prefs.getLong(KEY_REGISTRATION_COUNTDOWN_START_TIME, -1);
    }

    public void setRegistrationCountdownStartTime(long registrationCountdownStartTime)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_REGISTRATION_COUNTDOWN_START_TIME, registrationCountdownStartTime);
        PrefUtils.apply(editor);
    }

    public String getDialpadDraft()
    {
        // Empty string rather than null when no draft is saved, so the result can be used directly
        // as text; getDialpadLastContacted below does the same.
        return prefs.getString(KEY_DIALPAD_DRAFT, "");
    }

    public void setDialpadDraft(String dialpadDraft)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_DIALPAD_DRAFT, dialpadDraft);
        PrefUtils.apply(editor);
    }

    public String getDialpadLastContacted()
    {
        return prefs.getString(KEY_DIALPAD_LAST_CONTACTED, "");
    }

    public void setDialpadLastContacted(String dialpadLastContacted)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_DIALPAD_LAST_CONTACTED, dialpadLastContacted);
        PrefUtils.apply(editor);
    }

    /**
     * @return false once sending device communications has been disabled.
     */
    public boolean isSendDeviceCommunications()
    {
        // Defaults to true in globalPrefs, so sending stays on until
        // disableSendDeviceCommunications runs.
        return globalPrefs.getBoolean(KEY_SENT_DEVICE_COMMUNICATIONS, true);
    }

    /**
     * Stores false; no method in this class writes true back to this key.
     */
    public void disableSendDeviceCommunications()
    {
        SharedPreferences.Editor editor = globalPrefs.edit();
        editor.putBoolean(KEY_SENT_DEVICE_COMMUNICATIONS, false);
        PrefUtils.apply(editor);
    }

    public void setVoiceFeedbackRequest(String probability)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_VOICE_FEEDBACK_REQUEST, probability);
        PrefUtils.apply(editor);
    }

    public String getVoiceFeedbackRequest()
    {
        return prefs.getString(KEY_VOICE_FEEDBACK_REQUEST, null);
    }

    public boolean isErrorReportingEnabled()
    {
        return prefs.getBoolean(KEY_ERROR_REPORTING_ENABLED, false);
    }

    public void setErrorReportingEnabled(boolean errorReportingEnabled)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_ERROR_REPORTING_ENABLED, errorReportingEnabled);
        PrefUtils.apply(editor);
    }

    /**
     * The SKU name and the found and selected values below live in globalPrefs rather than prefs,
     * and read null until set.
     */
    public String getSkuName()
    {
        return globalPrefs.getString(KEY_SKU_NAME, null);
    }

    public void setSkuName(String skuName)
    {
        SharedPreferences.Editor editor = globalPrefs.edit();
        editor.putString(KEY_SKU_NAME, skuName);
        PrefUtils.apply(editor);
    }

    public String getFoundCc()
    {
        return globalPrefs.getString(KEY_FOUND_CC, null);
    }

    public void setFoundCc(String foundCc)
    {
        SharedPreferences.Editor editor = globalPrefs.edit();
        editor.putString(KEY_FOUND_CC, foundCc);
        PrefUtils.apply(editor);
    }

    public String getSelectedCc()
    {
        return globalPrefs.getString(KEY_SELECTED_CC, null);
    }

    public void setSelectedCc(String selectedCc)
    {
        SharedPreferences.Editor editor = globalPrefs.edit();
        editor.putString(KEY_SELECTED_CC, selectedCc);
        PrefUtils.apply(editor);
    }

    public void setUncaughtException(String ex)
    {
        SharedPreferences.Editor editor = prefs.edit();
        // A null message removes the key, so getUncaughtException returns null again afterwards.
        if (ex != null)
        {
            editor.putString(KEY_UNCAUGHT_EXCEPTION, ex);
        }
        else
        {
            editor.remove(KEY_UNCAUGHT_EXCEPTION);
        }
        PrefUtils.apply(editor);
    }

    public String getUncaughtException()
    {
        return prefs.getString(KEY_UNCAUGHT_EXCEPTION, null);
    }

    public void setUncaughtExceptionCount(int count)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_UNCAUGHT_EXCEPTION_COUNT, count);
        PrefUtils.apply(editor);
    }

    public int getUncaughtExceptionCount()
    {
        // 0 is returned until a count is stored.
        return prefs.getInt(KEY_UNCAUGHT_EXCEPTION_COUNT, 0);
    }

    /**
     * Serializes the statistics with Gson, leaving out the fields named by
     * CallStatisticsExclusionStrategy, and puts the JSON and the call type into one editor so both
     * changes are applied together.
     */
    public void saveLastCallStatistics(CallStatistics callStatistics, String callType)
    {
        // Create GSON instance that will exclude Logger stuff
        Gson gson = new GsonBuilder().setExclusionStrategies(new CallStatisticsExclusionStrategy()).create();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LAST_CALL_STATISTICS, gson.toJson(callStatistics));
        editor.putString(KEY_LAST_CALL_TYPE, callType);
        PrefUtils.apply(editor);
    }

    public int getLoginUsernameVisible()
    {
        // 0 is returned until a state is stored.
        return prefs.getInt(KEY_LOGIN_USERNAME_VISIBLE, 0);
    }

    public void setLoginUsernameVisible(int loginUsernameVisible)
    {
        Conditions.check(
                AppConfig.DEBUG && (loginUsernameVisible == 0
                        || loginUsernameVisible == 1
                        || loginUsernameVisible == 2),
                "Trying to set an invalid state");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LOGIN_USERNAME_VISIBLE, loginUsernameVisible);
        PrefUtils.apply(editor);
    }

    public CallStatistics getLastCallStatistics()
    {
        // Built with the same exclusion strategy as saveLastCallStatistics; the excluded fields
        // were never written, so the returned object holds whatever values Gson's construction
        // leaves in them.
        Gson gson = new GsonBuilder().setExclusionStrategies(new CallStatisticsExclusionStrategy()).create();

        String callStatisticsJson = prefs.getString(KEY_LAST_CALL_STATISTICS, null);
        if (callStatisticsJson != null)
        {
            // Gson throws JsonSyntaxException if the stored text is not valid JSON for
            // CallStatistics; nothing here catches it.
            return gson.fromJson(callStatisticsJson, CallStatistics.class);
        }
        else
        {
            return null;
        }
    }

    public String getLastCallType()
    {
        return prefs.getString(KEY_LAST_CALL_TYPE, null);
    }

    public void setSkuNotSupportedPopup(boolean showSkipNotSupportedPopup)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SKU_NOT_SUPPORTED_POPUP, showSkipNotSupportedPopup);
        PrefUtils.apply(editor);
    }

    public boolean isSkuNotSupportedPopup()
    {
        return prefs.getBoolean(KEY_SKU_NOT_SUPPORTED_POPUP, false);
    }

    public void setCommunicationCosts(String communicationCosts)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_COMMUNICATION_COSTS, communicationCosts);
        PrefUtils.apply(editor);
    }

    public CommunicationCostsParser.CommunicationCosts getCommunicationCosts()
    {
        // TextUtils.isEmpty treats both a missing key and an empty string as empty, so either case
        // returns null without parsing.
        if (!TextUtils.isEmpty(prefs.getString(KEY_COMMUNICATION_COSTS, null)))
        {
            try
            {
                // Reads the string again and parses it; the broad catch turns a JSONException or
                // any failure inside CommunicationCostsParser into a logged error and a null
                // result. Example: stored text "{" fails in the JSONObject constructor and the
                // method returns null.
                return CommunicationCostsParser.fromJson(new JSONObject(prefs.getString(KEY_COMMUNICATION_COSTS, null)));
            }
            catch (Exception e)
            {
                AppLogger.getLogger().log(Level.SEVERE, e);
            }
        }
        return null;
    }

    public void setDisplayInviteDialog(boolean displayInviteDialog)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_DISPLAY_INVITE_DIALOG, displayInviteDialog);
        // Written with commit rather than PrefUtils.apply, as in setDisplayInviteAtFirstLogin
        // below, so the value is on disk before the method returns.
        editor.commit();
    }

    public void setDisplayInviteAtFirstLogin(boolean val)
    {
        SharedPreferences.Editor editor = globalPrefs.edit();
        editor.putBoolean(KEY_DISPLAY_INVITE_AT_FIRST_LOGIN, val);
        editor.commit();
    }

    public boolean isDisplayInviteAtFirstLogin()
    {
        // Defaults to true in globalPrefs until false is stored.
        return globalPrefs.getBoolean(KEY_DISPLAY_INVITE_AT_FIRST_LOGIN, true);
    }

    public void setFirstOffNetCall(boolean firstOffNetCall)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_FIRST_OFF_NET_CALL, firstOffNetCall);
        PrefUtils.apply(editor);
    }

    public boolean isFirstOffNetCall()
    {
        return prefs.getBoolean(KEY_FIRST_OFF_NET_CALL, false);
    }

    public boolean isInboxLastUsed()
    {
        // Defaults to true until a value is stored; isFirstTimeMos below does the same.
        return prefs.getBoolean(KEY_INBOX_USED, true);
    }

    public void setInboxLastUsed(boolean useInbox)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_INBOX_USED, useInbox);
        PrefUtils.apply(editor);
    }

    public boolean isFirstTimeMos()
    {
        return prefs.getBoolean(KEY_FIRST_TIME_MOS, true);
    }

    public void setFirstTimeMos(boolean mos)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_FIRST_TIME_MOS, mos);
        PrefUtils.apply(editor);
    }

    /**
     * Name, tags and label that round-trip through a JSON object; the JSON constructor is
     * protected, so only this package and subclasses rebuild one from stored text, while the
     * public constructor builds one from values.
     */
    public static class TaggedRecord
    {
        private String name;
        private String[] tags;
        private String label;

        protected TaggedRecord(String json)
        {
            try
            {
                readFromJson(new JSONObject(json));
            }
            catch (JSONException e)
            {
                throw new RuntimeException(e);
            }
        }

        /**
         * Keeps the caller's tags array itself, and getTags returns that same array, so later
         * changes to it show up in the record and in what setTaggedRecord writes.
         */
        public TaggedRecord(String name, String[] tags, String label)
        {
            this.name = name;
            this.tags = tags;
            this.label = label;
        }

        public String getName()
        {
            return name;
        }

        public String[] getTags()
        {
            return tags;
        }

        public String getLabel()
        {
            return label;
        }

        /**
         * Throws RuntimeException wrapping JSONException if any of the three keys is missing or
         * has the wrong type; fields assigned before the failure keep their new values. Tags are
         * copied one by one into a fresh array sized to the JSON array.
         */
        protected void readFromJson(JSONObject json)
        {
            try
            {
                name = json.getString(KEY_TILES_SINCE_FINAL);

                JSONArray jsonTags = json.getJSONArray(KEY_LAST_COMMUNICATIONS_JSON_FINAL);
                tags = new String[jsonTags.length()];
                for (int i = 0; i < jsonTags.length(); i++)
                {
                    tags[i] = jsonTags.getString(i);
                }

                label = json.getString(KEY_LAST_CONVERSATION_LATEST_EVENT_JSON);
            }
            catch (JSONException ex)
            {
                throw new RuntimeException(ex);
            }
        }

        /**
         * Mirrors readFromJson. Example: name a, tags [x, y] and label b give
         * {KEY_TILES_SINCE_FINAL: "a", KEY_LAST_COMMUNICATIONS_JSON_FINAL: ["x","y"],
         * KEY_LAST_CONVERSATION_LATEST_EVENT_JSON: "b"}.
         */
        protected void writeToJson(JSONObject json)
        {
            try
            {
                json.put(KEY_TILES_SINCE_FINAL, name);
                // tags must be non-null: Arrays.asList on a null array throws
                // NullPointerException, which passes through because only JSONException is caught.
                json.put(KEY_LAST_COMMUNICATIONS_JSON_FINAL, new JSONArray(Arrays.asList(tags)));
                json.put(KEY_LAST_CONVERSATION_LATEST_EVENT_JSON, label);
            }
            catch (JSONException ex)
            {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Name and value pair stored as a two-field JSON object, using the same key constants for its
     * fields that TaggedRecord uses for its name and tags.
     */
    public static class NamedValue
    {
        private String name;
        private String value;

        /**
         * Throws RuntimeException rather than JSONException for text that is not a JSON object, so
         * getNamedValue fails on corrupt stored text instead of returning null.
         */
        protected NamedValue(String json)
        {
            try
            {
                readFromJson(new JSONObject(json));
            }
            catch (JSONException e)
            {
                throw new RuntimeException(e);
            }
        }

        public NamedValue(String name, String value)
        {
            this.name = name;
            this.value = value;
        }

        public String getName()
        {
            return name;
        }

        public String getValue()
        {
            return this.value;
        }

        /**
         * Both keys are required; a missing value key throws RuntimeException after name has
         * already been replaced.
         */
        protected void readFromJson(JSONObject json)
        {
            try
            {
                name = json.getString(KEY_TILES_SINCE_FINAL);
                value = json.getString(KEY_LAST_COMMUNICATIONS_JSON_FINAL);
            }
            catch (JSONException e)
            {
                throw new RuntimeException(e);
            }
        }

        protected void writeToJson(JSONObject json)
        {
            try
            {
                json.put(KEY_TILES_SINCE_FINAL, name);
                json.put(KEY_LAST_COMMUNICATIONS_JSON_FINAL, value);
            }
            catch (JSONException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Gson exclusion rule used by both saving and loading call statistics; as an inner class, each
     * instance is tied to the TFSettings that created it.
     */
    public class CallStatisticsExclusionStrategy implements ExclusionStrategy
    {
        private static final String LOGGER_FIELD_STRING = "mLogger";
        private static final String CPU_ARCHITECTURE = "mCpuArchitecture";
        private static final String VERSION_INFO = "mVersionInfo";

        @Override
        public boolean shouldSkipField(FieldAttributes f)
        {
            // Matches on the field name alone, whatever class declares it, so a field called
            // mLogger, mCpuArchitecture or mVersionInfo is left out at any depth of the serialized
            // object graph, both on write and on read.
            return f.getName().equals(LOGGER_FIELD_STRING) || f.getName().equals(CPU_ARCHITECTURE)
                    || f.getName().equals(VERSION_INFO);
        }

        @Override
        public boolean shouldSkipClass(Class<?> arg0)
        {
            // No type is excluded as a whole; only the named fields are dropped.
            return false;
        }
    }
}
