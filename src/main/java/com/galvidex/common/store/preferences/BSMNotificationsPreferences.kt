/*
 * Stores the content of one BSM notification in the app preferences file: a deep link, a brand
 * name, a message and a silent-night flag. Brand and message can only be written together through
 * setBrandNameAndMessage, while the deep link and the flag have public setters. Unset strings read
 * as null and the flag reads as false.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Accessor for BSM notification preferences
 */
@Singleton
class BSMNotificationsPreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper) {

    var deepLink: String?
        get() = preferences.getString2(KEY_BSM_NOTIFICATION_DEEP_LINK)
        set(deepLink) = preferences.putString2(KEY_BSM_NOTIFICATION_DEEP_LINK, deepLink)

    var notificationBrand: String?
        get() = preferences.getString2(KEY_BSM_NOTIFICATION_BRAND_NAME)
        private set(value) = preferences.putString2(KEY_BSM_NOTIFICATION_BRAND_NAME, value)

    var notificationMessage: String?
        get() = preferences.getString2(KEY_BSM_NOTIFICATION_MESSAGE)
        private set(value) = preferences.putString2(KEY_BSM_NOTIFICATION_MESSAGE, value)

    /**
     * Reads false until it is set.
     */
    var isSilentNight: Boolean
        get() = preferences.getBoolean2(KEY_BSM_NOTIFICATION_SILENT_NIGHT, false)
        set(value) = preferences.putBoolean2(KEY_BSM_NOTIFICATION_SILENT_NIGHT, value)

    fun setBrandNameAndMessage(brandName: String?, message: String?) {
        // Each assignment applies its own edit, so the two values are saved one after the other
        // rather than as a single change.
        notificationBrand = brandName
        notificationMessage = message
    }

    companion object {

        //keys
        private const val KEY_BSM_NOTIFICATION_BRAND_NAME = "bsm_notification_brand_name"
        private const val KEY_BSM_NOTIFICATION_DEEP_LINK = "bsm_notification_deep_link"
        private const val KEY_BSM_NOTIFICATION_MESSAGE = "bsm_notification_message"
        private const val KEY_BSM_NOTIFICATION_SILENT_NIGHT = "bsm_notification_silent_night"
    }
}
