/*
 * Stores contacts by E164 address and supports lookups by address or ID, single-field updates and
 * counts. getOrInsertContactByAddress is the one method with a body. It chains getByAddress,
 * insertContact and getById, so callers get back a stored contact in one call whether or not it
 * already existed.
 */
package com.galvidex.common.db.main.daos

import kotlinx.coroutines.flow.Flow
import app.broadcast.ContactEntity

interface ContactDao {
    suspend fun insertContact(contactAddressEntity: ContactEntity): Long

    suspend fun update(contactAddressEntity: ContactEntity): ContactEntity?

    suspend fun getByAddress(addressE164: String): ContactEntity?

    suspend fun getById(contactId: Long): ContactEntity?

    suspend fun existsByPhoneNumber(phoneNumberE164: String): Boolean

    // Returns the stored contact for the address, inserting the given one first when none exists.
    suspend fun getOrInsertContactByAddress(contactAddressEntity: ContactEntity): ContactEntity {
        // The lookup key is taken from the incoming entity, so that entity must carry the address
        // being resolved.
        val e164Address = contactAddressEntity.addressE164
        // On a hit, the method returns the stored contact at once and writes nothing. The passed
        // entity's other fields are then ignored.
        return getByAddress(e164Address) ?: run {
            val id = insertContact(contactAddressEntity)
            // The insert must run first because it supplies the ID for the read-back. If the
            // read-back returns null, the passed entity is returned as it is.
            getById(id) ?: contactAddressEntity
        }
    }

    fun observeByE164Address(e164Address: String): Flow<ContactEntity?>

    fun observeByAddress(addressE164: String): Flow<ContactEntity?>

    suspend fun updateSyncState(contactIdList: List<Long>, syncState: Int)

    suspend fun updateServerName(contactId: Long, serverFirstName: String, serverLastName: String): Int

    suspend fun updateFavorite(contactId: Long, isFavorite: Boolean): Int

    suspend fun updateBlockedStatus(addresses: List<String>, isBlocked: Boolean): Int

    suspend fun updatePinPosition(contactId: Long, pinPosition: Int): Int

    suspend fun getAllPhoneNumbers(): List<String>?

    suspend fun countAll(): Int

    suspend fun countContacts(): Int

    suspend fun countBlocked(): Int
}
