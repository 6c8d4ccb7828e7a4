package com.galvidex.utilities.phonenumber

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.galvidex.utilities.preferences.DefaultDevicePreferences
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PhoneNumberFormatter @Inject constructor(
    private val defaultDevicePreferences: DefaultDevicePreferences,
    private val phoneNumberUtilProvider: PhoneNumberUtilProvider,
    private val shortCodeUtils: ShortCodeUtils,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val countryCodeFromPhoneNumber: CountryCodeFromPhoneNumber
) {

    /**
     * This helper function accepts a raw phone number and formats it
     * without forcing the international format.
     *
     * @param unformattedPhoneNumber the raw phone number
     * @return the formatted phone number
     */
    fun formatNumber(unformattedPhoneNumber: String?): String {
        // Same as formatPhoneNumber with forceInternationalFormat = false.
        return formatPhoneNumber(unformattedPhoneNumber)
    }

    /** Other name callers use for [formatPhoneNumber]. */
    @JvmOverloads
    fun format(number: String?, forceInternationalFormat: Boolean = false): String =
        formatPhoneNumber(number, forceInternationalFormat)

    /**
     * Phone numbers can be formatted in different ways:
     * use of '(', ')', '-' etc. or no special formatting at all
     * or mixture of both...
     *
     * Regardless of how the number is formatted, this method will return
     * a formatted version of the number. If the number cannot be 'prettified',
     * the raw number is used (this is typically for short-codes).
     *
     * You can also flag you want the number formatted as if it was international,
     * so it is never formatted in the 'national' version.
     *
     * @param number the unformatted phone number
     * @param forceInternationalFormat true if you want number
     *                  be pretty formatted as international always
     * @return a representation of phone number in a more readable form
     */
    fun formatPhoneNumber(
        number: String?,
        forceInternationalFormat: Boolean = false
    ): String {

        // Sanity / nullability checks
        if (number.isNullOrEmpty()) {
            // Null or empty input gives an empty string, never null.
            return ""
        }

        val phoneNumber = number!!

        // Numbers containing separators are returned as they are
        if (phoneNumber.contains(separatorPattern))
            // Any of '#', ':', ',' or '*' anywhere in the number returns it unchanged, before the
            // pattern check.
            return phoneNumber

        // Only numbers matching the phone pattern get formatted
        if (!phoneNumberValidator.matchesPhonePattern(phoneNumber))
            return phoneNumber

        // Determine if the phone number is a short code; short codes
        // are reduced to the raw digits that make up the phone number
        val shortcode = shortCodeUtils.isShortCode(phoneNumber)
        // The normalized digits are only returned for short codes; all other branches format the
        // raw phoneNumber.
        val formatted = phoneNumberNormalizer.normalizeAddress(phoneNumber, shortcode)

        val savedCountryCode = defaultDevicePreferences.getCountryCode()

        // Short codes come back as bare digits, since normalizeAddress is called with
        // justKeepDigitsForPhone = true for them.
        return if (shortcode) {
            formatted
        } else { // Not a short code, let's go...!

            if (forceInternationalFormat) {
                formatInternational(phoneNumber)
            } else {

                // Order matters: region validity is tested first, so a number valid for the saved
                // country is shown nationally even if it carries a "+" or "00" prefix.
                when {
                    phoneNumberValidator.isValidForRegion(phoneNumber, savedCountryCode) -> {
                        // National format works fine: it's not short-code, we have a saved country-code
                        // The number is a valid one in the saved country!
                        formatNational(phoneNumber)
                    }
                    // isPossibleNumber only checks for a "+" or "00" prefix and a length over 7.
                    phoneNumberValidator.isPossibleNumber(phoneNumber) -> {
                        // Number is invalid for country of origin: it's not short-code, the number is
                        // a possible number, the country code saved and number are not 'in sync'
                        // What do we do? Attempt to format and show the country/identity
                        formatInternational(phoneNumber)
                    }
                    else -> {
                        // Number is invalid: it's not short-code, the number is not valid, we have a
                        // country code but nothing checks...
                        // What do we do? Attempt to format, else just leave the number as it is now
                        formatInOriginalFormat(phoneNumber)
                    }
                }
            }
        }
    }

    /**
     * Applies [PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL] to the given phone number,
     * using the region resolved from the number itself.
     */
    private fun formatInternational(phoneNumber: String): String {
        // Starting with the input means a failed parse returns it unchanged, so the final !!
        // always holds.
        var formattedPhoneNumber: String? = phoneNumber

        val phoneUtil = phoneNumberUtilProvider.getPhoneNumberUtil()

        // Does it use an international prefix?
        val phoneNumberWithPrefix =
            if (phoneNumber.startsWith("00")) {
                "+" + phoneNumber.substring(2)
            } else {
                phoneNumber
            }

        // Let's try obtaining the region code of the
        // phone number to be dialed (not that of the phone!!)
        val regionCode: String = countryCodeFromPhoneNumber.resolveRegionCode(phoneNumberWithPrefix)

        // The region comes from the number itself and defaults to "US", not from the saved device
        // country.
        val safePhoneNumberRef = phoneNumberUtilProvider.parseNumber(phoneNumberWithPrefix, regionCode)

        if (safePhoneNumberRef != null) {
            formattedPhoneNumber = phoneUtil.format(
                safePhoneNumberRef,
                PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
            )
        }

        return formattedPhoneNumber!!
    }

    /**
     * Applies [PhoneNumberUtil.PhoneNumberFormat.NATIONAL] to the given unformatted phone number.
     */
    private fun formatNational(phoneNumber: String): String {
        val savedCountryCode = defaultDevicePreferences.getCountryCode()
        val phoneUtil = phoneNumberUtilProvider.getPhoneNumberUtil()
        val safePhoneNumberRef = phoneNumberUtilProvider.parseNumber(phoneNumber, savedCountryCode)
        val format = PhoneNumberUtil.PhoneNumberFormat.NATIONAL

        return if (!phoneNumberValidator.isPossibleNumber(phoneNumber)) {
            formatInOriginalFormat(phoneNumber)
        } else {
            // If the number already starts with its country code, with or without "+", it is
            // formatted as parsed; otherwise the country code is cleared so the national format
            // follows the saved country.
            if (phoneNumber.startsWith("+${safePhoneNumberRef?.countryCode}") ||
                phoneNumber.startsWith("00${safePhoneNumberRef?.countryCode}") ||
                phoneNumber.startsWith(safePhoneNumberRef?.countryCode.toString())
            ) {
                phoneUtil.format(
                    safePhoneNumberRef,
                    format
                )    // Let's format it as a National number
            } else {
                phoneUtil.format(
                    safePhoneNumberRef?.clearCountryCode(),
                    format
                )    // Format the phone number without the
                // country code to be sure it fits the given
                // savedCountryCode country...
            }
        }
    }

    /**
     * Keeps the layout the user typed, using the saved country for parsing. A failed parse returns
     * the input, so the final !! always holds.
     */
    private fun formatInOriginalFormat(phoneNumber: String): String {
        var formattedPhoneNumber: String? = phoneNumber

        val phoneUtil = phoneNumberUtilProvider.getPhoneNumberUtil()

        val savedCountryCode = defaultDevicePreferences.getCountryCode()

        val safePhoneNumberRef = phoneNumberUtilProvider.parseNumber(phoneNumber, savedCountryCode)

        if (safePhoneNumberRef != null) {
            formattedPhoneNumber = phoneUtil.formatInOriginalFormat(
                safePhoneNumberRef,
                savedCountryCode
            )
        }
        return formattedPhoneNumber!!
    }

    companion object {
        /**
         * One or more of '#', ':', ',' or '*' counts as a separator.
         */
        private val separatorPattern = Regex(pattern = "[#:,*]+")
    }
}
