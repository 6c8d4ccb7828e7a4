/*
 * Carries the nullable inputs for a compose screen: one address, group members, group number and
 * id, and draft text and media paths. Equality, hashing and the text form all cover the same six
 * fields. Two instances holding equal values therefore compare equal and hash alike, as a data
 * class would.
 */
package app.compose

import com.galvidex.textfree.call.beans.ContactAddress2

class ContentCreationArguments(val addressE164: String?,
                               val groupMembers: ArrayList<ContactAddress2>?,
                               val groupPhoneNumber: String?,
                               val groupId: Long?,
                               val draftMediaPaths: String?,
                               val draftMessage: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentCreationArguments) return false

        if (addressE164 != other.addressE164) return false
        // ArrayList equality compares members element by element in order, so the same members in
        // a different order count as unequal.
        if (groupMembers != other.groupMembers) return false
        if (groupPhoneNumber != other.groupPhoneNumber) return false
        if (groupId != other.groupId) return false
        if (draftMediaPaths != other.draftMediaPaths) return false
        if (draftMessage != other.draftMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0. For example, if only groupId = 1L is set, the running result
        // goes 0, 0, 0, 1, then 31 and 961 as the last two fields multiply in.
        var result = addressE164?.hashCode() ?: 0
        result = 31 * result + (groupMembers?.hashCode() ?: 0)
        result = 31 * result + (groupPhoneNumber?.hashCode() ?: 0)
        result = 31 * result + (groupId?.hashCode() ?: 0)
        result = 31 * result + (draftMediaPaths?.hashCode() ?: 0)
        result = 31 * result + (draftMessage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContentCreationArguments(addressE164=$addressE164, groupMembers=$groupMembers, groupPhoneNumber=$groupPhoneNumber, groupId=$groupId, draftMediaPaths=$draftMediaPaths, draftMessage=$draftMessage)"
    }


}
