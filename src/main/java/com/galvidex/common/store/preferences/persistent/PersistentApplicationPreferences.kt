/*
 * Exposes app-wide values kept in the preferences wrapper injected under
 * AutoLoginPreferencesQualifier, as properties and getter/setter functions that each map to one
 * key in the companion object. Nothing is cached: every getter reads through the wrapper with its
 * own default, and every setter writes straight back, so each read reflects the latest write. The
 * throwable is the only value converted on the way: PingerStringUtils serializes it to a string on
 * write and deserializes it on read.
 */
package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.textfree.call.util.helpers.PingerStringUtils
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Application level preferences.
 */
@Singleton
class PersistentApplicationPreferences @Inject constructor(
    @AutoLoginPreferencesQualifier private val preferences: SharedPreferencesWrapper,
    private val pingerStringUtils: PingerStringUtils,
) {

    /**
     * Unset reads as "" rather than null, so a caller testing for a custom server has to treat
     * empty like null.
     */
    val customServer: String?
        get() = preferences.getStringWithDefault(KEY_FOR_SERVICES_CUSTOM_SERVER, "")

    /**
     * Int.MAX_VALUE is returned only when no bucket has been stored.
     */
    val dateDifferenceBucket: Int
        get() = preferences.getInt(KEY_FOR_DATE_DIFF_BUCKET, Int.MAX_VALUE)

    val googleAdvertisingId: String?
        get() = preferences.getStringWithDefault(KEY_GOOGLE_ADVERTISING_ID, "")

    /**
     * Reads the same key as loginCredential, and both setLastLoginCredential and
     * setLoginCredential write that key, so all four accessors share one stored value.
     */
    val lastLoginCredential: String?
        get() = preferences.getStringWithDefault(KEY_LAST_LOGIN_CREDENTIAL, "")

    val lastPingerBrandId: String?
        get() = preferences.getStringWithDefault(KEY_LAST_PINGER_BRAND_ID, "")

    var lastPingerBrandName: String?
        get() = preferences.getStringWithDefault(KEY_LAST_PINGER_BRAND_NAME, "")
        set(brandName) {
            preferences.putString(KEY_LAST_PINGER_BRAND_NAME, brandName)
        }

    var lastPingerBrandPicUrl: String?
        get() = preferences.getStringWithDefault(KEY_LAST_PINGER_BRAND_PIC_URL, "")
        set(brandPicureUrl) {
            preferences.putString(KEY_LAST_PINGER_BRAND_PIC_URL, brandPicureUrl)
        }

    /**
     * -1 means no uncaught exception datestamp has been stored yet. Both uncaught-exception fields
     * are written with the commit variants, unlike the other setters in this class.
     */
    var lastUncaughtExceptionDatestamp: Long
        get() = preferences.getLong(KEY_LAST_UNCAUGHT_EXCEPTION_DATESTAMP, -1)
        set(value) = preferences.putLongCommit(KEY_LAST_UNCAUGHT_EXCEPTION_DATESTAMP, value)

    /**
     * Round-trips through a string: the setter serializes the value and commits it. The getter
     * reads with a null default, deserializes, and the safe cast turns any result that is not a
     * Throwable into null.
     */
    var lastUncaughtExceptionThrowable: Throwable?
        set(value) = preferences.putStringCommit(KEY_LAST_UNCAUGHT_EXCEPTION_THROWABLE, pingerStringUtils.serialize(value))
        get() {
            val lastThrowable =
                pingerStringUtils.deserialize(preferences.getStringWithDefault(KEY_LAST_UNCAUGHT_EXCEPTION_THROWABLE, null))
            return lastThrowable as? Throwable
        }

    /**
     * Reads 0 until setLastVersionCode has stored a code.
     */
    val lastVersionCode: Int
        get() = preferences.getInt(KEY_LAST_VERSION_CODE, 0)

    val loginCredential: String?
        get() = preferences.getStringWithDefault(KEY_LAST_LOGIN_CREDENTIAL, "")

    val isLogoutInProgress: Boolean
        get() = preferences.getBoolean(KEY_LOGGING_OUT, false)

    /**
     * Defaults to true, so SIP push counts as disabled until false is stored.
     */
    var isSipPushDisabled: Boolean
        get() = preferences.getBoolean(KEY_IS_SIP_PUSH_DISABLED, true)
        set(isSipPushDisabled) {
            preferences.putBoolean(KEY_IS_SIP_PUSH_DISABLED, isSipPushDisabled)
        }

    /**
     * Returns the same value as googleAdvertisingId, "" when unset. PersistentDevicePreferences
     * reads the same key string under the same qualifier.
     */
    fun getAdvertisingId(): String? = googleAdvertisingId

    fun setPendingPromotion(value: String?) {
        preferences.putString(KEY_PENDING_PROMOTION, value)
    }

    fun setPendingPromotionDate(value: String?) {
        preferences.putString(KEY_PENDING_PROMOTION_DATE, value)
    }

    fun setCustomServer(customServer: String?) {
        preferences.putString(KEY_FOR_SERVICES_CUSTOM_SERVER, customServer)
    }

    /**
     * Any Int is stored as given. The getter substitutes Int.MAX_VALUE only when the key is
     * absent.
     */
    fun setDateDifferenceBucket(bucketValue: Int) {
        preferences.putInt(KEY_FOR_DATE_DIFF_BUCKET, bucketValue)
    }

    fun setGoogleAdvertisingId(value: String?) {
        preferences.putString(KEY_GOOGLE_ADVERTISING_ID, value)
    }

    fun setLastLoginCredential(credential: String?) {
        preferences.putString(KEY_LAST_LOGIN_CREDENTIAL, credential)
    }

    /**
     * Read back by isLogoutInProgress, which is false when nothing was written.
     */
    fun setLogoutInProgress(value: Boolean) {
        preferences.putBoolean(KEY_LOGGING_OUT, value)
    }

    fun setLastVersionCode(versionCode: Int) {
        preferences.putInt(KEY_LAST_VERSION_CODE, versionCode)
    }

    fun setLoginCredential(username: String?) {
        preferences.putString(KEY_LAST_LOGIN_CREDENTIAL, username)
    }

    /**
     * Remembers the username last saved to Smart Lock.
     */
    fun setSmartLockUsername(username: String?) {
        preferences.putString(KEY_SMART_LOCK_USERNAME, username)
    }

    /**
     * The username last saved to Smart Lock, which names its credential; null when none.
     */
    fun getSmartLockCredentialId(): String? =
        preferences.getStringWithDefault(KEY_SMART_LOCK_USERNAME, null)

    companion object {

        // These strings are the persisted key names. Renaming one leaves values saved under the
        // old name unread.
        private const val KEY_LAST_LOGIN_CREDENTIAL = "last_login_credential"
        private const val KEY_LOGGING_OUT = "logout_in_progress"
        private const val KEY_FOR_SERVICES_CUSTOM_SERVER = "custom_server"
        private const val KEY_LAST_VERSION_CODE = "key_last_version_code"
        private const val KEY_GOOGLE_ADVERTISING_ID = "google_advertising_id"
        private const val KEY_LAST_UNCAUGHT_EXCEPTION_DATESTAMP = "last_uncaught_exception_datestamp"
        private const val KEY_LAST_UNCAUGHT_EXCEPTION_THROWABLE = "last_uncaught_exception_throwable"
        private const val KEY_LAST_PINGER_BRAND_ID = "last_pinger_brand_id"
        private const val KEY_LAST_PINGER_BRAND_NAME = "last_pinger_brand_name"
        private const val KEY_LAST_PINGER_BRAND_PIC_URL = "last_pinger_brand_pic_url"
        private const val KEY_FOR_DATE_DIFF_BUCKET = "date_difference_bucket"
        private const val KEY_IS_SIP_PUSH_DISABLED = "is_sip_push_disabled"
        private const val KEY_SMART_LOCK_USERNAME = "smart_lock_username"
        private const val KEY_PENDING_PROMOTION = "pending_promotion"
        private const val KEY_PENDING_PROMOTION_DATE = "pending_promotion_date"
    }
}
