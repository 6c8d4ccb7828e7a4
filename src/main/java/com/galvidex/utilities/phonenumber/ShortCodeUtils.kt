package com.galvidex.utilities.phonenumber

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShortCodeUtils @Inject constructor(
    private val phoneNumberValidator: PhoneNumberValidator,
    private val phoneNumberNormalizer: PhoneNumberNormalizer
) {

    /**
     * Checks if a phone number is flagged as a short code.
     *
     * @return true if it is a short code
     */
    fun isShortCode(number: String?): Boolean {
        // True whenever toShortCode produces a non-empty result.
        return toShortCode(number).isNullOrEmpty() == false
    }

    /**
     * Checks if a phone number is a short code and it can
     * be expressed as a normalized shortcode
     *
     * For example 4 to 6 digit phone numbers are considered
     * shortcodes (they get converted to +[0-9]+, fex: +5400)
     *
     * @return a short code, null if not
     */
    fun toShortCode(number: String?): String? {
        var result: String? = null

        if (!number.isNullOrEmpty() && phoneNumberValidator.matchesPhonePattern(number)) {

            // Use just the raw digits that make up the phone number
            val formatted = phoneNumberNormalizer.normalizeAddress(number, true)

            val digits = formatted.length
            // Only 4, 5 or 6 digits qualify: "54-00" gives "+5400", while 3 or 7 digits give null.
            if (
                digits in 4 until 7   // 4,5,6 digits numbers must be
            // flagged as shortcodes
            // Normalize the address so it looks shortcode like...
            ) {
                result = "+$formatted"
            }
        }

        return result
    }

    companion object
}
