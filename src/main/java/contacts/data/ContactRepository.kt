package contacts.data

import com.galvidex.textfree.call.beans.ContactBean
import com.galvidex.textfree.call.contacts.domain.model.AddressType
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import kotlinx.coroutines.flow.Flow

/**
 * Access to contacts.
 */
interface ContactRepository {

    /**
     * Returns the contact for the given address
     */
    suspend fun getContactByAddress(addressE164: String): NabContact?

    /**
     * Returns the contact with the given id
     */
    suspend fun getContactById(contactId: Long): NabContact?

    /**
     * Returns the contacts that match the search criteria
     */
    suspend fun searchContacts(searchCriteria: String): List<ContactBean>

    /**
     * Search all contacts using constraints
     * @param searchCriteria
     * @param excludeGroups
     * @param excludeNonNative
     * @param groupByContacts
     * @return a queried for List of ContactBean's
     */
    suspend fun searchContactsFiltered(
        searchCriteria: String,
        excludeGroups: Boolean,
        excludeNonNative: Boolean,
        groupByContacts: Boolean
    ): List<ContactBean>

    /**
     * @return the number of contacts
     */
    suspend fun getContactCount(): Int

    /**
     * @return the number of groups
     */
    suspend fun getGroupCount(): Int

    /**
     * Moves a contact to a new position.
     *
     * @param fromIndex         indicates where to move from
     * @param toIndex           indicates where we are moving too
     * @param contactId         id of the contact
     */
    suspend fun moveContact(fromIndex: Int, toIndex: Int, contactId: Long)

    /**
     * Returns the contact for the given address, inserting one if none exists.
     *
     * @param address the address to look up
     * @param contactAddressType [AddressType] associated with the entity.
     * @param restoreIfDeleted whether a deleted contact is restored
     * @return the new/updated [NabContact]
     */
    suspend fun getOrInsert(
        address: String,
        contactAddressType: AddressType = AddressType.PHONE,
        restoreIfDeleted: Boolean = false
    ): NabContact


    /**
     * Update the blocked flag for the provided list of addresses
     * @param addressesE164 the addresses to update
     * @param isBlocked the blocked value to set
     * @return the number of addresses that were updated
     */
    suspend fun updateBlockedStatus(addressesE164: List<String>, isBlocked: Boolean): Int

    /**
     * Both name parts are non-null, so an absent part must be passed as a string, not null.
     */
    suspend fun updateServerName(contactId: Long, serverFirstName: String, serverLastName: String): Boolean

    /**
     * check if an address is blocked.
     */
    suspend fun isAddressBlocked(addressE164: String): Boolean

    /**
     * The address and the contact id are both required. The flag is set to the given value, not
     * toggled.
     */
    suspend fun setFavorite(addressE164: String, contactId: Long, isFavorite: Boolean): Boolean


    /**
     * Observe changes to a contact, by address
     */
    suspend fun observeContact(addressE164: String): Flow<NabContact?>

    /**
     * A simple observable for contacts names, in case we only want the contact name
     *
     * @param phoneNumberE164 The phone number to lookup
     */
    suspend fun observeContactName(phoneNumberE164: String): Flow<String?>
}
