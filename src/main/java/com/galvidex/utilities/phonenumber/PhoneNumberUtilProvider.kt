/*
 * Wraps libphonenumber's shared PhoneNumberUtil and ShortNumberInfo instances behind one
 * injectable object, so the other phone-number classes parse and convert numbers through it.
 */
package com.galvidex.utilities.phonenumber

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.google.i18n.phonenumbers.ShortNumberInfo
import com.galvidex.utilities.validation.mask
import logging.Logger2
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PhoneNumberUtilProvider @Inject constructor() {

    fun convertAlphaCharacters(number: String) = PhoneNumberUtil.convertAlphaCharactersInNumber(number)

    /**
     * A NumberParseException is not rethrown. It is logged with the number passed through mask(3),
     * and null is returned, so callers must handle null as unparseable.
     */
    fun parseNumber(number: String?, countryCode: String?): Phonenumber.PhoneNumber? {
        return try {
            getPhoneNumberUtil().parse(number, countryCode)
        } catch (ex: NumberParseException) {
            val raw = number?.mask(3)
            Logger2.logError("Failed to parse phone number $raw - Error: ${ex.message}")

            null
        }
    }

    fun getPhoneNumberUtil(): PhoneNumberUtil = PhoneNumberUtil.getInstance()

    fun getShortNumberInfo(): ShortNumberInfo = ShortNumberInfo.getInstance()
}
