/*
 * Splits a comma-separated address string into entries after removing every occurrence of the
 * user's own phone number and every plus sign, and drops blank entries.
 */
package com.galvidex.common.communication.domain.util

import com.galvidex.common.beans.UserProfile
import javax.inject.Inject

class RequestAddressConverter @Inject constructor(
    private val profile: UserProfile
) {

    fun parseAddresses(address: String): List<String> {
        val phoneNumber = profile.getPhoneNumber()
        val cleanedNumber = if (phoneNumber != null) {
            address.replace(phoneNumber, "")
        } else {
            address
        }.replace("+", "")

        // Example: with own number "+1555", "+1555,+1777" becomes ",1777" and then ["1777"].
        return cleanedNumber.split(",").filter { it.isNotBlank() }
    }
}
