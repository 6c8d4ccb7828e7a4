/*
 * Carries the values one list row needs for a contact or a group of contacts, extending
 * ContactRowItem. Six values have no default and must be passed: id, displayName, nativeContactId,
 * companyServerId, onnetStatus and contactAddressType. The address type is kept private and read
 * from outside only as the Int that addressType returns. equals, hashCode and toString are written
 * by hand, so two rows built from the same values compare equal, hash alike and print alike.
 */
package com.galvidex.textfree.call.contacts.domain.model

/**
 * UI model for a single contact row in a list.
 */
class NabContactRowItem(
    override val id: Long,
    override val name: String? = null,
    override val companyName: String? = null,
    override val displayName: String,
    val extraNameDetails: String? = null,
    override val avatarUrl: String? = null,
    override val addressE164: String? = null,
    override val label: String? = null,
    override val isFavorite: Boolean = false,
    val isGroup: Boolean = false,
    override val groupMembersCount: Int = 0,
    val groupMembers: String? = "",
    val nativeContactId: Long,
    val companyServerId: String?,
    val onnetStatus: OnnetStatus,
    private val contactAddressType: AddressType,
    override val customLabel: String? = null,
    override val emailAddress: String? = null,
    override val isBlocked: Boolean = false,
) : ContactRowItem() {

    /** The raw value of contactAddressType. */
    override val addressType: Int
        get() = contactAddressType.value

    /**
     * Compares all nineteen constructor values, including the private contactAddressType, which
     * only addressType exposes. Any new property should be added here and in hashCode together, so
     * that equal items always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        // A row is always equal to itself, so the value checks are skipped when both sides are the
        // same reference.
        if (this === other) return true
        // Only NabContactRowItem instances can match. Another ContactRowItem subtype with the same
        // id and names is never equal to this row.
        if (other !is NabContactRowItem) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (companyName != other.companyName) return false
        if (displayName != other.displayName) return false
        if (extraNameDetails != other.extraNameDetails) return false
        if (avatarUrl != other.avatarUrl) return false
        if (addressE164 != other.addressE164) return false
        if (label != other.label) return false
        if (isFavorite != other.isFavorite) return false
        if (isGroup != other.isGroup) return false
        if (groupMembersCount != other.groupMembersCount) return false
        if (groupMembers != other.groupMembers) return false
        if (nativeContactId != other.nativeContactId) return false
        if (companyServerId != other.companyServerId) return false
        if (onnetStatus != other.onnetStatus) return false
        // Compares the whole contactAddressType object rather than the Int that addressType
        // returns.
        if (contactAddressType != other.contactAddressType) return false
        if (customLabel != other.customLabel) return false
        if (emailAddress != other.emailAddress) return false
        if (isBlocked != other.isBlocked) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the id's Long hash and multiplies by 31 before adding each further value, so
        // the order of values matters. For example, id 3 gives 3, then 93 plus the name's hash.
        // Int overflow wraps without error.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + companyName.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + extraNameDetails.hashCode()
        result = 31 * result + avatarUrl.hashCode()
        result = 31 * result + addressE164.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + isFavorite.hashCode()
        result = 31 * result + isGroup.hashCode()
        result = 31 * result + groupMembersCount.hashCode()
        // A null groupMembers and an empty one both hash to 0, yet equals still tells them apart.
        result = 31 * result + groupMembers.hashCode()
        result = 31 * result + nativeContactId.hashCode()
        result = 31 * result + companyServerId.hashCode()
        result = 31 * result + onnetStatus.hashCode()
        result = 31 * result + contactAddressType.hashCode()
        result = 31 * result + customLabel.hashCode()
        result = 31 * result + emailAddress.hashCode()
        result = 31 * result + isBlocked.hashCode()
        return result
    }

    /**
     * Prints the private contactAddressType itself, not the number that addressType returns.
     */
    override fun toString(): String {
        return "NabContactRowItem(id=$id, name=$name, companyName=$companyName, displayName=$displayName, extraNameDetails=$extraNameDetails, avatarUrl=$avatarUrl, addressE164=$addressE164, label=$label, isFavorite=$isFavorite, isGroup=$isGroup, groupMembersCount=$groupMembersCount, groupMembers=$groupMembers, nativeContactId=$nativeContactId, companyServerId=$companyServerId, onnetStatus=$onnetStatus, contactAddressType=$contactAddressType, customLabel=$customLabel, emailAddress=$emailAddress, isBlocked=$isBlocked)"
    }
}
