/*
 * Keeps the app's settings in two Android SharedPreferences files and exposes them through static
 * getters and setters, grouped by topic into nested classes. Most groups read and write the main
 * file through the shared PreferenceStore in sPreferences. The groups inside PersistentPrefs use a
 * second file that clear() does not wipe. PreferenceStore wraps one SharedPreferences instance:
 * each put is its own apply() edit, two Commit variants write synchronously, and removals are
 * batched. Every getter has a fixed default for an absent key, so that default is part of its
 * contract.
 */
package com.galvidex.common.store;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import debug.Assertions;
import com.assertions.AssertConfig;
import config.BuildConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvidex.common.app.CommonApplication;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.net.S7;
import com.galvidex.common.sip.model.CallConfig;
import com.galvidex.common.sip.model.CallState;
import com.galvidex.common.sip.model.SipP2pCredentials;
import com.galvidex.common.util.ClassMarker;
import com.galvidex.pingerrestrequest.model.Feature;
import com.galvidex.pingerrestrequest.request.RestRequestManager;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.analytics.appboy.AppboyValues;
import com.galvidex.textfree.call.app.BaseApplication;
import com.galvidex.textfree.call.util.Voice2TextStatus;
import com.galvidex.textfree.call.util.helpers.AppUtils;
import com.galvidex.voice.system.CallStatisticsSnapshot;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds shared preferences stored by the application.
 */
@S7(value = "roid")
@ClassMarker
@SuppressLint({"CommitPrefEdits"})
public class Preferences {
    // Four levels in order from ALL to OFF, so index 0 is ALL and index 3 is OFF.
    public static final Level[] LOG_LEVELS = {Level.ALL, Level.SEVERE, Level.INFO, Level.OFF};
    // Same literal as the file name passed to sPreferences below, so code that opens
    // SharedPreferences by this name sees the same data as the nested getters.
    public static final String SP_NAME = "com.galvidex.textfree.settings";
    // Built while Preferences is being initialized, so CommonApplication.getInstance() must
    // already supply a Context the first time any member of Preferences or its nested classes is
    // used.
    private static PreferenceStore sPreferences = new PreferenceStore("com.galvidex.textfree.settings");
    // A compile-time constant, so the Java compiler inlines false wherever it is read.
    public static final boolean IS_UNLIMITED_MINUTES_BUILD = false;
    // Bit flags that ConnectionPrefs.addNativeCommunicationsSyncFlag combines with OR. With both
    // added the stored value is 1 | 2 = 3, which isNativeCommunicationsSyncDone treats as
    // finished.
    public static final byte NATIVE_TEXT_IMPORT_DONE = 1;
    public static final byte NATIVE_CALL_IMPORT_DONE = 2;
    public static final byte CONTACTS_SYNC_POST = 1;
    public static final byte CONTACTS_SYNC_GET = 2;

    // Keeps one unsent draft as a text string and an image string under separate keys. Each clear
    // method removes only its own key, so clearing the message leaves the image in place.
    public static class AddressingDraftPrefs {
        public static String getDraftMessage() {
            return Preferences.sPreferences.getString("Addressing.KEY_DRAFT_MESSAGE", null);
        }

        /**
         * SharedPreferences treats putString with a null value as a removal, so passing null here
         * makes getDraftMessage return null again.
         */
        public static void setDraftMessage(String message) {
            Preferences.sPreferences.putString2("Addressing.KEY_DRAFT_MESSAGE", message);
        }

        public static void clearDraftMessage() {
            Preferences.sPreferences.removeKeys("Addressing.KEY_DRAFT_MESSAGE");
        }

        public static String getDraftImage() {
            return Preferences.sPreferences.getString("Addressing.KEY_DRAFT_IMAGE", null);
        }

        public static void setDraftImage(String image) {
            // Same null-means-remove rule as setDraftMessage, applied to the image key.
            Preferences.sPreferences.putString2("Addressing.KEY_DRAFT_IMAGE", image);
        }

        public static void clearDraftImage() {
            Preferences.sPreferences.removeKeys("Addressing.KEY_DRAFT_IMAGE");
        }
    }

    // Flags, timestamps and one string set kept for event logging in the main file. Booleans
    // default to false, the timestamp to 0 and the set to a new empty HashSet.
    public static class AnalyticsPrefs {
        public static boolean isAnalyticsDebugLogging() {
            return Preferences.sPreferences.getBoolean("key_analytics_debug_logging", false);
        }

        public static void setAnalyticsDebugLogging(boolean value) {
            // Each setter here is a separate apply() edit, so the value is visible in memory at
            // once and written to disk later.
            Preferences.sPreferences.putBoolean2("key_analytics_debug_logging", value);
        }

        public static boolean isReportPerfEvent() {
            return Preferences.sPreferences.getBoolean("report_perf_event", false);
        }

        public static void setReportPerfEvent(boolean value) {
            Preferences.sPreferences.putBoolean2("report_perf_event", value);
        }

        public static boolean isErrorReportingEnabled() {
            return Preferences.sPreferences.getBoolean("key_error_reporting_enabled", false);
        }

        public static void setErrorReportingEnabled(boolean value) {
            Preferences.sPreferences.putBoolean2("key_error_reporting_enabled", value);
        }

        public static void setLogFirstSeenInboxEvent(boolean value) {
            Preferences.sPreferences.putBoolean2("key_log_first_seen_inbox_event", value);
        }

        public static boolean isLogFirstSeenInboxEvent() {
            return Preferences.sPreferences.getBoolean("key_log_first_seen_inbox_event", false);
        }

        public static void setBsmFirstTimeOpened(boolean value) {
            Preferences.sPreferences.putBoolean2("key_bsm_first_time_opened", value);
        }

        public static boolean isBsmFirstTimeOpened() {
            return Preferences.sPreferences.getBoolean("key_bsm_first_time_opened", false);
        }

        /**
         * Returns 0 when no timestamp was stored, which compares as earlier than any real time in
         * milliseconds.
         */
        public static long getLastCompetitorTimestamp() {
            return Preferences.sPreferences.getLong("key_last_competitor_timestamp", 0L);
        }

        public static void setLastCompetitorTimestamp(long timestamp) {
            Preferences.sPreferences.putLong2("key_last_competitor_timestamp", timestamp);
        }

        /**
         * An absent key yields a fresh empty HashSet. A set returned by SharedPreferences must not
         * be changed in place, so a caller that wants to add entries should copy it first, as
         * addLoggedMemoryWarningEvent does.
         */
        public static Set<String> getCompetitorAppsSubevent() {
            return Preferences.sPreferences.getStringSet("key_competitor_apps_subevent", new HashSet());
        }

        public static void setCompetitorAppsSubevent(Set<String> set) {
            // Replaces the whole stored set; entries that are not in the argument are dropped.
            Preferences.sPreferences.putStringSet2("key_competitor_apps_subevent", set);
        }

        public static void setDnxTimeSpent(long timeSpent) {
            Preferences.sPreferences.putLong2("key_dnx_time_spent", timeSpent);
        }

        public static void setDnxIsCustomNum(boolean value) {
            Preferences.sPreferences.putBoolean2("key_dnx_is_custom_num", value);
        }
    }

    // General app-wide flags, timestamps and cached strings in the main file. Defaults are mostly
    // false, 0, null or empty, with exceptions noted at the getters.
    public static class AppStatePrefs {
        public static boolean isGcmActive() {
            return Preferences.sPreferences.getBoolean("gcm_active", false);
        }

        public static void setGcmActive(boolean value) {
            Preferences.sPreferences.putBoolean2("gcm_active", value);
        }

        public static void setLastInForeground(long timestamp) {
            Preferences.sPreferences.putLong2("last_in_foreground", timestamp);
        }

        public static long getLastInForeground() {
            // 0 when the app was never recorded in the foreground.
            return Preferences.sPreferences.getLong("last_in_foreground", 0L);
        }

        /**
         * Defaults to true, so a fresh install, or a main file emptied by clear(), reads as a
         * first launch until false is stored.
         */
        public static boolean isFirstLaunch() {
            return Preferences.sPreferences.getBoolean("first_launch", true);
        }

        public static void setFirstLaunch(boolean value) {
            Preferences.sPreferences.putBoolean2("first_launch", value);
        }

        /**
         * Returns null both when nothing is stored and when an empty string is stored, so an empty
         * value is never handed to Uri.parse.
         */
        public static Uri getTextToneUri() {
            String uriString = Preferences.sPreferences.getString("pinger_texttone_uri", null);
            if (TextUtils.isEmpty(uriString)) {
                return null;
            }
            return Uri.parse(uriString);
        }

        /**
         * uri.toString() runs before the write, so a null uri throws NullPointerException and
         * stores nothing.
         */
        public static void setTextToneUri(Uri uri) {
            Preferences.sPreferences.putString2("pinger_texttone_uri", uri.toString());
        }

        /**
         * Same null-on-empty rule as getTextToneUri, applied to the ringtone key.
         */
        public static Uri getRingtoneUri() {
            String uriString = Preferences.sPreferences.getString("pinger_ringtone_uri", null);
            if (TextUtils.isEmpty(uriString)) {
                return null;
            }
            return Uri.parse(uriString);
        }

        /**
         * As with setTextToneUri, a null uri throws before anything is written.
         */
        public static void setRingtoneUri(Uri uri) {
            Preferences.sPreferences.putString2("pinger_ringtone_uri", uri.toString());
        }

        public static void setNativeContactsImportDone(boolean value) {
            Preferences.sPreferences.putBoolean2("native_contacts_import_done", value);
        }

        /**
         * False until setShowUpgradePopup(true) stores otherwise.
         */
        public static boolean shouldShowUpgradePopup() {
            return Preferences.sPreferences.getBoolean("key_show_upgrade_popup", false);
        }

        public static void setShowUpgradePopup(boolean value) {
            Preferences.sPreferences.putBoolean2("key_show_upgrade_popup", value);
        }

        public static void setFeedbackAddress(String address) {
            Preferences.sPreferences.putString2("key_feedback_address", address);
        }

        public static String getFeedbackAddress() {
            // null when no address was stored; a null passed to the setter removes the key.
            return Preferences.sPreferences.getString("key_feedback_address", null);
        }

        public static boolean isScheduleSendingClientToBackground() {
            return Preferences.sPreferences.getBoolean("schedule_sending_client_to_background", false);
        }

        public static void setScheduleSendingClientToBackground(boolean value) {
            Preferences.sPreferences.putBoolean2("schedule_sending_client_to_background", value);
        }

        public static boolean isStartCreateAccount() {
            return Preferences.sPreferences.getBoolean("start_create_account", false);
        }

        public static void setStartCreateAccount(boolean value) {
            Preferences.sPreferences.putBoolean2("start_create_account", value);
        }

        /**
         * null when no path is stored; clearTempProfilePicturePath removes the key so this getter
         * returns null again.
         */
        public static String getTempProfilePicturePath() {
            return Preferences.sPreferences.getString("temp_profile_picture_path", null);
        }

