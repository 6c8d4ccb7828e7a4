package com.galvidex.utilities.phonenumber

import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PhoneNumberNormalizer @Inject constructor(
    private val phoneNumberValidator: PhoneNumberValidator
) {
    fun normalize(address: String?): String {
        // Keeps a leading '+', '*' or '#' for phone numbers; other addresses are trimmed and
        // lowercased.
        return normalizeAddress(address, justKeepDigitsForPhone = false)
    }

    fun normalizeDigits(address: String?, justKeepDigitsForPhone: Boolean): String {
        return normalizeAddress(address, justKeepDigitsForPhone)
    }

    /**
     * Normalizes a given phone number if it matches the
     * phone pattern. Otherwise, the input is lowercased and
     * trimmed.
     *
     * @param address the address (phone number / identity, ...)
     * @param justKeepDigitsForPhone IF TRUE - result will be *only* composed of digits; else a leading +, * or # is kept as well
     * @param lowerCase lowercase everything
     * @return the address trimmed, in lowercase & normalized
     */
    fun normalizeAddress(
        address: String?,
        justKeepDigitsForPhone: Boolean = false,
        lowerCase: Boolean = true
    ): String {
        return when {
            address.isNullOrEmpty() -> {
                ""
            }

            // Phone-like input skips trimming and lowercasing; filterDigits drops whitespace and
            // punctuation anyway.
            phoneNumberValidator.matchesPhonePattern(address) -> {
                filterDigits(address, justKeepDigitsForPhone)
            }

            else -> {
                // With lowerCase false, non-phone input is returned untouched, not even trimmed.
                if (lowerCase) {
                    address.trim().lowercase(Locale.getDefault())
                } else {
                    address
                }
            }
        }
    }

    /**
     * Filters a phone number down to its digits. Unless only digits
     * are to be kept, a leading '+', '*' or '#' character survives too.
     *
     * @param formatted the phone number
     * @param justKeepDigits if true, only digits are valid
     */
    fun filterDigits(formatted: String?, justKeepDigits: Boolean): String {
        val sb = StringBuilder()

        // Null input gives "". "+1 (555) 123-4567" becomes "+15551234567", or "15551234567" when
        // only digits are kept. In "12+3" the '+' is dropped because it is not first.
        formatted?.forEach { c ->

            var doAppend = false

            // isDigit accepts any Unicode digit, not only ASCII 0-9.
            if (c.isDigit()) {
                doAppend = true
            } else {
                // A +*# character is kept only as the first character of the result
                if (sb.isEmpty() && !justKeepDigits && ignoredCharacters.contains(c)) {
                    doAppend = true
                }
            }

            if (doAppend) {
                sb.append(c)
            }
        }

        return sb.toString()
    }

    private val ignoredCharacters = setOf('+', '*', '#')
}
