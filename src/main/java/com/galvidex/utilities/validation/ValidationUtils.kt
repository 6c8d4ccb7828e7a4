package com.galvidex.utilities.validation

import android.util.Patterns
import javax.inject.Inject

/**
 * Checks for the user-entered values: e-mail addresses, names and regions.
 */
class ValidationUtils @Inject constructor() {

    fun isEmpty(value: CharSequence?): Boolean = value.isNullOrEmpty()

    /**
     * True for a non-blank value that matches the e-mail address pattern.
     */
    fun isValidEmail(email: CharSequence?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /**
     * An address is valid here when it is an e-mail address; phone numbers are checked by the
     * phone number validator.
     */
    fun isValid(address: CharSequence?): Boolean = isValidEmail(address)

    /**
     * The login field holds an e-mail address rather than a user name when it contains an "@".
     */
    fun isEmailEntered(username: CharSequence?): Boolean = username?.contains('@') == true

    /**
     * A name is invalid when it is blank, longer than [MAX_NAME_LENGTH] or holds characters other
     * than letters, spaces, apostrophes, dots and hyphens.
     */
    fun isInvalidName(name: String?): Boolean {
        val trimmed = name?.trim().orEmpty()
        return trimmed.isEmpty() || trimmed.length > MAX_NAME_LENGTH || !NAME_PATTERN.matches(trimmed)
    }

    fun isValidName(firstName: String?, lastName: String?): Boolean =
        !isInvalidName(firstName) && !isInvalidName(lastName)

    /**
     * A name change is taken as is only when both names pass validation.
     */
    fun isNameChangeAllowed(firstName: String?, lastName: String?): Boolean = isValidName(firstName, lastName)

    /**
     * The US and Canada (and the NANP regions reached without international dialling) count as
     * domestic.
     */
    fun isDomesticRegion(regionCode: String?): Boolean =
        regionCode != null && DOMESTIC_REGIONS.contains(regionCode.uppercase())

    private companion object {
        const val MAX_NAME_LENGTH = 50
        val NAME_PATTERN = Regex("[\\p{L}][\\p{L} .'\\-]*")
        val DOMESTIC_REGIONS = setOf("US", "CA", "PR", "VI", "GU", "AS", "MP")
    }
}
