/*
 * Serializable contact address value. The secondary constructors take one display-name-or-address
 * input and fill two fields from it: the address stands in when the input is empty, and the
 * display name is blanked when the input equals the address.
 */
package com.galvidex.textfree.call.beans

import java.io.Serializable

data class ContactAddress2(
    val address: String = "",
    val displayNameOrAddress: String? = "",
    val imageUri: String? = null,
    val addressType: Int = 0,
    val externalContactId: Long = 0,
    val contactId: Long = 0,
    val displayName: String? = null,
    val isProContact: Boolean = false
) : Serializable {
    /**
     * Worked example: address "555" with input null gives displayNameOrAddress "555" and
     * displayName null, while input "555" gives displayName "".
     */
    constructor(address: String, displayNameOrAddress: String?) : this(
        address,
        if (displayNameOrAddress.isNullOrEmpty()) address else displayNameOrAddress,
        null,
        0,
        0,
        0,
        if (displayNameOrAddress == address) "" else displayNameOrAddress,
        false
    )

    constructor(
        address: String,
        displayNameOrAddress: String?,
        imageUri: String?,
        addressType: Int,
        externalContactId: Long
    ) : this(
        address,
        if (displayNameOrAddress.isNullOrEmpty()) address else displayNameOrAddress,
        imageUri,
        addressType,
        externalContactId,
        0,
        if (displayNameOrAddress == address) "" else displayNameOrAddress,
        false
    )

    override fun toString(): String {
        // Returns an empty string only when displayNameOrAddress is null, which only the primary
        // constructor allows.
        return displayNameOrAddress ?: ""
    }

    companion object {
        /**
         * A fixed serialVersionUID keeps serialized instances readable while this class's
         * serialized form stays compatible.
         */
        private const val serialVersionUID: Long = 42
    }
}
