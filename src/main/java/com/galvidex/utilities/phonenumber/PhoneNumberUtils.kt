package com.galvidex.utilities.phonenumber

import android.telephony.PhoneNumberUtils as AndroidPhoneNumberUtils
import androidx.collection.LruCache
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.galvidex.utilities.preferences.DefaultDevicePreferences
import com.galvidex.utilities.validation.prependIfMissing
import com.galvidex.utilities.validation.startsWithAny
import logging.Logger2
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Helper class for editing, normalizing, formatting and caching phone numbers.
 */
@Singleton
class PhoneNumberUtils @Inject constructor(
    private val phoneNumberUtilProvider: PhoneNumberUtilProvider,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val shortCodeUtils: ShortCodeUtils,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val defaultDevicePreferences: DefaultDevicePreferences,
    private val verticalServiceCodeUtils: VerticalServiceCodeUtils,
    private val phoneNumberFormatter: PhoneNumberFormatter,
) {

    /**
     * This is our normalized phone number cache. Keys are any user input phone numbers, values are normalized phone numbers.
     * Missing entries are computed with [normalizeAddress].
     */
    private val cache by lazy {
        // Keys are raw input, so "555-0123" and "5550123" are cached separately; at most 1000
        // entries are kept, least recently used dropped first.
        object : LruCache<String, String>(1000) {
            /**
             * create runs outside the cache lock, so two threads missing the same key may both
             * normalize it.
             */
            override fun create(key: String): String = normalizeAddress(key)
        }
    }

    /**
     * @return This number prefixed with '+1' when it has exactly 10 digits and doesn't start with "+", "00" or "*"
     */
    private fun String.withCountryCode() =
        prependIfMissing("+1", condition = { this.filter { it.isDigit() }.length == 10 && !startsWithAny("+", "00", "*") })

    /**
     * @param phoneNumber the given phone number
     * @return Identify the ISO 3166-1 two letters country code for [phoneNumber], or "US" if it can't be identified
     */
    private fun getRegionForNumber(phoneNumber: String): String {
        // Prefix with '+' so the leading digits are read as a country code
        val numberToParse = if (phoneNumber.startsWithAny("+", "00")) phoneNumber else ("+$phoneNumber")
        val parsedNumber = phoneNumberUtilProvider.parseNumber(numberToParse, "US")
        val region = if (parsedNumber != null) {
            phoneNumberUtilProvider.getPhoneNumberUtil().getRegionCodeForNumber(parsedNumber)
        } else {
            Logger2.log("Phone number could not be parsed using libphonenumber library.")
            null
        }
        // A null region from either path falls back to "US".
        return region ?: "US"
    }

    /**
     * Formats the provided string, which can be a number, into a normalized form
     * used for indexing into our database.
     *
     * @param address The phone number or email address to be formatted.
     * @return The formatted, normalized address
     */
    private fun formatAddress(address: String): String {
        //Truncate at any separator characters so that only the first address in the list is ever looked at
        var normalizedAddress = truncateAtSeparator(address)
        // A null result means there is no service code to strip, and the address is kept as is.
        val strippedAddress = verticalServiceCodeUtils.stripServiceCode(normalizedAddress) ?: normalizedAddress

        // An empty address skips formatting and goes straight to the normalizer.
        if (strippedAddress.isNotEmpty()) {
            // Tries the device region first; a null result means the number isn't valid for that
            // region, so the chain below runs on the unstripped address.
            normalizedAddress = AndroidPhoneNumberUtils.formatNumberToE164(strippedAddress, getDefaultRegion())
                ?: phoneNumberFormatter.formatPhoneNumber(normalizedAddress, phoneNumberValidator.isPossibleNumber(normalizedAddress))
                    .let { formattedNumber ->
                        val parsedNumber = try {
                            // On a parse failure this returns from formatAddress itself, so
                            // phoneNumberNormalizer is not applied to that result.
                            PhoneNumberUtil.getInstance().parse(formattedNumber, getDefaultRegion())
                        } catch (e: NumberParseException) { return formattedNumber }
                        if (PhoneNumberUtil.getInstance().isPossibleNumberWithReason(parsedNumber) == PhoneNumberUtil.ValidationResult.IS_POSSIBLE) {
                            formattedNumber
                                .let {
                                    // Tries the device region, then the region read from the
                                    // leading digits, then the region read after adding "+1"; the
                                    // first non-null E.164 result wins.
                                    AndroidPhoneNumberUtils.formatNumberToE164(it, getDefaultRegion()) ?: AndroidPhoneNumberUtils.formatNumberToE164(
                                        it,
                                        getRegionForNumber(it)
                                        //Use the [getRegionForNumber] function to determine if the region code should be +1 or another country code
                                    ) ?: AndroidPhoneNumberUtils.formatNumberToE164(
                                        it,
                                        getRegionForNumber(
                                            it.prependIfMissing("+1", true)
                                        )
                                    )
                                } ?: if (normalizedAddress.startsWith("${PhoneNumberUtil.getInstance().getCountryCodeForRegion(getDefaultRegion())}")) {
                                // With device region US (country code 1), "14155550123" becomes
                                // "+14155550123".
                                normalizedAddress.prependIfMissing("+")
                            } else normalizedAddress.withCountryCode()
                        } else {
                            // Fall back to the region derived from the number itself
                            AndroidPhoneNumberUtils.formatNumberToE164(formattedNumber, getRegionForNumber(formattedNumber))
                                ?: normalizedAddress.withCountryCode()
                        }
                    }

        }

        // Every path except a parse failure ends here.
        return phoneNumberNormalizer.normalizeAddress(normalizedAddress)
    }

    /**
     * Only addresses that match the phone number pattern and aren't rejected by the emergency number
     * check get formatted; any other address is only trimmed.
     */
    private fun normalizeAddress(address: String): String {
        // Emails and other non-phone input, and numbers flagged by the emergency check, are only
        // trimmed.
        return if (phoneNumberValidator.matchesPhonePattern(address) && !phoneNumberValidator.isEmergencyNumber2(address)) {
            this.formatAddress(address)
        } else {
            address.trim()
        }
    }

    companion object {}

    /**
     * Retrieves the default country code from the device preferences.
     *
     * @return The default country code or "US" if none is saved.
     */
    private fun getDefaultRegion(): String {
        // A blank saved value counts as unset.
        return if (defaultDevicePreferences.getCountryCode().isNotBlank())
            defaultDevicePreferences.getCountryCode()
        else {
            "US"
        }
    }

    /**
     * [phoneNumber] may contain multiple numbers, delimited by commas/semicolons.
     * We only look at the first address in the list.
     *
     * @param phoneNumber The address to truncate
     * @return The truncated address
     */
    fun truncateAtSeparator(phoneNumber: String): String {
        var truncated = phoneNumber
        // "5550123,5550124" gives "5550123"; a separator in the first position gives "".
        for (i in 0 until phoneNumber.length) {
            val c = truncated[i]
            if (c == ',' || c == ';') {
                truncated = truncated.substring(0, i)
                break
            }
        }
        return truncated
    }

    /**
     * Returns the normalized form of [address] from the cache, computing and caching it on a miss.
     * @param address The address to get
     * @return The normalized address, or an empty string for a null or empty address
     */
    fun getCachedNumber(address: String?): String {
        // Null or empty input is never put into the cache.
        return if (address != null && address.isNotEmpty()) {
            cache[address] ?: ""
        } else {
            ""
        }
    }


    /**
     * Remove a leading "1" or "+1" from [phoneNumber] and any parenthesis, spaces or dashes from the rest of the number
     * @param phoneNumber The SMS destination address
     * @return The stripped address
     */
    fun stripFormatting(phoneNumber: String): String {
        var number: String = phoneNumber
        // Drop a leading "1" or "+1" country code
        if (number.startsWith("1") || number.startsWith("+1")) {
            // Removes everything up to and including the first "1", so "+1 (415) 555-0123" gives
            // "4155550123", and any number that starts with "1" loses that digit ("123" gives
            // "23").
            number = number.substring(number.indexOf("1") + 1)
        }
        // Only ')', '(', '-' and spaces are removed; dots and other characters stay.
        return number.replace("[)(\\- ]".toRegex(), "")
    }


}
