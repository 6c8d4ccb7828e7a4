package com.galvidex.textfree.call.util.helpers

import java.util.Locale
import javax.inject.Inject

/**
 * Helper class implementation for payload messages.
 */
class PayloadParser @Inject constructor() {

    /**
     * Responsible to turn the param for int, long, float and double to string, using US Locale, this will also remove the decimal points from the string.
     * */
    fun toPayloadString(parameterValue: Any?): String? {
        // Any other type, including Boolean and null, gives null.
        return when (parameterValue) {
            is String -> {
                parameterValue
            }
            is Int -> {
                parameterValue.toString()
            }
            is Long -> {
                parameterValue.toString()
            }
            is Float -> {
                // "%.0f" rounds half up to a whole number, e.g. 2.5 gives "3" and 1.4 gives "1".
                // Locale.US keeps the digits ASCII.
                String.format(Locale.US,"%.0f", parameterValue)
            }
            is Double -> {
                String.format(Locale.US,"%.0f", parameterValue)
            }
            else -> null
        }
    }
}