        public static void setTempProfilePicturePath(String path) {
            Preferences.sPreferences.putString2("temp_profile_picture_path", path);
        }

        public static void clearTempProfilePicturePath() {
            Preferences.sPreferences.removeKeys("temp_profile_picture_path");
        }

        /**
         * Defaults to an empty string rather than null, so callers can use the result without a
         * null check. The two getters that follow use the same empty-string default.
         */
        public static String getDialpadDraft() {
            return Preferences.sPreferences.getString("key_dialpad_draft", "");
        }

        public static void setDialpadDraft(String draft) {
            Preferences.sPreferences.putString2("key_dialpad_draft", draft);
        }

        public static String getLastSuccessfulDialedNumber() {
            return Preferences.sPreferences.getString("key_last_successful_dialed_number", "");
        }

        public static void setLastSuccessfulDialedNumber(String number) {
            Preferences.sPreferences.putString2("key_last_successful_dialed_number", number);
        }

        public static String getDialpadLastContacted() {
            return Preferences.sPreferences.getString("key_dialpad_last_contacted", "");
        }

        public static void setDialpadLastContacted(String contact) {
            Preferences.sPreferences.putString2("key_dialpad_last_contacted", contact);
        }

        public static void setPollCounter(long counter) {
            Preferences.sPreferences.putLong2("poll_counter", counter);
        }

        /**
         * The counter is a long stored as is; an absent key reads as 0.
         */
        public static long getPollCounter() {
            return Preferences.sPreferences.getLong("poll_counter", 0L);
        }

        public static long getSchedulePhoneRegisterRequest() {
            // 0 when nothing is scheduled.
            return Preferences.sPreferences.getLong("schedule_phone_register_request", 0L);
        }

        public static void setSchedulePhoneRegisterRequest(long timestamp) {
            Preferences.sPreferences.putLong2("schedule_phone_register_request", timestamp);
        }

        /**
         * The reserved number and its reservation time sit under separate keys and are set by
         * separate calls, so one can be present without the other.
         */
        public static void setReservedNumber(String number) {
            Preferences.sPreferences.putString2("reserved_number", number);
        }

        public static String getReservedNumber() {
            return Preferences.sPreferences.getString("reserved_number", null);
        }

        public static void setReservationTime(long time) {
            Preferences.sPreferences.putLong2("reservation_time", time);
        }

        public static long getReservationTime() {
            // 0 when no reservation time was stored.
            return Preferences.sPreferences.getLong("reservation_time", 0L);
        }

        /**
         * null when nothing is stored, and again after clearLastDisplayedInfoBarBackendId.
         */
        public static String getLastDisplayedInfoBarBackendId() {
            return Preferences.sPreferences.getString("last_displayed_info_bar_backend_id", null);
        }

        public static void setLastDisplayedInfoBarBackendId(String backendId) {
            Preferences.sPreferences.putString2("last_displayed_info_bar_backend_id", backendId);
        }

        public static void clearLastDisplayedInfoBarBackendId() {
            Preferences.sPreferences.removeKeys("last_displayed_info_bar_backend_id");
        }

        public static void setLoginAttemptCredential(String credential) {
            Preferences.sPreferences.putString2("login_attempt_credential", credential);
        }

        public static String getLoginAttemptCredential() {
            // null when no credential was stored.
            return Preferences.sPreferences.getString("login_attempt_credential", null);
        }

        public static long getLatestNotificationMissingFlurryTimestamp() {
            // 0 when no timestamp was stored.
            return Preferences.sPreferences.getLong("latest_notification_missing_flurry_timestamp", 0L);
        }

        public static void setLatestNotificationMissingFlurryTimestamp(long timestamp) {
            Preferences.sPreferences.putLong2("latest_notification_missing_flurry_timestamp", timestamp);
        }

        public static String getDtmfKeys() {
            // null when no keys were stored.
            return Preferences.sPreferences.getString("dtmf_keys", null);
        }

        public static void setDtmfKeys(String keys) {
            Preferences.sPreferences.putString2("dtmf_keys", keys);
        }

        public static void setLastUserAuthLogTimestamp(long timestamp) {
            Preferences.sPreferences.putLong2("last_user_auth_log_timestamp", timestamp);
        }

        public static long getLastUserAuthLogTimestamp() {
            // 0 when no log time was stored.
            return Preferences.sPreferences.getLong("last_user_auth_log_timestamp", 0L);
        }

        /**
         * Converts the stored string set into a map through AppUtils.generalUtils.stringSetToMap,
         * so the string form is whatever mapToStringSet in the setter produces; the two helpers
         * must stay in step. An absent key passes an empty set to the conversion.
         */
        public static Map<String, Long> getIdsFromPushPayload() {
            return AppUtils.generalUtils.stringSetToMap(Preferences.sPreferences.getStringSet("ids_from_push_payload", new HashSet()));
        }

        /**
         * Replaces the stored set as a whole, so ids missing from the map are gone afterwards.
         */
        public static void setIdsFromPushPayload(Map<String, Long> map) {
            Preferences.sPreferences.putStringSet2("ids_from_push_payload", AppUtils.generalUtils.mapToStringSet(map));
        }

        public static Set<String> getLoggedMemoryWarningEvents() {
            // A new empty HashSet when nothing was logged yet.
            return Preferences.sPreferences.getStringSet("logged_memory_warning_events", new HashSet());
        }

        /**
         * Copies the stored set first, because a set returned by getStringSet must not be changed
         * in place, then stores the copy with the event added. Adding an event already present
         * changes nothing: a stored {a} plus a stays {a}.
         */
        public static void addLoggedMemoryWarningEvent(String event) {
            Set<String> loggedMemoryWarningEvents = new HashSet<>(getLoggedMemoryWarningEvents());
            loggedMemoryWarningEvents.add(event);
            Preferences.sPreferences.putStringSet2("logged_memory_warning_events", loggedMemoryWarningEvents);
        }

        /**
         * Removes the whole set, so getLoggedMemoryWarningEvents returns an empty set again.
         */
        public static void clearLoggedMemoryWarningEvents() {
            Preferences.sPreferences.removeKeys("logged_memory_warning_events");
        }
    }

    // Per-key counters plus a few account flags in the main file. setCount, getCount and clearKey
    // accept any key, so the caller owns the key names and must keep them apart from the fixed
    // keys used elsewhere in this file.
    public static class AppboyPrefs {
        public static String getAccountType() {
            // Falls back to the DEFAULT account-type constant when nothing was stored.
            return Preferences.sPreferences.getString("Appboy.key_account_type", AppboyValues.AccountType.DEFAULT);
        }

        public static void setLastLoggedDailyEventsTimestamp(long timestamp) {
            Preferences.sPreferences.putLong2("Appboy.key_last_logged_daily_events_timestamp", timestamp);
        }

        /**
         * Boxes the stored long, so the result is never null; an absent key gives 0.
         */
        public static Long getLastLoggedDailyEventsTimestamp() {
            return Long.valueOf(Preferences.sPreferences.getLong("Appboy.key_last_logged_daily_events_timestamp", 0L));
        }

        public static void setPayingUser(boolean value) {
            Preferences.sPreferences.putBoolean2("Appboy.is_paying_user", value);
        }

        public static boolean isPayingUser() {
            return Preferences.sPreferences.getBoolean("Appboy.is_paying_user", false);
        }

        public static void setCount(String key, int count) {
            Preferences.sPreferences.putInt2(key, count);
        }

        /**
         * Reads and then writes. An absent key counts as 0, so the first call stores 1, and a
         * stored 4 becomes 5. As int arithmetic, Integer.MAX_VALUE plus one wraps to
         * Integer.MIN_VALUE.
         */
        public static void incrementCount(String key) {
            setCount(key, getCount(key) + 1);
        }

        public static int getCount(String key) {
            // 0 for any key that has no stored int.
            return Preferences.sPreferences.getInt(key, 0);
        }

        public static boolean hasEarnedMinutes() {
            // Both minute flags default to false.
            return Preferences.sPreferences.getBoolean("has_earned_minutes", false);
        }

        public static void setEarnedMinutes(boolean value) {
            Preferences.sPreferences.putBoolean2("has_earned_minutes", value);
        }

        public static boolean hasPurchasedMinutes() {
            return Preferences.sPreferences.getBoolean("has_purchased_minutes", false);
        }

        public static void setPurchasedMinutes(boolean value) {
            Preferences.sPreferences.putBoolean2("has_purchased_minutes", value);
        }

        /**
         * Removes any key, including counter keys created through setCount.
         */
        public static void clearKey(String key) {
            Preferences.sPreferences.removeKeys(key);
        }
    }

    // Stores reply lists and the selected reply as plain strings, separately for texts and calls.
    // The string format is left to the callers.
    public static class ObriTraPrefs {
        public static void setTextObriTra(String replies) {
            Preferences.sPreferences.putString2("ObriTra.KEY_TEXT_AUTO_REPLIES", replies);
        }

        public static String getTextObriTra() {
            // null when no text replies were stored.
            return Preferences.sPreferences.getString("ObriTra.KEY_TEXT_AUTO_REPLIES", null);
        }

        public static void setSelectedTextAutoReply(String reply) {
            // Set here and removed by clearObriTra; this class has no getter for it.
            Preferences.sPreferences.putString2("ObriTra.KEY_SELECTED_TEXT_AUTO_REPLY", reply);
        }

        public static void setCallObriTra(String replies) {
            Preferences.sPreferences.putString2("ObriTra.KEY_CALL_AUTO_REPLIES", replies);
        }

        public static String getCallObriTra() {
            // null when no call replies were stored.
            return Preferences.sPreferences.getString("ObriTra.KEY_CALL_AUTO_REPLIES", null);
        }

        public static void setSelectedCallAutoReply(String reply) {
            Preferences.sPreferences.putString2("ObriTra.KEY_SELECTED_CALL_AUTO_REPLY", reply);
        }

        /**
         * Removes six keys in four separate edits, two with one key and two with a pair, so every
         * getter here returns null afterwards.
         */
        public static void clearObriTra() {
            Preferences.sPreferences.removeKeys("ObriTra.KEY_AUTO_REPLIES");
            Preferences.sPreferences.removeKeys("ObriTra.KEY_SELECTED_AUTO_REPLY");
            Preferences.sPreferences.removeKeys("ObriTra.KEY_TEXT_AUTO_REPLIES", "ObriTra.KEY_SELECTED_TEXT_AUTO_REPLY");
            Preferences.sPreferences.removeKeys("ObriTra.KEY_CALL_AUTO_REPLIES", "ObriTra.KEY_SELECTED_CALL_AUTO_REPLY");
        }
    }

    // Read-side accessors for account-related keys in the main file. Key prefixes such as
    // VoicemailTranscription., Registration. and User. keep the groups apart.
    public static class AccountStatePrefs {
        public static class AppboyAttributePrefs {
            public static String getCustomAppboyAttributeOnboarding() {
                // null when no value was stored.
                return Preferences.sPreferences.getString("logging:custom_appboy_attribute_onboarding", null);
            }
        }

