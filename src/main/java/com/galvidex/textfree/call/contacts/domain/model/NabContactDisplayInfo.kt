/*
 * Holds what is shown for one native address book contact. It exposes the private contactId as id.
 * Equality, hashing and printing are written by hand over all five constructor values, so two
 * instances built from the same values are equal.
 */
package com.galvidex.textfree.call.contacts.domain.model

class NabContactDisplayInfo(
    private val contactId: Long,
    override val displayName: String,
    override val phoneNumberE164: String?,
    override val avatarUrl: String?,
    val nativeContactId: Long,
) : DisplayInfo() {

    override val id: Long
        get() = contactId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NabContactDisplayInfo) return false

        if (contactId != other.contactId) return false
        if (displayName != other.displayName) return false
        if (phoneNumberE164 != other.phoneNumberE164) return false
        if (avatarUrl != other.avatarUrl) return false
        if (nativeContactId != other.nativeContactId) return false

        return true
    }

    /**
     * Folds each value into a running sum that is multiplied by 31 at each step. For example,
     * contactId 2 gives 2, then 31*2 plus the name's hash. A null phone number or avatar adds 0,
     * and overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = contactId.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + phoneNumberE164.hashCode()
        result = 31 * result + avatarUrl.hashCode()
        result = 31 * result + nativeContactId.hashCode()
        return result
    }

    override fun toString(): String {
        return "NabContactDisplayInfo(contactId=$contactId, displayName=$displayName, phoneNumberE164=$phoneNumberE164, avatarUrl=$avatarUrl, nativeContactId=$nativeContactId)"
    }
}
