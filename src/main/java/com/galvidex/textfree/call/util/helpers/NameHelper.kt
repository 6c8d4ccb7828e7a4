package com.galvidex.textfree.call.util.helpers

import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import java.util.Locale
import javax.inject.Inject

/**
 * Helper class for formatting names.
 */
class NameHelper @Inject constructor(
    private val phoneNumberValidator: PhoneNumberValidator,
    private val phoneNumberFormatter: PhoneNumberFormatter
) {

    /**
     * Returns the uppercase first character of the name, or the initials of the first and last
     * name if the name has more than one part. Returns null if the name is null, empty or a
     * phone number.
     *
     * @param name the name to parse
     * @return the initials, or null
     */
    fun getInitials(name: String?): String? {
        // Trimming first makes a whitespace-only name return null.
        return with(name?.trim()) {
            when {
                isNullOrEmpty() -> null
                phoneNumberValidator.matchesPhonePattern(this) -> null
                else -> this
            }
        }?.let {
            // Blank parts are dropped so repeated spaces don't yield empty words. For example,
            // "mary  ann smith" gives "MS" and "alice" gives "A".
            val splitName = it.split(" ").filter { !it.isBlank() }
            return@let if (splitName.size > 1) {
                "${splitName.first()[0]}${splitName.last()[0]}"
            } else {
                it.first().toString()
            }.uppercase(Locale.US)
        }
    }

    /**
     * Splits a full name into a pair of first and last name. Phone numbers are only supported
     * if the supportPhoneNumbers flag is set to true, otherwise null is returned for them.
     * Null is also returned for a null or blank name. If the [fullName] contains
     * more than 2 names, this will only return the first and last name.
     */
    fun splitName(fullName: String?, supportPhoneNumbers: Boolean): Pair<String, String>? {
        return fullName?.takeIf { !it.isBlank() }
            ?.let {
                when {
                    phoneNumberValidator.matchesPhonePattern(it) ->
                        if (supportPhoneNumbers) {
                            // If the formatter returns an empty string, the unformatted number is
                            // used instead.
                            Pair(phoneNumberFormatter.formatPhoneNumber(it).ifEmpty { it }, "")
                        } else {
                            null
                        }
                    else -> with(it.trim().split(" ")) {
                        if (size > 1) {
                            Pair(first(), last())
                        } else {
                            Pair(first(), "")
                        }
                    }
                }
            }
    }

    /**
     * Formats a full name to only display the first name, or number if it is a phone number.
     */
    fun formatDisplayName(fullName: String?): String {
        // A null or blank name gives an empty string, never null.
        return fullName?.takeIf { !it.isBlank() }
            ?.let {
                when {
                    phoneNumberValidator.matchesPhonePattern(it) ->
                        phoneNumberFormatter.formatPhoneNumber(it).ifEmpty { it }
                    else -> it.trim().split(" ").first()
                }
            } ?: ""
    }
}