        public static class VoicemailTranscriptionPrefs {
            public static boolean wasStartTrialDialogShown() {
                // False until setStartTrialDialogShown(true) is stored.
                return Preferences.sPreferences.getBoolean("VoicemailTranscription.was_start_trial_dialog_shown", false);
            }

            public static void setStartTrialDialogShown(boolean value) {
                Preferences.sPreferences.putBoolean2("VoicemailTranscription.was_start_trial_dialog_shown", value);
            }

            /**
             * Passes an empty string when no status was stored, so fromString decides what an
             * absent status maps to.
             */
            public static Voice2TextStatus getVoice2TextStatus() {
                return Voice2TextStatus.fromString(Preferences.sPreferences.getString("VoicemailTranscription.voice2text_service_status", ""));
            }

            public static void setUpsaleDismissed(boolean value) {
                Preferences.sPreferences.putBoolean2("VoicemailTranscription.was_upsale_dismissed", value);
            }

            public static boolean wasUpsaleDismissed() {
                // False when never set.
                return Preferences.sPreferences.getBoolean("VoicemailTranscription.was_upsale_dismissed", false);
            }

            public static void setLastTranscribedTimestamp(long timestamp) {
                Preferences.sPreferences.putLong2("VoicemailTranscription.last_transcribed_voiceamil_timestamp", timestamp);
            }

            public static long getLastTranscribedTimestamp() {
                // 0 when no transcription time was stored.
                return Preferences.sPreferences.getLong("VoicemailTranscription.last_transcribed_voiceamil_timestamp", 0L);
            }
        }

        public static class RegistrationPrefs {
            public static String getPhoneNumberToRegister() {
                // null when no number was stored.
                return Preferences.sPreferences.getString("Registration.phone_no_to_register", null);
            }
        }

        public static class UserPrefs {
            public static boolean wasLimitedAccount() {
                // False when never set.
                return Preferences.sPreferences.getBoolean("User.was_limited_account", false);
            }
        }
    }

    // Brand name, message, deep link and a quiet flag for one notification, each under its own key
    // in the main file.
    public static class BsmNotificationPrefs {
        public static Pair<String, String> getBsmNotificationTexts() {
            // Each half of the pair is read on its own, so either can be null. For example, after
            // setBsmNotificationTexts("x", null) the pair is ("x", null).
            return Pair.create(Preferences.sPreferences.getString("bsm_notification_brand_name", null), Preferences.sPreferences.getString("bsm_notification_message", null));
        }

        /**
         * Two separate apply() edits. A null argument removes that half instead of storing null.
         */
        public static void setBsmNotificationTexts(String brandName, String message) {
            Preferences.sPreferences.putString2("bsm_notification_brand_name", brandName);
            Preferences.sPreferences.putString2("bsm_notification_message", message);
        }

        public static void setBsmDeepLink(String deepLink) {
            Preferences.sPreferences.putString2("bsm_notification_deep_link", deepLink);
        }

        public static String getBsmDeepLink() {
            // null when no link was stored.
            return Preferences.sPreferences.getString("bsm_notification_deep_link", null);
        }

        public static void setBsmSilentNight(boolean value) {
            Preferences.sPreferences.putBoolean2("bsm_notification_silent_night", value);
        }

        public static boolean isBsmSilentNight() {
            // False when never set.
            return Preferences.sPreferences.getBoolean("bsm_notification_silent_night", false);
        }
    }

    // Call-related state and message counts. Some values are model objects turned into JSON
    // strings, and each setter is its own apply() edit.
    public static class CallPrefs {
        public static void setVoiceFeedbackProbability(float probability) {
            Preferences.sPreferences.putFloat2("key_voice_feedback_probability", probability);
        }

        public static float getVoiceFeedbackProbability() {
            // Defaults to 0.01 when no probability was stored.
            return Preferences.sPreferences.getFloat("key_voice_feedback_probability", 0.01f);
        }

        public static void setShowVoiceFeedback(boolean value) {
            Preferences.sPreferences.putBoolean2("key_show_voice_feedback", value);
        }

        public static boolean isShowVoiceFeedback() {
            // False when never set.
            return Preferences.sPreferences.getBoolean("key_show_voice_feedback", false);
        }

        public static void setSipCallId(String callId) {
            Preferences.sPreferences.putString2("key_sip_call_id", callId);
        }

        /**
         * Empty string, not null, when no call id was stored.
         */
        public static String getSipCallId() {
            return Preferences.sPreferences.getString("key_sip_call_id", "");
        }

        @Deprecated
        public static long getCommunicationsSince() {
            // Returns -1 when the key is absent.
            return Preferences.sPreferences.getLong("get_communications_since", -1L);
        }

        public static void setCommunicationsSinceDate(String date) {
            Preferences.sPreferences.putString2("get_communications_since_date", date);
        }

        public static String getCommunicationsSinceDate() {
            // null when no date string was stored.
            return Preferences.sPreferences.getString("get_communications_since_date", null);
        }

        public static void setFirstGetCommunications(boolean value) {
            Preferences.sPreferences.putBoolean2("first_get_communications", value);
        }

        public static boolean isFirstGetCommunications() {
            // Defaults to true, so the first fetch reads as first until false is stored.
            return Preferences.sPreferences.getBoolean("first_get_communications", true);
        }

        public static void setSendSipTraceCounter(int counter) {
            // Negative counters are ignored and leave the stored value as it was: setting -1 after
            // 3 still reads 3, while 0 is accepted.
            if (counter >= 0) {
                Preferences.sPreferences.putInt2("send_sip_trace_counter", counter);
            }
        }

        public static int getSendSipTraceCounter() {
            // 0 when no counter was stored.
            return Preferences.sPreferences.getInt("send_sip_trace_counter", 0);
        }

        /**
         * Lets callState fill an empty JSONObject through writeToJson, then stores the JSON text
         * under key "q". A null callState throws NullPointerException before anything is written.
         */
        public static void setCallState(CallState callState) {
            JSONObject json = new JSONObject();
            callState.writeToJson(json);
            Preferences.sPreferences.putString2("q", json.toString());
        }

        /**
         * Rebuilds the state with the CallState(String) constructor from the stored JSON text, so
         * that constructor must read what writeToJson writes. Returns null only when the key is
         * absent.
         */
        public static CallState getCallState() {
            String stored = Preferences.sPreferences.getString("q", null);
            if (stored != null) {
                return new CallState(stored);
            }
            return null;
        }

        /**
         * Same JSON round trip as setCallState, stored under its own key "w".
         */
        public static void setCallConfig(CallConfig callConfig) {
            JSONObject json = new JSONObject();
            callConfig.writeToJson(json);
            Preferences.sPreferences.putString2("w", json.toString());
        }

        /**
         * null when nothing is stored; otherwise the stored text goes to the
         * SipP2pCredentials(String) constructor. The setter below takes the raw string, so the
         * caller must supply text in the form that constructor reads.
         */
        public static SipP2pCredentials getSipConnectP2pCredentials() {
            String stored = Preferences.sPreferences.getString("sip_connect_p2p_credentials", null);
            if (stored != null) {
                return new SipP2pCredentials(stored);
            }
            return null;
        }

        public static void setSipConnectP2pCredentials(String credentials) {
            Preferences.sPreferences.putString2("sip_connect_p2p_credentials", credentials);
        }

        public static void setPstnRedirectState(int state) {
            Preferences.sPreferences.putInt2("pstn_redirect_state", state);
        }

        public static int getPstnRedirectState() {
            // 0 when no client-side state was stored.
            return Preferences.sPreferences.getInt("pstn_redirect_state", 0);
        }

        public static void setPstnRedirectServerState(int state) {
            Preferences.sPreferences.putInt2("pstn_redirect_server_state", state);
        }

        public static int getPstnRedirectServerState() {
            // Defaults to -1 rather than the client state's 0, so an absent server value is
            // distinct from a stored 0.
            return Preferences.sPreferences.getInt("pstn_redirect_server_state", -1);
        }

        public static void setVoiceFeedbackRequest(String request) {
            Preferences.sPreferences.putString2("key_voice_feedback_request", request);
        }

        public static String getVoiceFeedbackRequest() {
            // null when no request was stored.
            return Preferences.sPreferences.getString("key_voice_feedback_request", null);
        }

        /**
         * Stores the snapshot as Gson JSON and the call type in two separate apply() edits, and
         * builds a new Gson on each call. getLastCallStatistics and getLastCallType read the two
         * keys back independently.
         */
        public static void setLastCallStatistics(CallStatisticsSnapshot callStatisticsSnapshot, String callType) {
            Gson gson = new GsonBuilder().create();
            Preferences.sPreferences.putString2("key_last_call_statistics", gson.toJson(callStatisticsSnapshot));
            Preferences.sPreferences.putString2("key_last_call_type", callType);
        }

        /**
         * Returns null when nothing is stored. Otherwise Gson maps the JSON onto
         * CallStatisticsSnapshot fields, and text that is not valid JSON makes Gson throw
         * JsonSyntaxException.
         */
        public static CallStatisticsSnapshot getLastCallStatistics() {
            Gson gson = new GsonBuilder().create();
            String stored = Preferences.sPreferences.getString("key_last_call_statistics", null);
            if (stored != null) {
                return (CallStatisticsSnapshot) gson.fromJson(stored, CallStatisticsSnapshot.class);
            }
            return null;
        }

        public static String getLastCallType() {
            // null when no call type was stored.
            return Preferences.sPreferences.getString("key_last_call_type", null);
        }

        public static void setFirstOffNetCall(boolean value) {
            Preferences.sPreferences.putBoolean2("key_first_off_net_call", value);
        }

        public static boolean isFirstOffNetCall() {
            // False when never set; the two flags below default to false as well.
            return Preferences.sPreferences.getBoolean("key_first_off_net_call", false);
        }

        public static boolean isForcedEndCall() {
            return Preferences.sPreferences.getBoolean("forced_end_call", false);
        }

        public static void setForcedEndCall(boolean value) {
            Preferences.sPreferences.putBoolean2("forced_end_call", value);
        }

        public static boolean isAlwaysShowCallQuality() {
            return Preferences.sPreferences.getBoolean("always_show_call_quality", false);
        }

        public static void setAlwaysShowCallQuality(boolean value) {
            Preferences.sPreferences.putBoolean2("always_show_call_quality", value);
        }

        /**
         * Stored as a long under its own key; no getter for it is in this class.
         */
        public static void setLastPtapiQueryLogsTime(long time) {
            Preferences.sPreferences.putLong2("last_ptapi_query_logs_time", time);
        }

        /**
         * The two text counts sit under separate keys and are set by separate calls.
         */
        public static void setNumTextsSent(int count) {
            Preferences.sPreferences.putInt2("key_num_texts_sent", count);
        }

