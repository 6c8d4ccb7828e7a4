/*
 * Fixed set of ways an offer can end, with a case-insensitive lookup from text.
 */
package com.galvidex.pingerrestrequest.team.model

enum class OfferResolution {
    REVOKED,
    DECLINED,
    ACCEPTED;

    companion object {
        /**
         * Matches enum names ignoring case, so "accepted" gives ACCEPTED; unknown text returns
         * null instead of throwing as valueOf would.
         */
        fun fromValueOrNull(value: String): OfferResolution? {
            return values().firstOrNull { status ->
                status.toString().equals(value, ignoreCase = true)
            }
        }
    }
}
