/*
 * Formats phone numbers of ten or more characters as "(AAA) BBB-CCCC" and builds vanity hints by
 * comparing a number with the output of phoneNumberUtilProvider.convertAlphaCharacters.
 * findVanitySuffix is the shared step behind formatVanityHint and getVanitySuffix. Stripping is
 * delegated to phoneNumberUtils, and numbers without a vanity form go to the injected
 * PhoneNumberFormatter.
 */
package com.galvidex.utilities.phonenumber

import logging.logE
import logging.logW
import java.text.MessageFormat

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VanityPhoneNumberFormatter @Inject constructor(
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val phoneNumberUtils: PhoneNumberUtils,
    private val phoneNumberUtilProvider: PhoneNumberUtilProvider,
) {

    /**
     * Returns the converted text from the first index where it differs from the input. For
     * example, if the first four characters agree, the result is the converted text from index 4
     * on. Returns null when the conversion is null or empty, or when no index differs.
     */
    private fun findVanitySuffix(rawPhoneNumber: String): String? {
        val vanityNumber = phoneNumberUtilProvider.convertAlphaCharacters(rawPhoneNumber)
        if (vanityNumber == null || vanityNumber.isEmpty()) {
            return null
        }
        val mn = vanityNumber.length
        return (0 until mn).firstOrNull { vanityNumber[it] != rawPhoneNumber[it] }
            ?.let { vanityNumber.substring(it) }
    }

    /**
     * Inputs that are null, empty or shorter than 10 characters are returned unchanged. Otherwise
     * the stripped number is split 3/3/rest, so "5551234567" becomes "(555) 123-4567". If
     * formatting fails, the stripped number is returned.
     */
    fun formatPhoneNumber(phoneNumber: String?): String? =
        if (phoneNumber.isNullOrEmpty() || phoneNumber.length < 10) {
            logW("Raw phone number is empty or has less than 10 characters")
            phoneNumber
        } else {
            val normalizedNumber = phoneNumberUtils.stripFormatting(phoneNumber)
            val components = normalizedNumber.let {
                arrayOf(it.substring(0, 3), it.substring(3, 6), it.substring(6))
            }
            try {
                MessageFormat("({0}) {1}-{2}").format(components)
            } catch (exception: IllegalArgumentException) {
                logE("Failed to format phone number")
                normalizedNumber
            }
        }

    /**
     * Falls back to the injected formatter with pingerNumber only when no vanity number is given.
     */
    fun formatVanityOrPingerNumber(vanityPhoneNumber: String?, pingerNumber: String?): String? =
        if (vanityPhoneNumber.isNullOrEmpty()) {
            phoneNumberFormatter.formatPhoneNumber(pingerNumber)
        } else {
            formatPhoneNumber(vanityPhoneNumber)
        }

    fun formatVanityHint(phoneNumber: String?): String {
        if (phoneNumber.isNullOrEmpty() || phoneNumber.length < 10) {
            return ""
        }

        // Drops the first three stripped characters, so "5551234567" leaves "1234567".
        val onlyAreaCodeAndZip = phoneNumberUtils.stripFormatting(phoneNumber).substring(3)
        val vanitySuffix = findVanitySuffix(onlyAreaCodeAndZip) ?: return ""
        if (vanitySuffix.isEmpty()) {
            return ""
        }

        // Suffixes longer than four characters keep the whole seven-character tail with a dash
        // after the third, so with "1234567" the suffix "WXYZV" gives "12W-XYZV". Shorter suffixes
        // drop three more characters, so "XYZ" gives "4XYZ".
        val vanityDash = vanitySuffix.length > 4

        val formatted = if (vanityDash) {
            val formatPrefix = onlyAreaCodeAndZip.substring(0, onlyAreaCodeAndZip.length - vanitySuffix.length)
            val formatSuffix = formatPrefix + vanitySuffix
            "${formatSuffix.substring(0, 3)}-${formatSuffix.substring(3)}"
        } else {
            val withoutPrefix = onlyAreaCodeAndZip.substring(3)
            val vanityPrefix = withoutPrefix.substring(0, withoutPrefix.length - vanitySuffix.length)

            vanityPrefix + vanitySuffix
        }

        return " ($formatted)"
    }

    fun toVanityNumber(phoneNumber: String?) =
        if (phoneNumber.isNullOrEmpty()) {
            null
        } else {
            phoneNumberUtilProvider.convertAlphaCharacters(phoneNumber)
        }

    /**
     * Gives empty text for null or empty input, but can still return null when findVanitySuffix
     * finds no difference.
     */
    fun getVanitySuffix(vanityNumber: String?) =
        if (vanityNumber.isNullOrEmpty()) {
            ""
        } else {
            findVanitySuffix(vanityNumber)
        }
}