        public static void setNumTextsReceived(int count) {
            Preferences.sPreferences.putInt2("key_num_texts_received", count);
        }
    }

    // Feature flags keyed by "ClassOfService." plus the feature's name; a feature named voicemail
    // would use ClassOfService.voicemail. Any feature never stored reads as disabled.
    public static class ClassOfServicePrefs {
        public static boolean isFeatureEnabled(Feature feature) {
            return Preferences.sPreferences.getBoolean("ClassOfService." + feature.getFeatureName(), false);
        }

        public static void setFeatureEnabled(Feature feature, boolean value) {
            // getFeatureName() is called on the feature, so a null feature throws
            // NullPointerException.
            Preferences.sPreferences.putBoolean2("ClassOfService." + feature.getFeatureName(), value);
        }
    }

    // Four values describing the last known step of a flow, all removed together by clearDnxFlow.
    public static class DnxFlowPrefs {
        public static void setLastKnownScreen(int screen) {
            Preferences.sPreferences.putInt2("DnxFlow.last_known_screen", screen);
        }

        public static int getLastKnownScreen() {
            // -1 when no screen was saved.
            return Preferences.sPreferences.getInt("DnxFlow.last_known_screen", -1);
        }

        public static void setLastKnownCode(String code) {
            Preferences.sPreferences.putString2("DnxFlow.last_known_code", code);
        }

        public static String getLastKnownCode() {
            // null when no code was saved; the two getters below also return null when unset.
            return Preferences.sPreferences.getString("DnxFlow.last_known_code", null);
        }

        public static void setLastKnownPhoneNumberJson(String json) {
            Preferences.sPreferences.putString2("DnxFlow.last_known_phone_number_json", json);
        }

        public static String getLastKnownPhoneNumberJson() {
            return Preferences.sPreferences.getString("DnxFlow.last_known_phone_number_json", null);
        }

        public static void setLastKnownSelectedPhoneNumber(String phoneNumber) {
            Preferences.sPreferences.putString2("DnxFlow.last_known_selected_phone_number", phoneNumber);
        }

        public static String getLastKnownSelectedPhoneNumber() {
            return Preferences.sPreferences.getString("DnxFlow.last_known_selected_phone_number", null);
        }

        /**
         * Four single-key edits rather than one batch; each takes effect in memory as soon as its
         * apply() runs.
         */
        public static void clearDnxFlow() {
            Preferences.sPreferences.removeKeys("DnxFlow.last_known_screen");
            Preferences.sPreferences.removeKeys("DnxFlow.last_known_code");
            Preferences.sPreferences.removeKeys("DnxFlow.last_known_phone_number_json");
            Preferences.sPreferences.removeKeys("DnxFlow.last_known_selected_phone_number");
        }
    }

    // Registration id, its previous value, warning flags and receive counters for push
    // registration, all in the main file.
    public static class GcmPrefs {
        public static String getRegistrationId() {
            // null when no registration id is stored.
            return Preferences.sPreferences.getString("gcm_registration_id", null);
        }

        /**
         * Moves the current id to gcm_registration_id_old before removing it, so the previous id
         * is still readable afterwards. The copy only happens for a non-empty id; with no id
         * stored, the old key keeps whatever it held. Removing first would leave nothing to copy.
         */
        public static void clearGcmRegistration() {
            if (!TextUtils.isEmpty(getRegistrationId())) {
                setOldRegistrationId(getRegistrationId());
            }
            Preferences.sPreferences.removeKeys("gcm_registration_id");
        }

        public static void setRegistrationId(String registrationId) {
            Preferences.sPreferences.putString2("gcm_registration_id", registrationId);
        }

        public static void setOldRegistrationId(String registrationId) {
            // Nothing in this class reads this key; it is written by clearGcmRegistration and by
            // direct calls.
            Preferences.sPreferences.putString2("gcm_registration_id_old", registrationId);
        }

        /**
         * The first call, with the key absent, stores false and returns true. Later calls return
         * the stored value, which stays false unless something else writes true. First call gives
         * true, the second gives false.
         */
        public static boolean shouldShowMissingAccountWarning() {
            if (Preferences.sPreferences.contains("gcm_missing_account_warning_showed")) {
                return Preferences.sPreferences.getBoolean("gcm_missing_account_warning_showed", false);
            }
            Preferences.sPreferences.putBoolean2("gcm_missing_account_warning_showed", false);
            return true;
        }

        public static boolean isWrongPasswordWarningShown() {
            // False when never set.
            return Preferences.sPreferences.getBoolean("gcm_wrong_password_warning_showed", false);
        }

        public static void setWrongPasswordWarningShown(boolean value) {
            Preferences.sPreferences.putBoolean2("gcm_wrong_password_warning_showed", value);
        }

        public static void setLastRegisteredGcm(long timestamp) {
            Preferences.sPreferences.putLong2("last_registered_gcm", timestamp);
        }

        public static long getLastRegisteredGcm() {
            // The registration and receive timestamps and the counter below all default to 0.
            return Preferences.sPreferences.getLong("last_registered_gcm", 0L);
        }

        public static void setLastReceivedGcm(long timestamp) {
            Preferences.sPreferences.putLong2("last_received_gcm", timestamp);
        }

        public static long getLastReceivedGcm() {
            return Preferences.sPreferences.getLong("last_received_gcm", 0L);
        }

        public static void setGcmCounter(long counter) {
            Preferences.sPreferences.putLong2("gcm_counter", counter);
        }

        public static long getGcmCounter() {
            return Preferences.sPreferences.getLong("gcm_counter", 0L);
        }
    }

    // Three values for one pending incoming call, removed together by clearIncomingCallPrefs.
    public static class IncomingCallPrefs {
        public static boolean isIncomingCallInBackground() {
            // False when never set; this class has no setter for this key.
            return Preferences.sPreferences.getBoolean("incoming_call_in_background", false);
        }

        public static void setShouldShowScreen(boolean value) {
            Preferences.sPreferences.putBoolean2("should_show_screen", value);
        }

        public static boolean shouldShowScreen() {
            return Preferences.sPreferences.getBoolean("should_show_screen", false);
        }

        public static void setPhoneNumber(String phoneNumber) {
            Preferences.sPreferences.putString2("phone_number", phoneNumber);
        }

        public static String getPhoneNumber() {
            // Empty string when no number was stored.
            return Preferences.sPreferences.getString("phone_number", "");
        }

        /**
         * Three single-key edits, each applied on its own.
         */
        public static void clearIncomingCallPrefs() {
            Preferences.sPreferences.removeKeys("should_show_screen");
            Preferences.sPreferences.removeKeys("phone_number");
            Preferences.sPreferences.removeKeys("incoming_call_in_background");
        }
    }

    // Caches the measured keyboard height so later layouts can use it before the keyboard is shown
    // again.
    public static class KeyboardPrefs {
        public static void setKeyboardHeight(int height) {
            Preferences.sPreferences.putInt2("keyboard_height", height);
        }

        public static int getKeyboardHeight() {
            // When nothing is stored, reads the default_keyboard_height dimension, which
            // Resources.getDimension returns in pixels for this device, and casts it to int,
            // dropping the fraction: 250.7 becomes 250. The default is evaluated on every call, so
            // BaseApplication.getInstance() must be available even when a height is stored.
            return Preferences.sPreferences.getInt("keyboard_height", (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.default_keyboard_height));
        }
    }

    public static class LastCalledContactPrefs {
        public static void setLastCalledContact(String contact) {
            Preferences.sPreferences.putString2("Voice.key_last_called_contact", contact);
        }

        public static String getLastCalledContact() {
            // Empty string when no contact was stored.
            return Preferences.sPreferences.getString("Voice.key_last_called_contact", "");
        }

        public static void clearLastCalledContact() {
            Preferences.sPreferences.removeKeys("Voice.key_last_called_contact");
        }
    }

    // Stores the logging level and builds log and archive file paths from the app's directories
    // and name.
    public static class LoggerPrefs {
        /**
         * Stores the level by name, logs the change at INFO, then applies it to the app logger.
         * The stored name is what loadLoggerLevel later parses back.
         */
        public static void setLoggerLevel(Level level) {
            Preferences.sPreferences.putString2("logger_level", level.getName());
            PingerLogger.getInstance().log(Level.INFO, "Setting Logger Level to " + level.getName());
            PingerLogger.getInstance().setLevel(level);
        }

        public static Level getLoggerLevel() {
            // Uses ALL as the level to store if none has been stored yet.
            return loadLoggerLevel(Level.ALL);
        }

        /**
         * With no level stored, setLoggerLevel saves and applies the given default. With a level
         * already stored, the logger is not changed here; the stored name is only logged, parsed
         * and returned. A first call with ALL stores "ALL" and returns Level.ALL, and later calls
         * return the stored level whatever default is passed.
         */
        public static Level loadLoggerLevel(Level level) {
            if (!Preferences.sPreferences.contains("logger_level")) {
                setLoggerLevel(level);
            }
            PingerLogger.getInstance().log(Level.INFO, "Logger Level is " + Preferences.sPreferences.getString("logger_level", null));
            return Level.parse(Preferences.sPreferences.getString("logger_level", null));
        }

        /**
         * Joins the app cache directory and the app name with a .log suffix, so an app named Demo
         * gets <cache dir>/Demo.log.
         */
        public static String getLogFilePath() {
            return CommonApplication.getInstance().getCacheDir() + "/" + CommonApplication.getInstance().getAppName() + ".log";
        }

        /**
         * Joins, in this order, the external storage directory, the path from
         * Environment.getDataDirectory(), a folder named after the app, and the app name with
         * .zip.
         */
        public static String getZipFilePath() {
            return Environment.getExternalStorageDirectory() + "/" + Environment.getDataDirectory() + "/" + CommonApplication.getInstance().getAppName() + "/" + CommonApplication.getInstance().getAppName() + ".zip";
        }
    }

    // Dismissal times for two notification sources plus the last state of one of them, all in the
    // main file.
    public static class NotificationDismissPrefs {
        public static long getTextfreeDismissedTimestamp() {
            // Both dismissal timestamps default to 0.
            return Preferences.sPreferences.getLong("Notifications.KEY_NOTIFICATIONS_DISMISSED_TEXTFREE_TIMESTAMP", 0L);
        }

        public static void setTextfreeDismissedTimestamp(long timestamp) {
            Preferences.sPreferences.putLong2("Notifications.KEY_NOTIFICATIONS_DISMISSED_TEXTFREE_TIMESTAMP", timestamp);
        }

        public static long getNativeDismissedTimestamp() {
            return Preferences.sPreferences.getLong("Notifications.KEY_NOTIFICATIONS_DISMISSED_NATIVE_TIMESTAMP", 0L);
        }

        public static void setNativeDismissedTimestamp(long timestamp) {
            Preferences.sPreferences.putLong2("Notifications.KEY_NOTIFICATIONS_DISMISSED_NATIVE_TIMESTAMP", timestamp);
        }

