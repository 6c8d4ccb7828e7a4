/*
 * Serves contact data by delegating to two DAOs: ContactDataSource for searches, counts and pin
 * order, and ContactAddressDao for lookups, inserts, sync state and favorites by address. Suspend
 * methods move their DAO work onto the injected IoDispatcher, while get and setFavorite run on the
 * caller's thread. Search results are mapped one to one into AddressableContact.
 */
package com.galvidex.textfree.call.contacts.data.repository

import com.galvidex.textfree.call.beans.AddressableContact
import com.galvidex.textfree.call.beans.Contact2 as Contact
import com.galvidex.textfree.call.contacts.domain.NabContactNameProvider
import ho.ContactRepository
import jp.ContactAddressDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier as IoDispatcher
import toothpick.InjectConstructor

@InjectConstructor
class LocalContactRepository(
    private val contactDao: ContactDataSource,
    private val contactAddressDao: ContactAddressDao,
    private val nabContactNameProvider: NabContactNameProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) : ContactRepository {

    /**
     * The four filters pass straight through to the DAO, and each returned model becomes one
     * AddressableContact in the DAO's order.
     */
    override suspend fun getAddressableContacts(
        searchCriteria: String,
        excludeGroups: Boolean,
        excludeNonNative: Boolean,
        groupByContacts: Boolean
    ): List<AddressableContact> {
        return withContext(ioDispatcher) {
            contactDao.getAddressableContacts(searchCriteria, excludeGroups, excludeNonNative, groupByContacts)
                .map { contactModel ->
                    AddressableContact(contactModel)
                }
        }
    }

    override suspend fun getContactsAndFavorites(searchCriteria: String): List<AddressableContact> {
        return withContext(ioDispatcher) {
            contactDao.getContactsAndFavorites(searchCriteria)
                .map { contactModel ->
                    AddressableContact(contactModel)
                }
        }
    }

    /**
     * This is neither a suspend function nor dispatched, so the DAO query runs on whichever thread
     * calls it.
     */
    override fun get(addressE164: String): Contact {
        return contactAddressDao.getContact(addressE164)
    }

    override suspend fun getOrInsert(
        address: String,
        contactName: String?,
        restoreIfDeleted: Boolean
    ): Contact {
        return withContext(ioDispatcher) {
            // A null, blank or address-equal name adds nothing, so the lookup goes by address
            // alone. For example, address "A" with name "A" or "  " uses getOrInsertByAddress,
            // while name "Ann" uses getOrInsertWithName.
            val contact = if (contactName.isNullOrBlank() || contactName == address) {
                contactAddressDao.getOrInsertByAddress(address)
            } else {
                contactAddressDao.getOrInsertWithName(address, contactName)
            }

            // Sync state 8 marks a deleted contact
            if (restoreIfDeleted && contact.serverSyncState == 8) {
                contactAddressDao.updateServerSyncState(listOf(contact.id), 1.toByte())
            }

            // The object returned is the one read before any sync state update, and it is not
            // reloaded here.
            contact
        }
    }

    override suspend fun totalContactsCount(): Int {
        return withContext(ioDispatcher) {
            contactDao.getTotalContactsCount()
        }
    }

    override suspend fun favoritedContactsCount(): Int {
        return withContext(ioDispatcher) {
            contactDao.getFavoritedContactsCount()
        }
    }

    override suspend fun updatePinLocation(
        fromIndex: Int,
        toIndex: Int,
        contactId: Long
    ) {
        withContext(ioDispatcher) {
            contactDao.updatePinLocation(fromIndex, toIndex, contactId)
        }
    }

    /**
     * Like get, this runs on the caller's thread, and the DAO's Boolean result is returned
     * unchanged.
     */
    override fun setFavorite(addressE164: String, contactId: Long, isFavorite: Boolean): Boolean {
        return contactAddressDao.setFavorite(addressE164, contactId, isFavorite)
    }
}
