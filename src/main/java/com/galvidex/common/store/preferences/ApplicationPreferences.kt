/*
 * Exposes typed, named settings kept in the app-wide preferences file, with each property reading
 * and writing one key through the wrapper. Reads fall back to fixed defaults: an empty string for
 * the dialpad and dialed numbers, and null for most other strings. Flags read false and timestamps
 * zero, except contact sync, voice and showing the location permission, which read true. Some
 * values are derived on read: the social-login flag comes from the stored provider, URIs are
 * parsed from strings, and the push-id map is rebuilt through PushIdsConverter. Push ids are
 * pruned by trimExpiredPushIds, which reads, filters and writes back the whole set.
 */
package com.galvidex.common.store.preferences

import android.net.Uri
import android.text.TextUtils
import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.textfree.call.util.helpers.PushIdsConverter
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Accessor for application SharedPreferences
 */
@Singleton
class ApplicationPreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper,
    private val pushIdsConverter: PushIdsConverter) {

    /**
     * Unset reads as an empty string, not null; writing null removes the key, so it reads as empty
     * again.
     */
    var dialpadDraft: String?
        get() = preferences.getStringWithDefault(KEY_DIALPAD_DRAFT, "")
        set(number) = preferences.putString2(KEY_DIALPAD_DRAFT, number)

    /**
     * Like dialpadDraft, an unset value reads as an empty string.
     */
    var dialpadLastContacted: String?
        get() = preferences.getStringWithDefault(KEY_DIALPAD_LAST_CONTACTED, "")
        set(number) = preferences.putString2(KEY_DIALPAD_LAST_CONTACTED, number)
    
    var dtmfKeys: String?
        get() = preferences.getStringWithDefault(KEY_DTMF_KEYS, null)
        set(dtmfKeys) = preferences.putString2(KEY_DTMF_KEYS, dtmfKeys)

    var feedbackAddress: String?
        get() = preferences.getStringWithDefault(KEY_FEEDBACK_ADDRESS, null)
        set(address) = preferences.putString2(KEY_FEEDBACK_ADDRESS, address)

    var isGcmActive: Boolean
        get() = preferences.getBoolean2(KEY_GCM_ACTIVE, false)
        set(active) = preferences.putBoolean2(KEY_GCM_ACTIVE, active)

    /**
     * Stored as the enum name; a stored name that matches no Provider2 constant makes valueOf
     * throw IllegalArgumentException on read.
     */
    var provider: Provider2?
        get() = preferences.getStringWithDefault(KEY_PROVIDER, null)?.let { Provider2.valueOf(it) }
        set(provider) = preferences.putString2(KEY_PROVIDER, provider?.toString())

    var loginAttemptCredential: String?
        get() = preferences.getStringWithDefault(KEY_LOGIN_ATTEMPT_CREDENTIAL, null)
        set(credential) = preferences.putString2(KEY_LOGIN_ATTEMPT_CREDENTIAL, credential)

    var isScheduleSendingClientToBackground: Boolean
        get() = preferences.getBoolean2(KEY_SCHEDULE_SENDING_CLIENT_TO_BG, false)
        set(value) = preferences.putBoolean2(KEY_SCHEDULE_SENDING_CLIENT_TO_BG, value)

    /**
     * Reads 0 until a value has been stored.
     */
    var lastInForeground: Long
        get() = preferences.getLong2(KEY_LAST_IN_FOREGROUND, 0L)
        set(lastInForeground) = preferences.putLong2(KEY_LAST_IN_FOREGROUND, lastInForeground)

    /**
     * Also reads as an empty string when unset.
     */
    var lastSuccessfulDialedNumber: String?
        get() = preferences.getStringWithDefault(KEY_LAST_SUCCESSFUL_DIALED_NUMBER, "")
        set(number) = preferences.putString2(KEY_LAST_SUCCESSFUL_DIALED_NUMBER, number)

    var lastUserAuthLogTimestamp: Long
        get() = preferences.getLong2(KEY_LAST_USER_AUTH_LOG_TIMESTAMP, 0L)
        set(timestamp) = preferences.putLong2(KEY_LAST_USER_AUTH_LOG_TIMESTAMP, timestamp)

    /**
     * Reads an empty HashSet when the key is absent; because the setter is private, writes go only
     * through addLoggedMemoryWarningEvent.
     */
    var loggedMemoryWarningEvents: MutableSet<String>?
        get() = preferences.getStringSet2(KEY_LOGGED_MEMORY_WARNING_EVENTS, HashSet())
        private set(memoryWarningEvents) = preferences.putStringSet2(KEY_LOGGED_MEMORY_WARNING_EVENTS, memoryWarningEvents)

    var nativeContactsImportDone: Boolean
        get() = preferences.getBoolean2(KEY_NATIVE_CONTACTS_IMPORT_DONE, false)
        set(done) = preferences.putBoolean2(KEY_NATIVE_CONTACTS_IMPORT_DONE, done)

    var latestNotificationMissingFlurryTimestamp: Long
        get() = preferences.getLong2(KEY_LATEST_NOTIFICATION_MISSING_FLURRY_TIMESTAMP, 0L)
        set(timestamp) = preferences.putLong2(KEY_LATEST_NOTIFICATION_MISSING_FLURRY_TIMESTAMP, timestamp)

    var schedulePhoneRegisterRequest: Long
        get() = preferences.getLong2(KEY_SCHEDULE_PHONE_REGISTER_REQUEST, 0L)
        set(timestamp) = preferences.putLong2(KEY_SCHEDULE_PHONE_REGISTER_REQUEST, timestamp)

    val textToneUri: Uri?
        get() {
            // TextUtils.isEmpty treats null and "" alike, so a missing or blank value yields no
            // Uri rather than an empty one.
            val uriString = preferences.getStringWithDefault(KEY_PINGER_TEXTTONE_URI, null)
            return if (!TextUtils.isEmpty(uriString)) {
                Uri.parse(uriString)
            } else null
        }

    val ringtoneUri: Uri?
        get() {
            // Same rule as textToneUri: null or empty stored text gives a null Uri.
            val uriString = preferences.getStringWithDefault(KEY_PINGER_RINGTONE_URI, null)
            return if (!TextUtils.isEmpty(uriString)) {
                Uri.parse(uriString)
            } else null
        }

    /**
     * toMutableMap hands each caller a fresh copy, so changing the returned map reaches storage
     * only once it is passed to setPushIdsFromPayload.
     */
    val pushIds: MutableMap<String, Long>
        get() = pushIdsConverter.toLongMap(preferences.getStringSet2(KEY_PUSH_IDS, HashSet())).toMutableMap()

    var reservationTime: Long
        get() = preferences.getLong2(KEY_RESERVATION_TIME, 0L)
        set(reservationTime) = preferences.putLong2(KEY_RESERVATION_TIME, reservationTime)

    var reservedNumber: String?
        get() = preferences.getStringWithDefault(KEY_RESERVED_NUMBER, null)
        set(reservedNumber) = preferences.putString2(KEY_RESERVED_NUMBER, reservedNumber)

    var startCreateAccount: Boolean
        get() = preferences.getBoolean2(KEY_START_CREATE_ACCOUNT, false)
        set(value) = preferences.putBoolean2(KEY_START_CREATE_ACCOUNT, value)

    var tempProfilePicturePath: String?
        get() = preferences.getStringWithDefault(KEY_TEMP_PROFILE_PICTURE_PATH, null)
        set(value) = preferences.putString2(KEY_TEMP_PROFILE_PICTURE_PATH, value)

    /**
     * Defaults to true, so sync counts as on until something stores false.
     */
    val isContactSyncEnabled: Boolean
        get() = preferences.getBoolean2(KEY_IS_CONTACT_SYNC_ENABLED, true)

    /**
     * Also defaults to true when it has never been written.
     */
    val isVoiceEnabled: Boolean
        get() = preferences.getBoolean2(KEY_IS_VOICE_ENABLED, true)

    /**
     * Backend id of the info bar last displayed, null when none.
     */
    val clientInfoBarId: String?
        get() = preferences.getStringWithDefault(KEY_CLIENT_INFO_BAR_ID, null)

    val isSocialLogin: Boolean
        get() {
            // Reads the provider once, so the stored string is decoded a single time; EMAIL or no
            // provider gives false.
            val providerEnum = provider
            return (providerEnum != null && (providerEnum == Provider2.GOOGLE || providerEnum == Provider2.FACEBOOK))
        }

    fun addLoggedMemoryWarningEvent(memoryWarning: String) {
        // The read falls back to an empty set, so the assertion holds even when nothing has been
        // logged yet.
        val memoryWarningEvents = loggedMemoryWarningEvents!!
        memoryWarningEvents.add(memoryWarning)

        // Reassigning through the private setter stores the whole set, including the new entry.
        loggedMemoryWarningEvents = memoryWarningEvents
    }

    fun trimExpiredPushIds() {
        // One timestamp is taken before the loop, so every entry is judged against the same
        // instant.
        val currentTimeMillis = System.currentTimeMillis()
        val pushIds = pushIds
        val iterator = pushIds.entries.iterator()
        while (iterator.hasNext()) {
            val pushReceivedTime = iterator.next().value
            // Negative receive times never expire and stay in the map.
            if (pushReceivedTime < 0) {
                continue
            }

            // With a period of 3,600,000 ms, now 10,000,000 and received 6,000,000 differ by
            // 4,000,000, so that entry is removed. Received 7,000,000 differs by 3,000,000 and
            // stays, and a gap of exactly 3,600,000 also stays because the test is strict.
            if (currentTimeMillis - pushReceivedTime > PUSH_EXPIRATION_PERIOD) {
                iterator.remove()
            }
        }
        // Writing the filtered copy back replaces the stored set, so the removed ids are gone from
        // storage.
        setPushIdsFromPayload(pushIds)
    }

    fun setPushIdsFromPayload(pushIdsFromPayload: Map<String, Long>) {
        // Replaces the whole stored set rather than merging, so any id missing from the map is
        // dropped.
        preferences.putStringSet2(KEY_PUSH_IDS, pushIdsConverter.toStringSet(pushIdsFromPayload))
    }

    /**
     * Removing the key makes loggedMemoryWarningEvents read as an empty set again.
     */
    fun clearLoggedMemoryWarningEvents() = preferences.remove(KEY_LOGGED_MEMORY_WARNING_EVENTS)

    fun clearTempProfilePicturePath() = preferences.remove(KEY_TEMP_PROFILE_PICTURE_PATH)

    /**
     * Id of the info bar the inbox shows; stored under the same key as clientInfoBarId.
     */
    fun getInfoBarId(): String? = clientInfoBarId

    /**
     * Writes the key that clientInfoBarId and getInfoBarId read.
     */
    fun setInfoBarId(id: String?) = preferences.putString2(KEY_CLIENT_INFO_BAR_ID, id)

    /**
     * After this, both info-bar getters return null.
     */
    fun clearClientInfoBarId() = preferences.remove(KEY_CLIENT_INFO_BAR_ID)

    /**
     * Set when a balance update brings the threshold amount of minutes.
     */
    fun setMinutesReceivedFlag(received: Boolean) = preferences.putBoolean2(KEY_VOICE_BALANCE_UPDATED, received)

    /**
     * False when never set; this class offers no setter.
     */
    fun isOutOfMinutesWarningSuppressed(): Boolean = preferences.getBoolean2(KEY_OUT_OF_MINUTES_WARNING_SUPPRESSED, false)

    /**
     * False until setLocationPermissionShown stores true.
     */
    fun isLocationPermissionShown(): Boolean = preferences.getBoolean2(KEY_LOCATION_PERMISSION_SHOWN, false)

    fun setLocationPermissionShown(shown: Boolean) = preferences.putBoolean2(KEY_LOCATION_PERMISSION_SHOWN, shown)

    /**
     * True until the location permission screen clears it.
     */
    fun shouldShowLocationPermission(): Boolean = preferences.getBoolean2(KEY_SHOULD_SHOW_LOCATION_PERMISSION, true)

    fun setShouldShowLocationPermission(show: Boolean) = preferences.putBoolean2(KEY_SHOULD_SHOW_LOCATION_PERMISSION, show)

    companion object {
        // Only GOOGLE and FACEBOOK count as social logins in isSocialLogin.
        enum class Provider2 {
            GOOGLE, FACEBOOK, EMAIL
        }

        // keys
        private const val KEY_DIALPAD_DRAFT = "key_dialpad_draft"
        private const val KEY_DIALPAD_LAST_CONTACTED = "key_dialpad_last_contacted"
        private const val KEY_DTMF_KEYS = "dtmf_keys"

        private const val KEY_FEEDBACK_ADDRESS = "key_feedback_address"
        private const val KEY_GCM_ACTIVE = "gcm_active"
        private const val KEY_IS_CONTACT_SYNC_ENABLED = "is_contact_sync_enabled"
        private const val KEY_IS_VOICE_ENABLED = "is_voice_enabled"
        // Shared by clientInfoBarId, getInfoBarId, setInfoBarId and clearClientInfoBarId, so all
        // four act on one value.
        private const val KEY_CLIENT_INFO_BAR_ID = "last_displayed_info_bar_backend_id"
        // Written by setMinutesReceivedFlag; this class has no reader for it.
        private const val KEY_VOICE_BALANCE_UPDATED = "key_voice_balance_updated"
        private const val KEY_OUT_OF_MINUTES_WARNING_SUPPRESSED = "out_of_minutes_warning_suppressed"
        private const val KEY_LOCATION_PERMISSION_SHOWN = "location_permission_shown"
        private const val KEY_SHOULD_SHOW_LOCATION_PERMISSION = "should_show_location_permission"
        private const val KEY_PROVIDER = "provider"
        private const val KEY_LOGIN_ATTEMPT_CREDENTIAL = "login_attempt_credential"
        private const val KEY_SCHEDULE_SENDING_CLIENT_TO_BG = "schedule_sending_client_to_background"
        private const val KEY_LAST_IN_FOREGROUND = "last_in_foreground"
        private const val KEY_LAST_SUCCESSFUL_DIALED_NUMBER = "key_last_successful_dialed_number"
        private const val KEY_LAST_USER_AUTH_LOG_TIMESTAMP = "last_user_auth_log_timestamp"
        private const val KEY_LOGGED_MEMORY_WARNING_EVENTS = "logged_memory_warning_events"
        private const val KEY_NATIVE_CONTACTS_IMPORT_DONE = "native_contacts_import_done"
        private const val KEY_LATEST_NOTIFICATION_MISSING_FLURRY_TIMESTAMP = "latest_notification_missing_flurry_timestamp"
        private const val KEY_SCHEDULE_PHONE_REGISTER_REQUEST = "schedule_phone_register_request"
        private const val KEY_PINGER_TEXTTONE_URI = "pinger_texttone_uri"
        private const val KEY_PINGER_RINGTONE_URI = "pinger_ringtone_uri"
        // Holds the push ids as a string set, not a map; PushIdsConverter translates in both
        // directions.
        private const val KEY_PUSH_IDS = "ids_from_push_payload"
        private const val KEY_RESERVATION_TIME = "reservation_time"
        private const val KEY_RESERVED_NUMBER = "reserved_number"
        private const val KEY_START_CREATE_ACCOUNT = "start_create_account"
        private const val KEY_TEMP_PROFILE_PICTURE_PATH = "temp_profile_picture_path"

        // magic numbers
        private const val PUSH_EXPIRATION_PERIOD = 60 * 60 * 1000 // 1 hour
    }
}
