package com.galvidex.utilities.phonenumber

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.Phonenumber
import com.galvidex.utilities.preferences.DefaultDevicePreferences
import com.galvidex.utilities.validation.sanitize
import logging.Logger2
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PhoneNumberValidator @Inject constructor(
    private val defaultDevicePreferences: DefaultDevicePreferences,
    private val phoneNumberUtilProvider: PhoneNumberUtilProvider
) {
    /**
     * Compiled on first use. An optional leading '+' or '*', at least two of digits, '.', '-', '('
     * or ')', then any digits, ',' or ';'. matches() requires the whole string to fit.
     */
    private val phonePattern = lazy { Regex("[+*]?[0-9.\\-()]{2,}[,;0-9]*") }
    private val pattern
        get() = phonePattern.value

    /**
     * Checks if a phone number starts with an international prefix
     * ('+' or '00') and is longer than 7 characters.
     *
     * @param number the address to validate
     * @return true if it is a possible international number, false otherwise
     */
    fun isPossibleNumber(number: String?): Boolean {
        // Only prefix and length are checked, with no library validation: "+1234567" (8 chars)
        // passes, "0012345" (7 chars) does not.
        return number != null && number.isNotEmpty() &&
                (number.startsWith("+") || number.startsWith("00")) && number.length > 7
    }

    /** Same check as [matchesPhonePattern], under the name most callers use. */
    fun isValid(number: String?): Boolean = matchesPhonePattern(number)

    fun matchesPhonePattern(number: String?): Boolean {
        return if (!number.isNullOrEmpty()) {
            // The sanitized number is matched, not the raw input.
            pattern.matches(number.sanitize())
        } else {
            false
        }
    }

    /**
     * Check if number is emergency, using libphonenumber
     *
     * @param number the address to validate
     * @return true if is emergency number, according to libphonenumber
     */
    fun isEmergencyNumber2(number: String?): Boolean {
        return if (number.isNullOrEmpty()) {
            return false
        } else {
            // The saved device country is used as the region for the emergency lookup.
            return phoneNumberUtilProvider.getShortNumberInfo().isEmergencyNumber(
                number,
                defaultDevicePreferences.getCountryCode()
            )
        }
    }

    /**
     * Parses with countryCode as the default region; a parse failure gives false.
     */
    fun isValidForRegion(number: String, countryCode: String?): Boolean {
        val phoneUtil = phoneNumberUtilProvider.getPhoneNumberUtil()
        val safePhoneNumberRef = phoneNumberUtilProvider.parseNumber(number, countryCode)
        val isValid = if (safePhoneNumberRef != null) {
            phoneUtil.isValidNumberForRegion(safePhoneNumberRef, countryCode)
        } else {
            false
        }
        return isValid
    }

    /**
     * Indicates if a phone number is valid and good for sending.
     *
     * @param includeShortCodes whether short-codes shall be included in the validity matters
     * @return true if can be send to, false otherwise
     */

    fun isValidForSending(
        phoneNumber: String?,
        normalizedPhoneNumber: String?,
        includeShortCodes: Boolean
    ): Boolean {
        // The length is measured on the normalized number, so a leading '+' counts as a character.
        val minimumLength = if (includeShortCodes) {
            3   // The system is OK with short code numbers
        } else {
            7   // The system requires to send to regular number formats
        }
        // Both numbers must be non-empty, but only the normalized one is checked against the
        // pattern and the length.
        return !normalizedPhoneNumber.isNullOrEmpty() && !phoneNumber.isNullOrEmpty() // Both numbers must be present
                && matchesPhonePattern(normalizedPhoneNumber) // The number must be a phone number
                && normalizedPhoneNumber.length >= minimumLength // The number must have at least minimumLength characters (7, or 3 with short codes)
    }

    fun isValidUsNumber(address: String?): Boolean {
        return if (address.isNullOrEmpty()) {
            false
        } else {
            try {
                // Parsed strictly against "US"; numbers from other regions give false, and parse
                // errors are logged rather than thrown.
                val phoneNumber: Phonenumber.PhoneNumber? =
                    phoneNumberUtilProvider.getPhoneNumberUtil().parse(address, "US")

                if (phoneNumber != null) {
                    phoneNumberUtilProvider.getPhoneNumberUtil().isValidNumberForRegion(
                        phoneNumber,
                        "US"
                    )
                } else {
                    false
                }
            } catch (exception: NumberParseException) {
                Logger2.logException(exception)

                false
            }
        }
    }
    companion object
}
