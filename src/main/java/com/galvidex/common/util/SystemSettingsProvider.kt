package com.galvidex.common.util

import android.provider.Settings
import javax.inject.Inject

/**
 * Provider for System level settings, used to override desired behaviors.
 */
class SystemSettingsProvider @Inject constructor() {

    /**
     * Obtains path of the default notification sound URL.
     */
    fun getDefaultNotificationUrlPath(): String? = Settings.System.DEFAULT_NOTIFICATION_URI.path

    /**
     * Obtains path of the default ringtone sound URL.
     */
    fun getDefaultRingtoneUrlPath(): String? = Settings.System.DEFAULT_RINGTONE_URI.path
}
