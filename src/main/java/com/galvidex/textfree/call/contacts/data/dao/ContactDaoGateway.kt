/*
 * Reads and reorders contact addresses in the Textfree database and maps cursor rows to
 * GatewayContactEntity. Queries run through CoreDbHandler.executeWithRetry and reordering through
 * runTransaction, with the database fetched lazily on each call. The favorites query is read by
 * readContact, while both searches share readSearchResult, which expects a different column
 * layout. moveContact rereads the favorites and rewrites pinned positions to shift the items
 * between two indexes.
 */
package com.galvidex.textfree.call.contacts.data.dao

import android.database.Cursor
import config.BuildConfig
import debug.Preconditions
import com.galvidex.textfree.call.beans.Contact2
import com.galvidex.textfree.call.contacts.domain.model.AddressType
import com.galvidex.textfree.call.contacts.domain.model.OnnetStatus
import com.galvidex.textfree.call.contacts.domain.model.SyncStatus
import com.galvidex.textfree.call.db.textfree.TextfreeDatabase
import com.galvidex.textfree.call.util.coredb.CoreDbHandler
import contacts.GatewayContactEntity
import javax.inject.Inject
import toothpick.Lazy

/**
 * Gateway to access contact related data.
 */
class ContactDaoGateway @Inject constructor(
    private val coreDbHandler: CoreDbHandler,
    private val textFreeDatabase: Lazy<TextfreeDatabase>
) {

    /**
     * Queries addresses with the favorite flag byte 1 and keeps the cursor order, which
     * moveContact treats as the pinned order. A null cursor yields an empty list, and use closes
     * the cursor.
     */
    fun getAllContacts(): List<GatewayContactEntity> {
        return coreDbHandler.executeWithRetry(textFreeDatabase.get()) { database ->
            val list = mutableListOf<GatewayContactEntity>()
            database.queryFavoriteAddresses(
                1.toByte()
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    list.add(readContact(cursor = cursor))
                }
            }
            list
        }
    }

    fun moveContact(fromIndex: Int, toIndex: Int, itemID: Long) {
        Preconditions.checkCondition(
            BuildConfig.DEBUG && itemID >= 0,
            "Invalid ContactAddress Id passed, id = $itemID"
        )

        // Equal indexes or a negative id leave the database untouched.
        if (fromIndex == toIndex || itemID < 0) {
            return
        }

        // The current order is read inside the transaction, so the shifts are based on the list as
        // it stands.
        coreDbHandler.runTransaction(textFreeDatabase.get()) { database ->
            val one = getAllContacts()
            val dup = one.map { entity ->
                Contact2(entity)
            }
            // Nothing is written if either index lies past the end of the list.
            if (dup.size > maxOf(fromIndex, toIndex)) {
                // Example: moving from 1 to 3 sets the items at 2 and 3 to positions 1 and 2, then
                // puts the moved item at 3.
                if (toIndex > fromIndex) {
                    // Items between the old and the new position move up by one.
                    for (contactIndex in (fromIndex + 1)..toIndex) {
                        database.updatePinnedPosition(dup[contactIndex].id, contactIndex - 1)
                    }
                } else {
                    // Items between the new and the old position move down by one.
                    for (contactIndex in toIndex until fromIndex) {
                        database.updatePinnedPosition(dup[contactIndex].id, contactIndex + 1)
                    }
                }
                // The moved item is written by the id passed in, not by the id found at fromIndex.
                database.updatePinnedPosition(itemID, toIndex)
            }
        }
    }

    /**
     * A null search string becomes an empty string, and rows are read with the search column
     * layout.
     */
    fun searchContactsAsList(withSearchCriteria: String?): ArrayList<GatewayContactEntity> {
        return coreDbHandler.executeWithRetry(textFreeDatabase.get()) { database ->
            val list = arrayListOf<GatewayContactEntity>()
            database.queryContactsByName(withSearchCriteria ?: "")?.use { cursor ->
                while (cursor.moveToNext()) {
                    list.add(readSearchResult(cursor = cursor))
                }
            }
            list
        }
    }

    /**
     * The flags reach the query in the order group, non-native, groups, which is not their
     * parameter order. A null search string becomes empty.
     */
    fun searchContacts(
        withSearchCriteria: String?,
        excludeGroups: Boolean,
        excludeNonNative: Boolean,
        groupByContacts: Boolean
    ): List<GatewayContactEntity> {
        return coreDbHandler.executeWithRetry(textFreeDatabase.get()) { database ->
            val list = arrayListOf<GatewayContactEntity>()
            database.queryAddressesAndGroups(
                withSearchCriteria ?: "",
                emptyList(),
                groupByContacts,
                excludeNonNative,
                excludeGroups
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    list.add(readSearchResult(cursor = cursor))
                }
            }
            list
        }
    }

    /**
     * Column layout of the favorites query. The display name falls back from column 2 to 15 to 10.
     * Address and E.164 both come from column 3, so a null there throws. The picture URL is left
     * null, and an address is a favorite when column 9 equals 1.
     */
    private fun readContact(cursor: Cursor): GatewayContactEntity {
        return GatewayContactEntity(
            id = cursor.getLong(0),
            nativeContactId = cursor.getLong(1),
            displayName = cursor.getString(2) ?: (cursor.getString(15) ?: cursor.getString(10)),
            contactAddressType = AddressType.fromRawValue(cursor.getInt(4)),
            addressLabel = cursor.getInt(5).toByte(),
            customAddressLabel = cursor.getString(6),
            address = cursor.getString(3)!!,
            addressE164 = cursor.getString(3)!!,
            pictureUrl = null,
            onnetStatus = OnnetStatus.fromValue(cursor.getInt(8)),
            carrierInfo = cursor.getString(7),
            isFavorite = cursor.getInt(9) == 1,
            serverSyncState = syncStatusOf(cursor.getInt(12)),
            organization = cursor.getString(17),
            nativeFirstName = cursor.getString(18),
            nativeLastName = cursor.getString(19),
            isAddressBlocked = cursor.getInt(20) == 1
        )
    }

    /**
     * Column layout of the search queries. The display name falls back from column 1 to 17 to 20,
     * and address and E.164 both come from column 4. A row is a favorite only when column 12 is 1
     * and column 24 is below Int.MAX_VALUE.
     */
    private fun readSearchResult(cursor: Cursor): GatewayContactEntity {
        return GatewayContactEntity(
            id = cursor.getLong(0),
            displayName = cursor.getString(1) ?: (cursor.getString(17) ?: cursor.getString(20)),
            contactAddressType = AddressType.fromRawValue(cursor.getInt(8)),
            addressLabel = cursor.getInt(9).toByte(),
            customAddressLabel = cursor.getString(10),
            address = cursor.getString(4)!!,
            addressE164 = cursor.getString(4)!!,
            pictureUrl = null,
            onnetStatus = OnnetStatus.fromValue(cursor.getInt(11)),
            nativeContactId = cursor.getLong(5),
            carrierInfo = cursor.getString(7),
            isFavorite = (cursor.getInt(12) == 1) &&
                (cursor.getInt(24) < Int.MAX_VALUE),
            serverSyncState = syncStatusOf(cursor.getInt(14)),
            pinnedPosition = cursor.getInt(6),
            isBlocked = cursor.getInt(13) == 1,
            jobTitle = cursor.getString(2),
            isAddressBlocked = cursor.getInt(21) == 1
        )
    }

    /**
     * The stored sync state is a bit value (1, 2, 4, 8); anything else counts as synchronized.
     */
    private fun syncStatusOf(value: Int): SyncStatus = when (value) {
        // Value 1 falls to the else branch along with unknown values.
        2 -> SyncStatus.NEW
        4 -> SyncStatus.UPDATED
        8 -> SyncStatus.DELETED
        else -> SyncStatus.SYNCHRONIZED
    }
}
