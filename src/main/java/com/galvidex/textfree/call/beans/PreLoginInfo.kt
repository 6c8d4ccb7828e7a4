/*
 * Details saved from an earlier login, from which one identifier is picked.
 */
package com.galvidex.textfree.call.beans

import android.text.TextUtils

data class PreLoginInfo(
    val prevUsername: String? = null,
    val prevRegisteredNumber: String? = null,
    val prevAssignedNumber: String? = null,
    val product: String? = null
) {
    /**
     * The first non-empty value wins, in the order username, registered number, assigned number;
     * the result is null when all three are null or empty.
     */
    fun getBestIdentifier(): String? = when {
        !TextUtils.isEmpty(prevUsername) -> prevUsername
        !TextUtils.isEmpty(prevRegisteredNumber) -> prevRegisteredNumber
        !TextUtils.isEmpty(prevAssignedNumber) -> prevAssignedNumber
        else -> null
    }
}
