package com.galvidex.utilities.phonenumber

import com.galvidex.utilities.time.TimeLogger
import logging.Logger2
import javax.inject.Inject

class CountryCodeFromPhoneNumber @Inject constructor(
    private val timeLogger: TimeLogger,
    private val phoneNumberUtilProvider: PhoneNumberUtilProvider
) {
    /**
     * This is the default operation that returns the region
     * of the specified phone number. If the caller does not
     * have a way to identify the region (short code,...), then
     * the method will return "US".
     *
     * @param number the phone number. 'real' or short code
     * @return the region code for the phone number, "US" if it cannot be identified
     */
    fun resolveRegionCode(number: String): String {

        // The timing labels only feed the time log and have no effect on the result.
        timeLogger.startTiming("CCN")
        timeLogger.log("start")
        val defaultRegionCode = "US"
        // Make sure the phone number contains a plus character
        val safePhoneNumber = run {
            // A leading "+" makes the parser read the first digits as a country calling code, so
            // the region comes from the number rather than from the "US" default.
            if (!number.startsWith("+"))
                "+$number"
            else
                number
        }

        // See if we can handle the situation by using libphonenumber library
        // this will return null, if the number cannot be parsed (like a short-code, for example)
        var region: String? = null
        timeLogger.log("habemus instance")

        val safePhoneNumberRef = phoneNumberUtilProvider.parseNumber(safePhoneNumber, defaultRegionCode)

        if (safePhoneNumberRef != null) {

            timeLogger.log("parsed")

            region = phoneNumberUtilProvider.getPhoneNumberUtil().getRegionCodeForNumber(safePhoneNumberRef)
        } else {
            Logger2.logWarning("Phone number could not be parsed using libphonenumber library.")
        }

        timeLogger.log("ta-daa")

        // A failed parse and a null region from the library both fall back to "US".
        return (region ?: defaultRegionCode)
    }
}
