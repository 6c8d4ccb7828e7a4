package com.galvidex.textfree.call.util.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.resources.BoolRes
import app.resources.StringIds
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.logger.PingerLogger
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.phonenumber.ShortCodeUtils
import com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter
import java.io.IOException
import java.util.Locale
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import config.BuildConfig
import debug.Preconditions

@Singleton
class PhoneNumberHelper @Inject constructor(
    private val context: Context,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val profile: UserProfile,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val shortCodeUtils: ShortCodeUtils,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val pingerLogger: PingerLogger,
    private val vanityPhoneNumberFormatter: VanityPhoneNumberFormatter
) {

    /**
     * Formats a phone number with an area code prefix if needed.
     * Used for formatting local phone numbers.
     */
    private fun formatWithPrefix(
        prefix: String,
        address: String?,
        addressType: Byte,
    ): String? {
        // The check is evaluated only together with BuildConfig.DEBUG, so release builds never
        // perform it.
        Preconditions.check(
            BuildConfig.DEBUG && !address.isNullOrEmpty() && !phoneNumberValidator.isPossibleNumber(address),
            "address is an international number"
        )

        if (address != null && addressType == 1.toByte()) {
            // Only type-1 addresses are treated as phone numbers and may receive the prefix.
            var normalizedNumber = phoneNumberNormalizer.filterDigits(address, true)
            if (! normalizedNumber.isNullOrEmpty()) {
                // Only a bare 7-digit local number gets the prefix. For example, "5550123" with
                // prefix "415" becomes "4155550123"; other lengths pass through unprefixed.
                if (normalizedNumber.length == 7) {
                    normalizedNumber = prefix + normalizedNumber
                }
                return normalizeAddress(normalizedNumber, addressType)
            }
        }
        return normalizeAddress(address, addressType)
    }

    // Labels for unknown phone types
    // NOTE: The function that calls this one performs a null check after
    private fun defaultLabelType(
        hasCustomLabel: Boolean,
        shouldGenerateDefaultLabel: Boolean,
        isPinger: Boolean
    ): Int? {
        return if (!hasCustomLabel && shouldGenerateDefaultLabel) {
            // Without a custom label, fall back to the Pinger or the custom phone type label
            if (isPinger) StringIds.phoneTypePinger else StringIds.phoneTypeCustom
        } else {
            null
        }
    }

    /**
     * @param address the address to check
     * @return true if the address is empty or one of the restricted placeholder values
     */
    private fun isRestrictedNumber(address: String?): Boolean {
        // The comparisons are case-insensitive, so "Restricted" and "unknown number" also count as
        // restricted.
        return TextUtils.isEmpty(address) || address?.uppercase() == "RESTRICTED" ||
            address?.uppercase() == "UNKNOWN NUMBER"
    }

    private fun isZeroCarrierNumber(carrierNumber: String?): Boolean {
        // Null or empty input is not a zero number.
        if (!TextUtils.isEmpty(carrierNumber)) {
            val normalizedCarrierNumber = phoneNumberNormalizer.filterDigits(carrierNumber, true)
            try {
                // Digits that overflow Int, or an empty digit string, throw NumberFormatException
                // and count as non-zero.
                if (normalizedCarrierNumber.toInt() == 0) {
                    return true
                }
            } catch (e: NumberFormatException) {
                // safely ignore
            }
        }

        return false
    }

    /**
     * Numbers match if both look like phone numbers and their digits match,
     * otherwise they have to be equal.
     *
     * @return true if numbers match.
     */
    private fun numbersMatch(firstAddress: String, secondAddress: String): Boolean {
        // Digit-tail matching applies only when both look like phone numbers; anything else must
        // match exactly.
        return if (phoneNumberValidator.matchesPhonePattern(firstAddress) && phoneNumberValidator.matchesPhonePattern(secondAddress)) {
            matchesNumbers(firstAddress, secondAddress)
        } else {
            firstAddress == secondAddress
        }
    }

    private fun matchesLastDigits(firstString: String?, secondString: String?, numDigitsToMatch: Int): Boolean {
        var firstString = firstString ?: ""
        var secondString = secondString ?: ""

        var firstStringHasInternationalPrefix = false
        // "00" is checked before "+", so at most one international prefix is stripped from each
        // side.
        if (firstString.startsWith("00")) {
            // 00 replaces +
            firstString = firstString.substring(2)
            firstStringHasInternationalPrefix = true
        } else if (firstString.startsWith("+")) {
            // + is international
            firstString = firstString.substring(1)
            firstStringHasInternationalPrefix = true
        }

        var secondStringHasInternationalPrefix = false
        if (secondString.startsWith("00")) {
            // 00 replaces +
            secondString = secondString.substring(2)
            secondStringHasInternationalPrefix = true
        } else if (secondString.startsWith("+")) {
            // + is international
            secondString = secondString.substring(1)
            secondStringHasInternationalPrefix = true
        }

        // if both numbers are international, we have to do an exact match
        // or if either number is shorter than the digits to match
        if ((firstStringHasInternationalPrefix && secondStringHasInternationalPrefix)
            || firstString.length < numDigitsToMatch || secondString.length < numDigitsToMatch
        ) {
            return firstString == secondString
        }

        // Both strings are at least numDigitsToMatch long here, so the substring cannot go
        // negative.
        firstString = firstString.substring(firstString.length - numDigitsToMatch)
        secondString = secondString.substring(secondString.length - numDigitsToMatch)

        return firstString == secondString
    }

    private fun parseNumber(number: String?, countryCode: String): Phonenumber.PhoneNumber? {
        return try {
            PhoneNumberUtil.getInstance().parse(number, countryCode)
        } catch (e: NumberParseException) {
            pingerLogger.logToUnifiedLogger(
                Level.WARNING, "Number " + number + " countryCode = " + countryCode +
                        " could not be parsed using libphonenumber library. Message: " + e.message
            )
            // Callers get null instead of the exception; the failure is only logged.
            null
        }

    }

    /**
     * Normalizes the address by filtering it when it is a phone number.
     *
     * @param address
     * @param addressType use this param to distinguish between address types
     * @return String source address string or normalized address string based on addressType
     */
    fun normalizeAddress(address: String?, addressType: Byte): String? {
        if (address != null) {
            if (addressType == 1.toByte()) {
                var returnAddress = phoneNumberNormalizer.filterDigits(address, false)
                if (! returnAddress.isNullOrEmpty()) {
                    if (! returnAddress.startsWith("+")) {
                        // "00" followed by more than 7 digits is rewritten to "+". For example,
                        // "00441234567890" becomes "+441234567890".
                        if (returnAddress.startsWith("00") && returnAddress.length > 9) {
                            return "+" + returnAddress.substring(2)
                        } else if (returnAddress.length > 10) {
                            return "+$returnAddress"
                        }
                    }
                    return returnAddress
                } else {
                    // If filtering leaves nothing, the raw address is returned rather than an
                    // empty string.
                    return address
                }
            } else {
                return address
            }
        } else {
            return address
        }
    }

    /**
     * Same as [normalizeAddress] for a phone number address (type 1).
     */
    fun normalizePhoneNumber(phoneNumber: String?): String? = normalizeAddress(phoneNumber, 1)

    /** Same as [normalizePhoneNumber]. */
    fun normalizeNumber(phoneNumber: String?): String? = normalizePhoneNumber(phoneNumber)

    fun toInternationalFormat(phoneNumber: String?): String? {
        Preconditions.check(BuildConfig.DEBUG && !TextUtils.isEmpty(phoneNumber), "Don't call this method with an empty string")

        // Only strings matching the phone pattern get "+"; anything else is returned unchanged.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumberValidator.matchesPhonePattern(phoneNumber!!)) {
            if (!phoneNumber.startsWith("+")) {
                return "+$phoneNumber"
            }
        }
        return phoneNumber
    }

    /**
     * Cleans up the address and, when configured, prefixes local numbers with the area code of the user's number.
     *
     * @return Source address if not a phone number, else the cleaned up phone number
     */
    fun prepareCallingNumber(callingNumber: String?): String? {
        var normalizedAddress: String? = callingNumber
        // Emergency numbers and short codes are returned untouched, with no normalization or
        // prefixing.
        if (phoneNumberValidator.isEmergencyNumber2(callingNumber ?: "") || shortCodeUtils.isShortCode(callingNumber)) {
            return normalizedAddress
        }

        val shouldPrefixPhoneNumbers =
            context.resources.getBoolean(BoolRes.autocomplete_my_number_prefix)

        if (!shouldPrefixPhoneNumbers) {
            normalizedAddress = normalizeAddress(callingNumber, 1)
        } else {
            val shouldUseCarrierPrefix = context.resources.getBoolean(BoolRes.autocomplete_prefix_carrier)
            val myNumber = if (shouldUseCarrierPrefix) profile.carrierNumber else profile.phoneNumber
            //Only prefixed if country code not already present
            if (!phoneNumberValidator.isPossibleNumber(callingNumber ?: "")) {
                // If the own number has fewer than 10 digits this is "", and formatWithPrefix then
                // adds nothing.
                val countryCode = getAreaCode(myNumber)
                normalizedAddress = formatWithPrefix(
                    countryCode,
                    callingNumber,
                    1
                )
            }
        }

        return normalizedAddress
    }

    /**
     * Given two numbers return whether or not they are the same number
     *
     * @param firstPhoneNumber the first number to check
     * @param secondPhoneNumber the second number to check
     */
    fun isSameNumber(firstPhoneNumber: String, secondPhoneNumber: String): Boolean {
        // Both sides go through the same normalization, so a null-equivalent or short code
        // compares in its normalized form.
        val firstNumber = normalizeForComparison(firstPhoneNumber)
        val secondNumber = normalizeForComparison(secondPhoneNumber)

        return firstNumber == secondNumber
    }

    fun getAreaCode(number: String?): String {
        val normalizedNumber = phoneNumberNormalizer.filterDigits(number, true)
        // Fewer than 10 digits yields "". For example, "14155550123" gives "415" (the leading
        // digit is skipped), "4155550123" gives "415", and 12 digits give the first 5.
        return if (normalizedNumber.length >= 10) {
            //If number is 11 digits assume that the first digit is the country code
            val areaCode = normalizedNumber.substring(if (normalizedNumber.length == 11) 1 else 0, normalizedNumber.length - 7)
            areaCode
        } else {
            ""
        }
    }

    @SuppressLint(
        "MissingPermission",
        "HardwareIds"
    )
    @Throws(IOException::class)
    fun getDevicePhoneNumber(formatNumber: Boolean): String? {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var line1Number: String? = tm.line1Number

        val line1Digits = line1Number?.filter { it.isDigit() }
        // Formatting is applied only when the line number contains at least one digit.
        if (!line1Digits.isNullOrBlank() && formatNumber) {
            line1Number = phoneNumberFormatter.formatPhoneNumber(line1Number!!)
        }

        // An all-zero line number is treated as having no number.
        if (!isZeroCarrierNumber(line1Number)) {
            val rawPhoneNumber = line1Number?.filter {
                it.isDigit()
            }

            if (!rawPhoneNumber.isNullOrBlank()) {
                val subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                val activeSubscriptionInfoList: List<SubscriptionInfo>? = subscriptionManager.activeSubscriptionInfoList

                // With more than one active SIM the number is ambiguous
                if (activeSubscriptionInfoList != null && activeSubscriptionInfoList.size > 1) {
                    line1Number = null
                }
            } else {
                line1Number = null
            }
        } else {
            line1Number = null
        }

        // The trim removes spaces and control characters at both ends.
        return line1Number?.trim { it <= ' ' }
    }

    /**
     * Normalize restricted numbers
     * @param address raw caller address
     * @return normalized caller address
     */
    fun getDisplayAddress(address: String?): String? {
        // Every restricted or empty address, including null, maps to the same "unknown_number"
        // value.
        return if (isRestrictedNumber(address)) {
            "unknown_number"
        } else {
            address
        }
    }

    fun toE164(number: String?): String? {
        val util = PhoneNumberUtil.getInstance()
        // Parsing uses the US region. Unparseable input is returned as given, and null becomes "".
        // For example, "(415) 555-0123" becomes "+14155550123".
        val target = parseNumber(number, "US") ?: return if (number == null) "" else number
        return util.format(target, PhoneNumberUtil.PhoneNumberFormat.E164)
    }

    /**
     * Normalizes an address for comparison: short codes keep their short form,
     * other phone numbers are converted to E164 where possible.
     *
     * @param address String phone number
     * @return normalized address, or an empty string for a null address
     */
    fun normalizeForComparison(address: String?): String? {
        var normalizedAddress = address

        if (normalizedAddress == null) {
            // Null normalizes to "", so two null addresses compare equal.
            return ""
        }

        //separate short code and e164
        if (phoneNumberValidator.matchesPhonePattern(normalizedAddress)) {
            // Emergency numbers and 3-character numbers keep their raw form.
            if (!(phoneNumberValidator.isEmergencyNumber2(normalizedAddress) || normalizedAddress.length == 3)) {
                // Separating phone number and short code (both default to E164 format, short code without the E164)
                var normalizedShortCode = shortCodeUtils.toShortCode(normalizedAddress)
                if (normalizedShortCode == null || normalizedShortCode.isEmpty()) {
                    // Possible full numbers only get digit filtering; others are converted to E164
                    // with the US region.
                    normalizedShortCode = if (phoneNumberValidator.isPossibleNumber(normalizedAddress)) {
                        normalizeAddress(address, 1)
                    } else {
                        toE164(normalizedAddress)
                    }
                }

                //in case both things fails to produce the value, keep the default
                if (normalizedShortCode != null) {
                    normalizedAddress = normalizedShortCode
                }
                return normalizedAddress
            }
        }
        return normalizedAddress
    }

    /**
     * Generate a label for an address, using custom label if not null,
     * otherwise resolve label id.
     *
     * @param shouldGenerateDefaultLabel true if a default label should be generated when the label id is unknown
     * and there is no custom label.
     * @return address label, or an empty string if there is none
     */
    fun getLabel(
        addressCustomLabel: String?,
        addressLabel: Int = 7,
        lowercase: Boolean = true,
        shouldGenerateDefaultLabel: Boolean = true,
        isPinger: Boolean = true
    ): String {
        // A resolved label id takes precedence over the custom label. The custom text survives
        // only when the id is null.
        val labelId = resolvePhoneType(addressCustomLabel != null, addressLabel, shouldGenerateDefaultLabel, isPinger)
        var label = addressCustomLabel
        if (labelId != null) {
            val contextLabel = context.getString(labelId)
            if (contextLabel != null) {
                label = contextLabel
            }
        }

        // Lowercasing uses Locale.ROOT so the result does not depend on the device language.
        return (if (lowercase) label?.lowercase(Locale.ROOT) else label) ?: ""
    }

    /**
     * Get phone type label id from phone type key
     *
     * @param addressLabel can be null so it can resolve to the "default" phone type.
     * @param shouldGenerateDefaultLabel true if a default label should be generated when the label id is unknown
     * and there is no custom label.
     * @param hasCustomLabel whether the phone number in question has a custom label set
     */
    fun resolvePhoneType(
        hasCustomLabel: Boolean,
        addressLabel: Int?,
        shouldGenerateDefaultLabel: Boolean,
        isPinger: Boolean,
    ): Int? {
        // Known types 1 to 20 always resolve, even when a custom label exists. Types 10 and 12
        // both map to the main label.
        return when (addressLabel) {
            1 -> StringIds.phoneTypeHome
            2 -> StringIds.phoneTypeMobile
            3 -> StringIds.phoneTypeWork
            4 -> StringIds.phoneTypeFaxWork
            5 -> StringIds.phoneTypeFaxHome
            6 -> StringIds.phoneTypePager
            7 -> StringIds.phoneTypeOther
            8 -> StringIds.phoneTypeCallback
            9 -> StringIds.phoneTypeCar
            10 -> StringIds.phoneTypeMain
            11 -> StringIds.phoneTypeIsdn
            12 -> StringIds.phoneTypeMain
            13 -> StringIds.phoneTypeOtherFax
            14 -> StringIds.phoneTypeRadio
            15 -> StringIds.phoneTypeTelex
            16 -> StringIds.phoneTypeTtyTdd
            17 -> StringIds.phoneTypeWorkMobile
            18 -> StringIds.phoneTypeWorkPager
            19 -> StringIds.phoneTypeAssistant
            20 -> StringIds.phoneTypeMms
            // For 0 and unknown values, the result is null whenever a custom label exists or
            // default generation is off.
            0 -> defaultLabelType(hasCustomLabel, shouldGenerateDefaultLabel, isPinger)
            else -> defaultLabelType(hasCustomLabel, shouldGenerateDefaultLabel, isPinger)
        }
    }

    fun isOwnNumber(callingNumber: String?): Boolean {
        Preconditions.check(BuildConfig.DEBUG && !TextUtils.isEmpty(callingNumber), "Calling number is empty or null")

        val normalizedCallin = phoneNumberNormalizer.filterDigits(callingNumber, true)
        val carrierNumber = profile.carrierNumber
        val phoneNumber = profile.phoneNumber

        // The profile phone number is checked before the carrier number; an empty value is
        // skipped.
        return if (!TextUtils.isEmpty(phoneNumber) && matchesNumbers(
                normalizedCallin,
                phoneNumber
            )
        ) {
            true
        } else !TextUtils.isEmpty(carrierNumber) && matchesNumbers(
            normalizedCallin,
            carrierNumber
        )
    }

    fun isSameAddress(firstAddress: String?, secondAddress: String?): Boolean {
        val firstDisplayAddress = getDisplayAddress(firstAddress)
        val secondDisplayAddress = getDisplayAddress(secondAddress)
        // Both display addresses are non-null here, and two restricted addresses match each other.
        return if (firstDisplayAddress != null && secondDisplayAddress != null) {
            val first = phoneNumberNormalizer.normalizeAddress(firstDisplayAddress, false)
            val second = phoneNumberNormalizer.normalizeAddress(secondDisplayAddress, false)
            numbersMatch(first, second)
        } else {
            false
        }
    }

    /**
     * Compares two numbers and determines whether they match or not without converting to E164 format.
     *
     * @param firstAddress the first phone number
     * @param secondAddress the second phone number
     * @return TRUE if the given numbers match, FALSE otherwise
     */
    fun matchesNumbers(firstAddress: String?, secondAddress: String?): Boolean {
        // firstAddress must not be null, because "!!" throws otherwise.
        val matchTail8 = matchesLastDigits(firstAddress!!, secondAddress, MAX_MATCH_DIGITS)

        // When the 8-digit and 10-digit tails disagree, libphonenumber decides. For example,
        // "2125550123" and "3125550123" share the last 8 digits but not the last 10.
        if (matchTail8 != matchesLastDigits(firstAddress, secondAddress, 10)) {
            val numberMatchResult = PhoneNumberUtil.getInstance().isNumberMatch(firstAddress, secondAddress)
            return (numberMatchResult == PhoneNumberUtil.MatchType.EXACT_MATCH
                    || numberMatchResult == PhoneNumberUtil.MatchType.NSN_MATCH
                    || numberMatchResult == PhoneNumberUtil.MatchType.SHORT_NSN_MATCH)
        }

        return matchTail8
    }

    fun stripTelPrefix(phoneNumber: String?): String? {
        // Null or empty input yields null, not "".
        if (phoneNumber != null && phoneNumber.isNotEmpty()) {
            return if (phoneNumber.startsWith("tel:")) phoneNumber.replace("tel:", "") else phoneNumber
        }
        return null
    }

    fun normalizeTelNumber(phoneNumber: String?): String? {
        if (phoneNumber != null && phoneNumber.isNotEmpty()) {
            var normalized = phoneNumber
            if (phoneNumber.startsWith("tel:")) {
                normalized = normalized.replace("tel:", "")
            }
            // Input that does not match the phone pattern yields null rather than the original
            // string.
            if (phoneNumberValidator.matchesPhonePattern(normalized)) {
                return toE164(normalized)
            }
        }
        return null
    }

    companion object {
        //Number of digits to match for phone comparison
        private const val MAX_MATCH_DIGITS = 8
    }
}
