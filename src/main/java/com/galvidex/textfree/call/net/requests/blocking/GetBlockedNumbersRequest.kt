/*
 * Sends an HTTPS GET with no body to the block path under request id 2217 and authorisation level
 * 4. It then turns the response's blockedAddresses array into a list of phone numbers, which is
 * stored in the result Message's obj field.
 */
package com.galvidex.textfree.call.net.requests.blocking

import android.os.Message
import com.galvidex.common.net.requests.BaseUrlRequest
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import javax.inject.Inject
import org.json.JSONObject

/**
 * Request to retrieve all of the blocked numbers.
 */
class GetBlockedNumbersRequest @Inject constructor(
    private val phoneNumberHelper: PhoneNumberHelper,
    private val phoneNumberValidator: PhoneNumberValidator
) : BaseUrlRequest(
    2217,
    "/1.0/messages/text/block"
) {

    override fun getMethod(): String {
        return "GET"
    }

    override fun getJsonBody(): JSONObject? = null

    override fun getScheme(): String {
        return "https"
    }

    override fun handleResponse(response: JSONObject?, result: Message?) {
        val blockedContacts = arrayListOf<String>()
        // org.json's getJSONArray throws if the key is missing. A null response instead leaves the
        // list empty, and an empty result is still set below.
        val blockedAddresses = response?.getJSONArray("blockedAddresses")
        blockedAddresses?.let { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                val json = jsonArray.getJSONObject(i)
                val address = json.getString("address")
                // Entries that are empty or fail the phone pattern are skipped.
                if (address.isNotEmpty() && phoneNumberValidator.matchesPhonePattern(address)) {
                    // The raw address is kept when normalization returns null.
                    blockedContacts.add(phoneNumberHelper.normalizeForComparison(address) ?: address)
                }
            }
        }
        result?.obj = BlockedContactsResult(blockedContacts)
    }

    override fun getAuthorisationLevel(): Int {
        return 4
    }

    companion object {}

    class BlockedContactsResult(val blockedContacts: ArrayList<String>)
}
