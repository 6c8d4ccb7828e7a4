package com.galvidex.textfree.call.push

import android.os.Bundle
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.BrazePreferences
import javax.inject.Inject

/**
 * Class that handles extras contained in Braze push messages.
 *
 * @param pingerLogger for logging
 * @param brazePreferences to set flag
 */
class BrazePushReceivedHandler @Inject constructor(private val pingerLogger: PingerLogger, private val brazePreferences: BrazePreferences) {

    /**
     * Handle Braze extras, currently only one expected, if not present, app keeps working but we log that info
     * @param extras in push notification
     */
    fun handleExtras(extras: Bundle?) {
        // A null or empty bundle is only logged; nothing is changed in the preferences.
        if (extras == null || extras.isEmpty) {
            pingerLogger.logInfo("BrazePushReceivedHandler: extras are null or empty")
            return
        }
        when {
            // Only this key is acted on. When it is present, any other keys in the same bundle are
            // ignored.
            extras.containsKey(KEY_NATIVE_RATE_US) -> {
                // String.toBoolean() is true only for "true", in any letter case. A missing or
                // non-string value stores false.
                brazePreferences.setNativeRateUs(extras.getString(KEY_NATIVE_RATE_US)?.toBoolean() ?: false)
            }
            else -> {
                pingerLogger.logInfo("BrazePushReceivedHandler: there are unhandled keys")
            }
        }
    }

    companion object {
        private const val KEY_NATIVE_RATE_US = "nativerateus"
    }
}