        public static boolean isNativeNotificationLastState() {
            // Defaults to true when no state was stored.
            return Preferences.sPreferences.getBoolean("Notifications.KEY_NOTIFICATION_NATIVE_LAST_STATE", true);
        }

        public static void setNativeNotificationLastState(boolean value) {
            Preferences.sPreferences.putBoolean2("Notifications.KEY_NOTIFICATION_NATIVE_LAST_STATE", value);
        }
    }

    // Tracks one download and one upload, each as a progress value together with the item id it
    // belongs to.
    public static class ProgressPrefs {
        /**
         * Progress and item id are written by two separate apply() edits, progress first.
         */
        public static void setDownloadProgress(int progress, long itemId) {
            Preferences.sPreferences.putInt2("progress_download", progress);
            Preferences.sPreferences.putLong2("progress_download_item_id", itemId);
        }

        public static int getDownloadProgress() {
            // 1 when no progress was stored.
            return Preferences.sPreferences.getInt("progress_download", 1);
        }

        public static long getDownloadItemId() {
            // -1 when no item id was stored.
            return Preferences.sPreferences.getLong("progress_download_item_id", -1L);
        }

        /**
         * Same two-edit write as setDownloadProgress, for the upload keys.
         */
        public static void setUploadProgress(int progress, long itemId) {
            Preferences.sPreferences.putInt2("progress_upload", progress);
            Preferences.sPreferences.putLong2("progress_upload_item_id", itemId);
        }

        public static int getUploadProgress() {
            return Preferences.sPreferences.getInt("progress_upload", 1);
        }

        public static long getUploadItemId() {
            return Preferences.sPreferences.getLong("progress_upload_item_id", -1L);
        }

        /**
         * Removes both upload keys, so the getters fall back to 1 and -1.
         */
        public static void clearUploadProgress() {
            Preferences.sPreferences.removeKeys("progress_upload");
            Preferences.sPreferences.removeKeys("progress_upload_item_id");
        }

        /**
         * Removes both download keys, so the getters fall back to 1 and -1.
         */
        public static void clearDownloadProgress() {
            Preferences.sPreferences.removeKeys("progress_download");
            Preferences.sPreferences.removeKeys("progress_download_item_id");
        }
    }

    public static class SettingsStartPrefs {
        /**
         * Boxed from a primitive, so the result is never null.
         */
        public static Boolean isStartSettings() {
            return Boolean.valueOf(Preferences.sPreferences.getBoolean("start_settings", false));
        }

        public static void setStartSettings(boolean value) {
            Preferences.sPreferences.putBoolean2("start_settings", value);
        }
    }

    // Per-subscription values keyed by a prefix plus the subscription id; for id abc the active
    // flag lives at Subscriptions.is_active.abc. A null id is joined as the text null, like any
    // Java string concatenation.
    public static class SubscriptionPrefs {
        public static void setSubscriptionActive(String subscriptionId, boolean value) {
            Preferences.sPreferences.putBoolean2("Subscriptions.is_active." + subscriptionId, value);
        }

        public static boolean isSubscriptionActive(String subscriptionId) {
            // False for any id never set.
            return Preferences.sPreferences.getBoolean("Subscriptions.is_active." + subscriptionId, false);
        }

        public static void setSubscriptionJson(String subscriptionId, String json) {
            Preferences.sPreferences.putString2("Subscriptions.json." + subscriptionId, json);
        }

        public static String getSubscriptionJson(String subscriptionId) {
            // null when no JSON was stored for this id; clearSubscriptionJson returns it to null.
            return Preferences.sPreferences.getString("Subscriptions.json." + subscriptionId, null);
        }

        public static void clearSubscriptionJson(String subscriptionId) {
            Preferences.sPreferences.removeKeys("Subscriptions.json." + subscriptionId);
        }

        public static void setSubscriptionExpiresOn(String subscriptionId, long expiresOn) {
            Preferences.sPreferences.putLong2("Subscriptions.expiresOn." + subscriptionId, expiresOn);
        }

        /**
         * Boxed from a primitive, so never null; 0 when unset.
         */
        public static Long getSubscriptionExpiresOn(String subscriptionId) {
            return Long.valueOf(Preferences.sPreferences.getLong("Subscriptions.expiresOn." + subscriptionId, 0L));
        }

        public static void setSubscriptionStartDate(String subscriptionId, long startDate) {
            Preferences.sPreferences.putLong2("Subscriptions.startDate." + subscriptionId, startDate);
        }

        public static long getSubscriptionStartDate(String subscriptionId) {
            // 0 when no start date was stored for the id.
            return Preferences.sPreferences.getLong("Subscriptions.startDate." + subscriptionId, 0L);
        }
    }

    // Voice balance, calling seconds and several flags for calls and messaging, all in the main
    // file.
    public static class VoicePrefs {
        public static boolean isVoiceBalanceUpdated() {
            // False when never set.
            return Preferences.sPreferences.getBoolean("key_voice_balance_updated", false);
        }

        public static void setVoiceBalanceUpdated(boolean value) {
            Preferences.sPreferences.putBoolean2("key_voice_balance_updated", value);
        }

        public static int getVoiceBalanceReceived() {
            // 0 when no balance was stored.
            return Preferences.sPreferences.getInt("key_voice_balance_received", 0);
        }

        public static void setVoiceBalanceReceived(int balance) {
            Preferences.sPreferences.putInt2("key_voice_balance_received", balance);
        }

        public static int getCallingSeconds() {
            // -1 when no value was stored, so callers can tell unset apart from a stored 0.
            return Preferences.sPreferences.getInt("key_calling_seconds", -1);
        }

        public static void setCallingSeconds(int seconds) {
            Assertions.check(AssertConfig.ENABLED && seconds >= 0, "Cannot set a negative value: " + seconds);
            Preferences.sPreferences.putInt2("key_calling_seconds", seconds);
        }

        public static boolean isSendMessageViaCarrier() {
            // False when never set.
            return Preferences.sPreferences.getBoolean("send_message_via_carrier", false);
        }

        public static void setSendMessageViaCarrier(boolean value) {
            Preferences.sPreferences.putBoolean2("send_message_via_carrier", value);
        }

        @Deprecated
        public static boolean isSendCallsToVoicemail() {
            // Marked deprecated; returns false when the key is absent.
            return Preferences.sPreferences.getBoolean("send_calls_to_voicemail", false);
        }

        public static long getScheduleFeedbackProbabilityRequest() {
            // 0 when nothing is scheduled.
            return Preferences.sPreferences.getLong("schedule_feedback_probability_request", 0L);
        }

        public static void setScheduleFeedbackProbabilityRequest(long timestamp) {
            Preferences.sPreferences.putLong2("schedule_feedback_probability_request", timestamp);
        }

        public static void setLowMinutesBalanceWarning(boolean value) {
            Preferences.sPreferences.putBoolean2("low_minutes_voice_balance_warning", value);
        }

        public static boolean isLowMinutesBalanceWarning() {
            // False when never set.
            return Preferences.sPreferences.getBoolean("low_minutes_voice_balance_warning", false);
        }

        public static void setLastKnownEmailPending(String email) {
            Preferences.sPreferences.putString2("last_known_email_pending", email);
        }

        public static String getLastKnownEmailPending() {
            // null when no email was stored.
            return Preferences.sPreferences.getString("last_known_email_pending", null);
        }

        public static boolean isStartAssignNumber() {
            // Both start flags here default to false.
            return Preferences.sPreferences.getBoolean("start_assign_number", false);
        }

        public static void setStartAssignNumber(boolean value) {
            Preferences.sPreferences.putBoolean2("start_assign_number", value);
        }

        public static boolean isStartBlockingSubscription() {
            return Preferences.sPreferences.getBoolean("start_blocking_subscription", false);
        }
    }

    public static class VoicemailGreetingsPrefs {
        /**
         * Greetings and the selected greeting are plain strings under separate keys.
         */
        public static void setVoicemailGreetings(String greetings) {
            Preferences.sPreferences.putString2("VoicemailGreetings.KEY_VOICEMAIL_GREETINGS", greetings);
        }

        public static String getVoicemailGreetings() {
            // null when no greetings were stored.
            return Preferences.sPreferences.getString("VoicemailGreetings.KEY_VOICEMAIL_GREETINGS", null);
        }

        public static void setSelectedVoicemailGreeting(String greeting) {
            Preferences.sPreferences.putString2("VoicemailGreetings.KEY_SELECTED_VOICEMAIL_GREETING", greeting);
        }
    }

    // A delay deadline and an in-progress flag, both in the main file.
    public static class WifiMappingPrefs {
        public static void setWifiMappingDelayMinutes(int minutes) {
            // Stores an absolute deadline, not the delay: the current time plus minutes × 60000
            // ms. With minutes 5 and a current time of 1000 the stored value is 301000.
            // Multiplying by the long 60000L makes the product a long, so large minute counts do
            // not overflow int; a negative count gives a time in the past.
            Preferences.sPreferences.putLong2("wifi_mapping_delay_plus_timestamp", (minutes * 60000L) + System.currentTimeMillis());
        }

        public static long getWifiMappingDelayTimestamp() {
            // 0 when unset, which is earlier than any current time in milliseconds.
            return Preferences.sPreferences.getLong("wifi_mapping_delay_plus_timestamp", 0L);
        }

        public static void setWifiMappingOngoing(boolean value) {
            Preferences.sPreferences.putBoolean2("is_wifi_mapping_ongoing", value);
        }

        public static boolean isWifiMappingOngoing() {
            // False when never set.
            return Preferences.sPreferences.getBoolean("is_wifi_mapping_ongoing", false);
        }
    }

    // Values kept in a second preferences file that the top-level clear() leaves alone, so they
    // survive a reset of the main file.
    public static class PersistentPrefs {
        /**
         * Opened when PersistentPrefs is first used, under the main file name with .persistent
         * appended.
         */
        private static PreferenceStore persistentPrefs = new PreferenceStore("com.galvidex.textfree.settings.persistent");

        public static class MiscPrefs {
            /**
             * Uses commit(), which writes to disk before it returns, so the value is saved even if
             * the process ends right after the call.
             */
            public static void setLastUncaughtExceptionDatestamp(long datestamp) {
                PersistentPrefs.persistentPrefs.putLongCommit("last_uncaught_exception_datestamp", datestamp);
            }

            public static long getLastUncaughtExceptionDatestamp() {
                // -1 when no exception time was stored.
                return PersistentPrefs.persistentPrefs.getLong("last_uncaught_exception_datestamp", -1L);
            }

            /**
             * Stores the string form produced by AppUtils.serializationUtils, also with commit()
             * so it reaches disk before returning.
             */
            public static void setLastUncaughtException(Throwable throwable) {
                PersistentPrefs.persistentPrefs.putStringCommit("last_uncaught_exception_throwable", AppUtils.serializationUtils.serialize(throwable));
            }

