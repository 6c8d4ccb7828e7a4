/*
 * Strips a star-plus-two-digit service code from an address, returning only the text that follows
 * the first such code.
 */
package com.galvidex.utilities.phonenumber

import javax.inject.Singleton

@Singleton
class VerticalServiceCodeUtils {

    private val serviceCodePattern by lazy { Regex("\\*\\d{2}") }

    private val serviceCodeRegex: Regex
        get() = serviceCodePattern

    private fun findServiceCode(address: String): MatchResult? =
        if (address.isEmpty()) {
            null
        } else {
            serviceCodeRegex.find(address)
        }

    /**
     * Returns null for null input, for no match, or when nothing follows the code. For example,
     * "*675551234" gives "5551234" and "*67" gives null. Text before the match is also dropped.
     */
    fun stripServiceCode(address: String?): String? {
        return findServiceCode(address ?: return null)?.range?.let {
            if ((address.length - (it.endInclusive + 1)) > 0) {
                address.substring(it.endInclusive + 1)
            } else {
                null
            }
        }
    }
}
