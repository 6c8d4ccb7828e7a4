/*
 * Parses a JSON array string into PremiumNumber objects, reading phoneNumber, internalPrice and
 * premiumNumberFormat from each object element. A null or empty input returns an empty list
 * without parsing. Malformed JSON makes the JSONArray constructor throw before anything is
 * appended, so the exception is logged at SEVERE and the list comes back empty.
 */
package com.galvidex.textfree.call.util

import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.beans.PremiumNumber
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Singleton
class JSONToPhoneNumbersParser @Inject constructor(private val logger: PingerLogger) {

    private fun appendPhoneNumbers(array: JSONArray, list: ArrayList<PremiumNumber>) {
        val length = array.length()
        for (i in 0 until length) {
            // Elements that are not JSONObjects, such as strings, numbers or nested arrays, are
            // skipped without notice, so the list can be shorter than the array.
            if (array[i] is JSONObject) {
                list.add(parsePhoneNumber(array[i] as JSONObject))
            }
        }
    }

    private fun parsePhoneNumber(jsonObject: JSONObject): PremiumNumber {
        // In org.json, optString returns an empty string for a missing key instead of throwing, so
        // an object without these fields still yields a PremiumNumber.
        return PremiumNumber(
            jsonObject.optString("phoneNumber"),
            jsonObject.optString("internalPrice"),
            jsonObject.optString("premiumNumberFormat")
        )
    }

    fun parsePhoneNumbers(phoneNumbersJson: String?): ArrayList<PremiumNumber> {
        val list = ArrayList<PremiumNumber>()
        if (phoneNumbersJson?.isNotEmpty() == true) {
            try {
                appendPhoneNumbers(JSONArray(phoneNumbersJson), list)
            } catch (exception: JSONException) {
                logger.logException(Level.SEVERE, exception)
            }
        }
        return list
    }
}