            /**
             * Passes the stored string, or null when absent, to serializationUtils.deserialize and
             * casts the result to Throwable; the string format belongs to that helper.
             */
            public static Throwable getLastUncaughtException() {
                return (Throwable) AppUtils.serializationUtils.deserialize(PersistentPrefs.persistentPrefs.getString("last_uncaught_exception_throwable", null));
            }

            /**
             * Writes false instead of removing the key, because after a removal
             * shouldLogEnterWelcomeScreen would fall back to its default of true.
             */
            public static void clearEnterWelcomeScreenLog() {
                PersistentPrefs.persistentPrefs.putBoolean2("key_log_enter_welcome_screen", false);
            }

            public static boolean shouldLogEnterWelcomeScreen() {
                // Defaults to true, so the event counts as pending until
                // clearEnterWelcomeScreenLog runs.
                return PersistentPrefs.persistentPrefs.getBoolean("key_log_enter_welcome_screen", true);
            }

            public static boolean isPollerRunning() {
                // Defaults to true when no state was stored.
                return PersistentPrefs.persistentPrefs.getBoolean("is_poller_running", true);
            }

            public static void setPollerRunning(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("is_poller_running", value);
            }

            public static void setLogoutInProgress(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("logout_in_progress", value);
            }

            public static boolean isLogoutInProgress() {
                // False when never set.
                return PersistentPrefs.persistentPrefs.getBoolean("logout_in_progress", false);
            }

            public static void setRequeryIntlNumbers(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("should_requery_intl_numbers", value);
            }

            public static boolean shouldRequeryIntlNumbers() {
                // False when never set.
                return PersistentPrefs.persistentPrefs.getBoolean("should_requery_intl_numbers", false);
            }

            public static void setRequeryIntlNumbersAttemptCount(int count) {
                PersistentPrefs.persistentPrefs.putInt2("requery_intl_numbers_attempt_count", count);
            }

            public static int getRequeryIntlNumbersAttemptCount() {
                // 0 when no attempts were recorded.
                return PersistentPrefs.persistentPrefs.getInt("requery_intl_numbers_attempt_count", 0);
            }

            public static void setDisplayInviteAtFirstLogin(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("key_display_invite_at_first_login", value);
            }

            public static boolean shouldDisplayInviteAtFirstLogin() {
                // Defaults to true until false is stored.
                return PersistentPrefs.persistentPrefs.getBoolean("key_display_invite_at_first_login", true);
            }

            public static void setLastLoginCredential(String credential) {
                PersistentPrefs.persistentPrefs.putString2("last_login_credential", credential);
            }

            public static String getLastLoginCredential() {
                // Empty string when no credential was stored.
                return PersistentPrefs.persistentPrefs.getString("last_login_credential", "");
            }

            public static void setDateDifferenceBucket(int bucket) {
                PersistentPrefs.persistentPrefs.putInt2("date_difference_bucket", bucket);
            }

            public static int getDateDifferenceBucket() {
                // Integer.MAX_VALUE when no bucket was stored.
                return PersistentPrefs.persistentPrefs.getInt("date_difference_bucket", Integer.MAX_VALUE);
            }

            public static boolean isLaunchApplication() {
                // False until markLaunchApplication has run.
                return PersistentPrefs.persistentPrefs.getBoolean("key_launch_application", false);
            }

            /**
             * One-way: within this class the key is only ever set to true.
             */
            public static void markLaunchApplication() {
                PersistentPrefs.persistentPrefs.putBoolean2("key_launch_application", true);
            }

            public static boolean isEnterApp() {
                // Both this flag and the first-use flag default to false.
                return PersistentPrefs.persistentPrefs.getBoolean("key_enter_app", false);
            }

            public static void setEnterApp(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("key_enter_app", value);
            }

            public static boolean isFirstUse() {
                return PersistentPrefs.persistentPrefs.getBoolean("key_first_use", false);
            }

            public static void setFirstUse(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("key_first_use", value);
            }

            public static int getLastVersionCode() {
                // 0 until saveLastVersionCode has run once.
                return PersistentPrefs.persistentPrefs.getInt("key_last_version_code", 0);
            }

            /**
             * Stores the running app's version code from CommonApplication.
             */
            public static void saveLastVersionCode() {
                PersistentPrefs.persistentPrefs.putInt2("key_last_version_code", CommonApplication.getInstance().getVersionCode());
            }

            public static void setGoogleAdvertisingId(String advertisingId) {
                PersistentPrefs.persistentPrefs.putString2("google_advertising_id", advertisingId);
            }

            public static String getGoogleAdvertisingId() {
                // Empty string when no id was stored.
                return PersistentPrefs.persistentPrefs.getString("google_advertising_id", "");
            }

            /**
             * Returns true if the email was not registered before; stores it when {@code save} is set.
             */
            public static boolean registerEmail(String email, boolean save) {
                // Stored form is the text of a JSON array of emails; null means none were stored
                // yet.
                String storedEmails = PersistentPrefs.persistentPrefs.getString("key_registered_emails", null);
                try {
                    // With no stored list the email cannot be a duplicate, so the result is true.
                    // The list is created and stored only when save is set, so a check-only call
                    // leaves the key absent.
                    if (storedEmails == null) {
                        if (save) {
                            JSONArray array = new JSONArray();
                            array.put(email);
                            PersistentPrefs.persistentPrefs.putString2("key_registered_emails", array.toString());
                        }
                        return true;
                    } else {
                        // Copies the array into a HashSet so membership is one add call.
                        // Comparison is exact String equality, so a change in letter case counts
                        // as a new email.
                        JSONArray storedArray = new JSONArray(storedEmails);
                        Set emails = new HashSet(storedArray.length());
                        for (int i = 0; i < storedArray.length(); i++) {
                            emails.add((String) storedArray.get(i));
                        }
                        // add returns false for a duplicate, and then the method returns false
                        // without writing. With [a@x] stored, registerEmail("b@x", true) returns
                        // true and stores [a@x,b@x], while registerEmail("a@x", true) returns
                        // false. With save false the result is the same but nothing is written.
                        if (emails.add(email)) {
                            if (save) {
                                storedArray.put(email);
                                PersistentPrefs.persistentPrefs.putString2("key_registered_emails", storedArray.toString());
                            }
                            return true;
                        }
                        return false;
                    }
                } catch (JSONException e) {
                    // Stored text that is not a valid JSON array lands here; the stack trace is
                    // printed and the method returns false.
                    ThrowableExtension.printStackTrace(e);
                }
                return false;
            }

            public static void setLastPingerBrandName(String brandName) {
                PersistentPrefs.persistentPrefs.putString2("last_pinger_brand_name", brandName);
            }

            public static String getLastPingerBrandName() {
                // The brand name, id and picture URL getters each default to an empty string.
                return PersistentPrefs.persistentPrefs.getString("last_pinger_brand_name", "");
            }

            public static void setLastPingerBrandId(String brandId) {
                PersistentPrefs.persistentPrefs.putString2("last_pinger_brand_id", brandId);
            }

            public static String getLastPingerBrandId() {
                return PersistentPrefs.persistentPrefs.getString("last_pinger_brand_id", "");
            }

            public static void setLastPingerBrandPicUrl(String picUrl) {
                PersistentPrefs.persistentPrefs.putString2("last_pinger_brand_pic_url", picUrl);
            }

            public static String getLastPingerBrandPicUrl() {
                return PersistentPrefs.persistentPrefs.getString("last_pinger_brand_pic_url", "");
            }

            public static String getCustomServer() {
                // Empty string when no server was stored.
                return PersistentPrefs.persistentPrefs.getString("custom_server", "");
            }

            public static void setCustomServer(String server) {
                PersistentPrefs.persistentPrefs.putString2("custom_server", server);
            }

            public static boolean isScreenSizeLogged() {
                // False when never set.
                return PersistentPrefs.persistentPrefs.getBoolean("is_screen_size_logged", false);
            }

            public static void setScreenSizeLogged(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("is_screen_size_logged", value);
            }
        }

        /**
         * Flags and one string for logging. All but the voicemail source live in the persistent
         * file, and defaults differ per key as shown at each getter.
         */
        public static class LoggingPrefs {
            public static void setLogSlaOnboardingEvents(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("logging:should_log_sla_onboarding_events", value);
            }

            public static boolean shouldLogSlaOnboardingEvents() {
                // False when never set.
                return PersistentPrefs.persistentPrefs.getBoolean("logging:should_log_sla_onboarding_events", false);
            }

            public static boolean isAccountCreated() {
                // False when never set; this class has no setter for the key.
                return PersistentPrefs.persistentPrefs.getBoolean("logging:account_created", false);
            }

            public static void setSignupActive(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("logging:signup_active", value);
            }

            public static boolean isSignupActive() {
                // Defaults to true, as do isLoginActive, isLogin and isSignup below.
                return PersistentPrefs.persistentPrefs.getBoolean("logging:signup_active", true);
            }

            public static void setLoginActive(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("logging:login_active", value);
            }

            public static boolean isLoginActive() {
                return PersistentPrefs.persistentPrefs.getBoolean("logging:login_active", true);
            }

            public static void setLogin(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("logging:login", value);
            }

            public static boolean isLogin() {
                return PersistentPrefs.persistentPrefs.getBoolean("logging:login", true);
            }

            public static void setSignup(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("logging:signup", value);
            }

            public static boolean isSignup() {
                return PersistentPrefs.persistentPrefs.getBoolean("logging:signup", true);
            }

            public static void setLoginEvent(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("logging:login_event", value);
            }

            public static boolean isLoginEvent() {
                // Both event flags, this one and isSignupEvent, default to false.
                return PersistentPrefs.persistentPrefs.getBoolean("logging:login_event", false);
            }

            public static void setShouldLogUpgrade(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("logging:should_log_upgrade", value);
            }

            public static boolean shouldLogUpgrade() {
                // Defaults to true until false is stored.
                return PersistentPrefs.persistentPrefs.getBoolean("logging:should_log_upgrade", true);
            }

            public static void setSignupEvent(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("logging:signup_event", value);
            }

            public static boolean isSignupEvent() {
                return PersistentPrefs.persistentPrefs.getBoolean("logging:signup_event", false);
            }

            /**
             * Unlike its neighbours this reads the main file, so after clear() it falls back to
             * "web".
             */
            public static String getVoicemailSource() {
                return Preferences.sPreferences.getString("logging:voicemail_source", "web");
            }

            public static void setVoicemailSource(String source) {
                Preferences.sPreferences.putString2("logging:voicemail_source", source);
            }

            public static boolean shouldLogInstalledApps() {
                // The installed-apps, email-number and favorite-count flags all default to true.
                return PersistentPrefs.persistentPrefs.getBoolean("logging:log_installed_apps", true);
            }

            public static void setLogInstalledApps(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("logging:log_installed_apps", value);
            }

            public static boolean shouldLogEmailNumberAttribute() {
                return PersistentPrefs.persistentPrefs.getBoolean("logging:should_log_email_number_appboy_attribute", true);
            }

