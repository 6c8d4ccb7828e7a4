/*
 * Holds one immutable contact address record, with flat fields for the person, group membership,
 * company link, blocking, favorite and pin state, and server sync state. Most fields have
 * defaults, so a caller must pass only the address strings, ids, display name, label and picture
 * URL.
 */
package contacts

import com.galvidex.textfree.call.contacts.domain.model.AddressType
import com.galvidex.textfree.call.contacts.domain.model.OnnetStatus
import com.galvidex.textfree.call.contacts.domain.model.SyncStatus

/**
 * The explicit imports take precedence over the same-named enums in this package, so these fields
 * use the domain model types.
 */
data class GatewayContactEntity(
    val addressE164: String,
    val displayName: String?,
    val contactAddressType: AddressType = AddressType.PHONE,
    val id: Long,
    val nativeContactId: Long?,
    val onnetStatus: OnnetStatus = OnnetStatus.UNDETERMINED,
    val addressLabel: Byte,
    val customAddressLabel: String?,
    val address: String,
    val pictureUrl: String?,
    val carrierInfo: String? = null,
    val isFavorite: Boolean = false,
    val serverSyncState: SyncStatus = SyncStatus.SYNCHRONIZED,
    val pinnedPosition: Int = 0,
    val jobTitle: String? = null,
    val organization: String? = null,
    val isBlocked: Boolean = false,
    // Contact information
    val nativeFirstName: String? = null,
    val nativeLastName: String? = null,
    //group contact info
    val groupMembersCount: Int = 0,
    val isGroup: Boolean = false,
    val members: String? = null,
    // pictures of the group members
    val groupMemberPics: String? = null,
    val companyName: String? = null,
    val companyServerId: String? = null,
    val isAddressBlocked: Boolean = false,
) {
    /**
     * Computed once when the object is built; being private and declared in the body, it is left
     * out of equals, hashCode, toString and copy.
     */
    private val isPinger = listOf(OnnetStatus.PINGER_ASSIGNED, OnnetStatus.PINGER_REGISTERED)
        .contains(onnetStatus)
}