            public static void setLogEmailNumberAttribute(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("logging:should_log_email_number_appboy_attribute", value);
            }

            public static boolean shouldLogFavoriteCountAttribute() {
                return PersistentPrefs.persistentPrefs.getBoolean("logging:should_log_favorite_count_attribute", true);
            }

            public static void setLogFavoriteCountAttribute(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("logging:should_log_favorite_count_attribute", value);
            }

            /**
             * Stored in the persistent file; this class has no getter for it.
             */
            public static void setSubeventOptionOnboarding(String option) {
                PersistentPrefs.persistentPrefs.putString2("logging:subevent_option_a_onboarding", option);
            }
        }

        /**
         * Device identity values worked out once, when DevicePrefs is first used, plus country
         * code and speaker settings in the persistent file.
         */
        public static class DevicePrefs {
            /**
             * Initialized before the static block runs, because static initializers run in textual
             * order. The telephony service is looked up by its name "phone", and the id it reports
             * may be null.
             */
            private static String deviceId = ((TelephonyManager) CommonApplication.getInstance().getSystemService("phone")).getDeviceId();
            /**
             * Set once by the static block and returned as is afterwards.
             */
            private static String deviceInfo;
            /**
             * Holds the last iid that getOrCreateIid read or created.
             */
            private static String iidCache;

            // Falls back to a stored or newly generated id when the device reports none.
            static {
                if (deviceId == null || deviceId.equals("000000000000000")) {
                    deviceId = loadStoredDeviceId();
                    // The stored id is tried first, so a fallback from an earlier start is reused.
                    // A newly generated 15-character id is stored at once, so the next start finds
                    // it.
                    if (deviceId == null) {
                        deviceId = AppUtils.generalUtils.generateRandomString(15);
                        storeDeviceId(deviceId);
                    }
                }
                // Runs after deviceId is settled, because getOrCreateIid may build the iid from
                // it. deviceInfo is fixed here, so a later change to the stored iid in the same
                // process does not change it.
                deviceInfo = RestRequestManager.getInstance().getClientInfo().getClientId() + "-" + getOrCreateIid();
            }

            public static String getDeviceId2() {
                return deviceId;
            }

            /**
             * null when no fallback id was ever stored.
             */
            protected static String loadStoredDeviceId() {
                return PersistentPrefs.persistentPrefs.getString("device_id", null);
            }

            protected static void storeDeviceId(String id) {
                PersistentPrefs.persistentPrefs.putString2("device_id", id);
            }

            /**
             * Reads the stored iid on every call and creates it only when absent, as the device
             * id, a dash and the current time in milliseconds: device id abc at 12345 ms gives
             * abc-12345. Later calls return the stored value.
             */
            public static String getOrCreateIid() {
                iidCache = PersistentPrefs.persistentPrefs.getString("iid", null);
                if (iidCache == null) {
                    iidCache = getDeviceId2() + "-" + System.currentTimeMillis();
                    PersistentPrefs.persistentPrefs.putString2("iid", iidCache);
                }
                return iidCache;
            }

            public static String getDeviceInfo() {
                return deviceInfo;
            }

            public static String getDeviceModel() {
                // Build.DEVICE is the device's industrial design name from the platform, read
                // fresh on each call.
                return Build.DEVICE;
            }

            public static String getOsVersion() {
                return Build.VERSION.RELEASE;
            }

            public static int getSdkVersion() {
                return Build.VERSION.SDK_INT;
            }

            public static String getFoundCountryCode() {
                // null when no country code was found and stored.
                return PersistentPrefs.persistentPrefs.getString("key_found_cc", null);
            }

            public static void setFoundCountryCode(String countryCode) {
                PersistentPrefs.persistentPrefs.putString2("key_found_cc", countryCode);
            }

            public static String getSelectedCountryCode() {
                // Defaults to US when nothing was selected.
                return PersistentPrefs.persistentPrefs.getString("key_selected_cc", "US");
            }

            public static void setSelectedCountryCode(String countryCode) {
                PersistentPrefs.persistentPrefs.putString2("key_selected_cc", countryCode);
            }

            public static void setSpeakerOn(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("is_speaker_on", value);
            }

            public static boolean isSpeakerOn() {
                // Defaults to true when never set.
                return PersistentPrefs.persistentPrefs.getBoolean("is_speaker_on", true);
            }
        }

        public static class AuthPrefs {
            public static void setSuccessfulAuthTime(long time) {
                PersistentPrefs.persistentPrefs.putLong2("App.KEY_TIME_OF_SUCCESSFUL_AUTH", time);
            }

            public static long getSuccessfulAuthTime() {
                // 0 when no successful authentication was recorded.
                return PersistentPrefs.persistentPrefs.getLong("App.KEY_TIME_OF_SUCCESSFUL_AUTH", 0L);
            }

            public static void setLastLogoutSource(String source) {
                PersistentPrefs.persistentPrefs.putString2("App.KEY_LAST_LOGOUT_SOURCE", source);
            }

            public static String getLastLoggedInUserId() {
                // Empty string when no user id was stored.
                return PersistentPrefs.persistentPrefs.getString("last_logged_in_user_id", "");
            }

            public static void setLastLoggedInUserId(String userId) {
                PersistentPrefs.persistentPrefs.putString2("last_logged_in_user_id", userId);
            }
        }

        /**
         * Notification blocking and preview flags in the persistent file, so they outlive clear().
         */
        public static class NotificationPrefs {
            public static void setNativeNotificationsBlocked(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("Notifications.KEY_NOTIFICATONS_BLOCKED_NATIVE", value);
            }

            public static boolean isNativeNotificationsBlocked() {
                // Defaults to true, while the other blocked flag below defaults to false.
                return PersistentPrefs.persistentPrefs.getBoolean("Notifications.KEY_NOTIFICATONS_BLOCKED_NATIVE", true);
            }

            public static void setTextfreeNotificationsBlocked(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("Notifications.KEY_NOTIFICATONS_BLOCKED_TEXTFREE", value);
            }

            public static boolean isTextfreeNotificationsBlocked() {
                return PersistentPrefs.persistentPrefs.getBoolean("Notifications.KEY_NOTIFICATONS_BLOCKED_TEXTFREE", false);
            }

            public static void setNotificationPreviewMessage(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("Notifications.KEY_NOTIFICATION_SHOW_PREVIEW_MESSAGE", value);
            }

            public static boolean isNotificationPreviewMessage() {
                // Defaults to true until false is stored.
                return PersistentPrefs.persistentPrefs.getBoolean("Notifications.KEY_NOTIFICATION_SHOW_PREVIEW_MESSAGE", true);
            }
        }

        /**
         * One int shown-state value in the persistent file that is normally only raised; values of
         * 3 and above are protected from resets and forced lowering.
         */
        public static class ShownStatePrefs {
            public static boolean isShownOnce() {
                // True only for exactly 1.
                return PersistentPrefs.persistentPrefs.getInt("key_shown_state", 0) == 1;
            }

            public static boolean isNotShown() {
                // True for 0, which is also the value when unset, and for any negative value.
                return PersistentPrefs.persistentPrefs.getInt("key_shown_state", 0) < 1;
            }

            /**
             * Non-forced, so it only ever raises the stored state.
             */
            public static void setShownState(byte state) {
                setShownStateIfHigher(state, false);
            }

            /**
             * Without force a write happens only for a higher state: current 1 with state 2 gives
             * 2, current 2 with state 1 leaves 2. With force and a current value below 3, the
             * state is written even if lower: current 2, state 1 gives 1. Once the current value
             * is 3 or more, force no longer applies and only a higher state is written.
             */
            public static void setShownStateIfHigher(byte state, boolean force) {
                int current = PersistentPrefs.persistentPrefs.getInt("key_shown_state", 0);
                if (!force || current >= 3) {
                    if (current < state) {
                        PersistentPrefs.persistentPrefs.putInt2("key_shown_state", state);
                    }
                } else {
                    PersistentPrefs.persistentPrefs.putInt2("key_shown_state", state);
                }
            }

            /**
             * Resets to 0 only while the state is below 3, so 3 and above stay.
             */
            public static void resetShownState() {
                if (PersistentPrefs.persistentPrefs.getInt("key_shown_state", 0) < 3) {
                    PersistentPrefs.persistentPrefs.putInt2("key_shown_state", 0);
                }
            }
        }

        /**
         * Flags for sending SIP traces and device communications, sync progress bits, and details
         * of the last network connection, all in the persistent file.
         */
        public static class ConnectionPrefs {
            public static void setSendSipTrace(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("send_sip_trace", value);
            }

            public static boolean isSendSipTrace() {
                // False when never set.
                return PersistentPrefs.persistentPrefs.getBoolean("send_sip_trace", false);
            }

            public static boolean isSendDeviceSmsMms() {
                // Defaults to true, as does isSendDeviceCalls.
                return PersistentPrefs.persistentPrefs.getBoolean("key_send_device_communications_sms_mms", true);
            }

            /**
             * Writes false instead of removing the key, because removal would bring back the
             * getter's default of true; the same holds for clearSendDeviceCalls.
             */
            public static void clearSendDeviceSmsMms() {
                PersistentPrefs.persistentPrefs.putBoolean2("key_send_device_communications_sms_mms", false);
            }

            public static boolean isSendDeviceCalls() {
                return PersistentPrefs.persistentPrefs.getBoolean("key_send_device_communications_calls", true);
            }

            public static void clearSendDeviceCalls() {
                PersistentPrefs.persistentPrefs.putBoolean2("key_send_device_communications_calls", false);
            }

            public static boolean isSendDeviceOutgoing() {
                return PersistentPrefs.persistentPrefs.getBoolean("key_send_device_communications_outgoing", false);
            }

            public static void setSendDeviceOutgoing(boolean value) {
                // ORs with the stored value, so this setter can turn the flag on but not off:
                // stored true with value false stays true, and stored false with value true
                // becomes true.
                PersistentPrefs.persistentPrefs.putBoolean2("key_send_device_communications_outgoing", value || isSendDeviceOutgoing());
            }

            public static boolean isSendDeviceIncoming() {
                return PersistentPrefs.persistentPrefs.getBoolean("key_send_device_communications_incoming", false);
            }

            public static void setSendDeviceIncoming(boolean value) {
                // Same OR rule as setSendDeviceOutgoing, so true sticks once stored.
                PersistentPrefs.persistentPrefs.putBoolean2("key_send_device_communications_incoming", value || isSendDeviceIncoming());
            }

            public static boolean isImportNativeCommunications() {
                // False when never set.
                return PersistentPrefs.persistentPrefs.getBoolean("import_native_communications", false);
            }

            public static void setImportNativeCommunications(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("import_native_communications", value);
            }

            public static boolean isNativeCommunicationsSyncDone() {
                // True only when the stored bits equal 3, meaning both NATIVE_TEXT_IMPORT_DONE (1)
                // and NATIVE_CALL_IMPORT_DONE (2) were added; 1 or 2 alone is not done.
                return PersistentPrefs.persistentPrefs.getInt("native_communications_sync_running", 0) == 3;
            }

            public static void addNativeCommunicationsSyncFlag(byte flag) {
                // ORs the flag into the stored bits, so repeats change nothing: 0 | 1 = 1, 1 | 1 =
                // 1, 1 | 2 = 3.
                PersistentPrefs.persistentPrefs.putInt2("native_communications_sync_running", PersistentPrefs.persistentPrefs.getInt("native_communications_sync_running", 0) | flag);
            }

            public static int getLastConnectionType() {
                // Integer.MIN_VALUE when unset, the same value saveCurrentConnection treats as no
                // connection.
                return PersistentPrefs.persistentPrefs.getInt("last_connection_type", Integer.MIN_VALUE);
            }

            public static void setLastConnectionType(int type) {
                PersistentPrefs.persistentPrefs.putInt2("last_connection_type", type);
            }

            public static String getLastConnectionSsid() {
                // null when no SSID was stored.
                return PersistentPrefs.persistentPrefs.getString("last_connection_ssid", null);
            }

            public static void setLastConnectionSsid(String ssid) {
                PersistentPrefs.persistentPrefs.putString2("last_connection_ssid", ssid);
            }

            public static long getLastConnectionTimestamp() {
                // 0 when no connection time was stored.
                return PersistentPrefs.persistentPrefs.getLong("last_connection_timestamp", 0L);
            }

            public static void setLastConnectionTimestamp(long timestamp) {
                PersistentPrefs.persistentPrefs.putLong2("last_connection_timestamp", timestamp);
            }

            public static boolean isLastConnectionSuccessful() {
                // False when never set.
                return PersistentPrefs.persistentPrefs.getBoolean("last_connection_successful", false);
            }

            public static void setLastConnectionSuccessful(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("last_connection_successful", value);
            }

            /**
             * Four single-key removals, after which the type reads Integer.MIN_VALUE, the SSID
             * null, the timestamp 0 and the success flag false.
             */
            public static void clearLastConnection() {
                PersistentPrefs.persistentPrefs.removeKeys("last_connection_type");
                PersistentPrefs.persistentPrefs.removeKeys("last_connection_ssid");
                PersistentPrefs.persistentPrefs.removeKeys("last_connection_timestamp");
                PersistentPrefs.persistentPrefs.removeKeys("last_connection_successful");
            }

            /**
             * Saves type, SSID and time only when the current connection type is not
             * Integer.MIN_VALUE, so having no connection leaves the last saved one in place. The
             * success flag is not touched here.
             */
            public static void saveCurrentConnection() {
                Pair<Integer, String> connection = AppUtils.connectivityUtils.getCurrentConnection();
                if (((Integer) connection.first).intValue() != Integer.MIN_VALUE) {
                    setLastConnectionType(((Integer) connection.first).intValue());
                    setLastConnectionSsid((String) connection.second);
                    setLastConnectionTimestamp(System.currentTimeMillis());
                }
            }
        }

        public static class TeamsPrefs {
            public static class TeamsTemporaryInfoPrefs {
                public static boolean isCompanyFirstLogin() {
                    // False when never set.
                    return PersistentPrefs.persistentPrefs.getBoolean("TeamsTemporaryInfo.company_frst_login", false);
                }

                public static void clearTeamsTemporaryInfo() {
                    // All six keys go through one edit and one apply(), so they are removed
                    // together.
                    PersistentPrefs.persistentPrefs.removeKeys("TeamsTemporaryInfo.account_id", "TeamsTemporaryInfo.request_token", "TeamsTemporaryInfo.validation_token", "TeamsTemporaryInfo.company_name", "TeamsTemporaryInfo.phone_number", "TeamsTemporaryInfo.company_frst_login");
                }
            }

            public static class StreamlinedRegistrationPrefs {
                public static void setRegistrationOnStreamlined(boolean value) {
                    // Stored in the persistent file; this class has no getter for the key.
                    PersistentPrefs.persistentPrefs.putBoolean2("PersistentAbTestingstarted_registration_on_streamlined", value);
                }
            }
        }

        public static class PersistentBillingPrefs {
            public static void setBlockingPostActive(boolean value) {
                PersistentPrefs.persistentPrefs.putBoolean2("PersistentBilling.is_blocking_post_active", value);
            }

            public static boolean isBlockingPostActive() {
                // False when never set.
                return PersistentPrefs.persistentPrefs.getBoolean("PersistentBilling.is_blocking_post_active", false);
            }
        }

        /**
         * Test variant strings kept in the persistent file; every getter returns null when no
         * variant was stored.
         */
        public static class PersistentAbTestingPrefs {
            public static class BlockingSubscriptionPrefs {
                public static String getBlockingSubscription() {
                    return PersistentPrefs.persistentPrefs.getString("PersistentABTesting: blocking_subscription", null);
                }

                public static void setBlockingSubscription(String variant) {
                    PersistentPrefs.persistentPrefs.putString2("PersistentABTesting: blocking_subscription", variant);
                }

                public static String getBlockingSubscriptionPhase10() {
                    return PersistentPrefs.persistentPrefs.getString("PersistentABTesting: blocking_subscription_phase_10", null);
                }

                public static void setBlockingSubscriptionPhase10(String variant) {
                    PersistentPrefs.persistentPrefs.putString2("PersistentABTesting: blocking_subscription_phase_10", variant);
                }
            }

            public static class OnboardingOptimizationPrefs {
                public static String getOnboardingReinforceQuality() {
                    return PersistentPrefs.persistentPrefs.getString("PersistentABTesting: onboarding_optimization_reinforce_quality", null);
                }

                public static void setOnboardingReinforceQuality(String variant) {
                    PersistentPrefs.persistentPrefs.putString2("PersistentABTesting: onboarding_optimization_reinforce_quality", variant);
                }
            }
        }
    }

    // Wrapper over one SharedPreferences file. Puts ending in 2, removeKeys and clear2 use
    // apply(), so the in-memory value changes at once and the disk write happens later, while the
    // Commit variants block until the write is done. Each put opens its own Editor, so two puts
    // are two separate edits.
    public static class PreferenceStore {
        private SharedPreferences preferences;

        public PreferenceStore(String name) {
            // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
            this.preferences = CommonApplication.getInstance().getSharedPreferences(name, 0);
        }

        public String getString(String key, String defaultValue) {
            // Every getter passes the caller's default straight through to SharedPreferences,
            // which returns it when the key is absent.
            return this.preferences.getString(key, defaultValue);
        }

        public void putString2(String key, String value) {
            // A null value removes the key, as SharedPreferences.Editor.putString defines.
            this.preferences.edit().putString(key, value).apply();
        }

        public void putStringCommit(String key, String value) {
            // commit() returns only after the write attempt finishes; its boolean result is not
            // passed on.
            this.preferences.edit().putString(key, value).commit();
        }

        public int getInt(String key, int defaultValue) {
            return this.preferences.getInt(key, defaultValue);
        }

        public void putInt2(String key, int value) {
            this.preferences.edit().putInt(key, value).apply();
        }

        public long getLong(String key, long defaultValue) {
            return this.preferences.getLong(key, defaultValue);
        }

        public void putFloat2(String key, float value) {
            this.preferences.edit().putFloat(key, value).apply();
        }

        public float getFloat(String key, float defaultValue) {
            return this.preferences.getFloat(key, defaultValue);
        }

        public void putLong2(String key, long value) {
            this.preferences.edit().putLong(key, value).apply();
        }

        public void putLongCommit(String key, long value) {
            this.preferences.edit().putLong(key, value).commit();
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return this.preferences.getBoolean(key, defaultValue);
        }

        public void putBoolean2(String key, boolean value) {
            this.preferences.edit().putBoolean(key, value).apply();
        }

        public Set<String> getStringSet(String key, Set<String> defaultValue) {
            // The returned set must not be changed in place, as SharedPreferences requires.
            return this.preferences.getStringSet(key, defaultValue);
        }

        public void putStringSet2(String key, Set<String> value) {
            this.preferences.edit().putStringSet(key, value).apply();
        }

        /**
         * All keys go into one Editor and are applied together; with no keys an empty edit is
         * applied.
         */
        public void removeKeys(String... keys) {
            SharedPreferences.Editor editor = this.preferences.edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        }

        public boolean contains(String key) {
            // Tells a stored value apart from an absent key even when the stored value equals a
            // getter's default.
            return this.preferences.contains(key);
        }

        public void clear2() {
            // Clears only the file this store wraps.
            this.preferences.edit().clear().apply();
        }
    }

    // Wipes only the main file; values under PersistentPrefs are kept.
    public static void clear() {
        sPreferences.clear2();
    }

    // Writes two files into the same directory under the app's private files, with the prefix
    // placed in front of each name. For example, "crash_" gives crash_prefs.txt and
    // crash_persistent_prefs.txt.
    public static void dumpPrefs(String prefix) {
        // Reads the private preferences field of each store directly, which Java allows from the
        // enclosing class.
        savePrefs(sPreferences.preferences, prefix + "prefs.txt");
        savePrefs(PersistentPrefs.persistentPrefs.preferences, prefix + "persistent_prefs.txt");
    }

    private static void savePrefs(SharedPreferences sharedPreferences, String fileName) {
        try {
            // Builds the directory from the app's files directory, the
            // Environment.getDataDirectory() path and the app name, joined with slashes, and
            // creates it with its parents if missing.
            String dirPath = CommonApplication.getInstance().getFilesDir() + "/" + Environment.getDataDirectory() + "/" + CommonApplication.getInstance().getAppName();
            File dir = new File(dirPath);
            // When the directory cannot be created, nothing is written and no error is raised.
            if (dir.exists() || dir.mkdirs()) {
                File file = new File(dirPath + "/" + fileName);
                if (file.exists() || file.createNewFile()) {
                    // FileWriter without the append flag truncates an existing file, so each dump
                    // replaces the previous one.
                    BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
                    Map<String, ?> all = sharedPreferences.getAll();
                    ArrayList arrayList = new ArrayList();
                    arrayList.addAll(all.keySet());
                    // Sorting the keys alphabetically keeps the line order the same from one dump
                    // to the next.
                    Collections.sort(arrayList);
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        // In a debug build each line also goes to standard output before it is written
                        // to the file.
                        if (BuildConfig.DEBUG) System.out.println(key + "=" + all.get(key).toString());
                        // One key=value line per entry, using the value's toString: a boolean
                        // gives first_launch=false and a string set prints in Set.toString form,
                        // such as [a, b].
                        bufferedWriter.write(key + "=" + all.get(key).toString());
                        bufferedWriter.newLine();
                    }
                    bufferedWriter.close();
                }
            }
        } catch (Exception e) {
            // Any failure, I/O errors included, is printed and swallowed, so the caller gets no
            // signal.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
