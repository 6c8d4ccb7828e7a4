/*
 * Serves contact lookups, searches, blocking, favoriting and creation from a local database, and
 * turns stored entities into domain contacts through the converter. Each public call does its DAO
 * or gateway work inside withContext on the injected dispatcher. A request handler registered at
 * construction feeds a shared flow of Unit signals. observeContact merges that signal-driven
 * re-read with the DAO's own observation stream. getOrInsert normalises the address and type
 * before it writes, and setFavorite runs its steps in a fixed order: favorite flag, pin position,
 * outgoing request, then the legacy emitter.
 */
package com.galvidex.textfree.call.contacts.data.repository

import com.galvidex.common.db.main.daos.ContactDao
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.beans.ContactBean
import com.galvidex.textfree.call.contacts.LegacyContactFavoritingChangeEmitter
import com.galvidex.textfree.call.contacts.data.ContactEntityConverter
import com.galvidex.textfree.call.contacts.data.dao.ContactDaoGateway
import com.galvidex.textfree.call.contacts.domain.NabContactNameProvider
import com.galvidex.textfree.call.contacts.domain.model.AddressType
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.AddressUtils
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import app.broadcast.ContactEntity
import contacts.SyncState2 as SyncState
import contacts.OnnetStatus
import contacts.AddressType as ContactsAddressType
import qualifier.ConnectionQualifier
import contacts.data.ContactRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

@Singleton
class LocalNabContactRepository @Inject constructor(
    private val addressUtils: AddressUtils,
    private val contactConverter: ContactEntityConverter,
    private val contactDao: ContactDao,
    private val contactDaoGateway: ContactDaoGateway,
    private val nabContactNameProvider: NabContactNameProvider,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val phoneNumberUtils: PhoneNumberUtils,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val requestService: RequestService,
    private val legacyContactFavoritingChangeEmitter: LegacyContactFavoritingChangeEmitter,
) : ContactRepository {

    init {
        // Each message for this handler launches a new coroutine on the dispatcher and emits into
        // contactChanges. The flow has no replay or buffer, so a signal sent while nothing
        // collects is lost, and otherwise emit waits for the collectors.
        requestService.registerHandler(2071) { request, msg ->
            CoroutineScope(ioDispatcher).launch {
                contactChanges.emit(Unit)
            }
        }
    }

    /**
     * Carries no data; each value only tells legacy observers to read the stored contact again.
     */
    private val contactChanges = MutableSharedFlow<Unit>()
    private fun getLegacyFlow(addressE164: String): Flow<ContactEntity?> {
        // Every signal maps to a fresh read by address, so this flow emits nothing before the
        // first signal, and a read can yield null.
        return contactChanges.map { contactDao.getByAddress(addressE164) }
    }

    private suspend fun createContact(
        address: String,
        contactAddressType: AddressType,
    ): ContactEntity {
        // A PHONE address that fails the phone pattern is stored as INTERNET_PHONE, while any
        // other combination keeps its given type.
        val normalizedType =
            if (contactAddressType == AddressType.PHONE && !phoneNumberValidator.matchesPhonePattern(
                    address,
                )
            ) {
                AddressType.INTERNET_PHONE
            } else {
                contactAddressType
            }
        // The address first passes through getCachedNumber. The helper's display form is used when
        // it returns one, falling back to the stripped value, and that single value fills both
        // address fields of the entity.
        val strippedAddress = phoneNumberUtils.getCachedNumber(address)
        val displayAddress =
            phoneNumberHelper.getDisplayAddress(strippedAddress) ?: strippedAddress
        val contact = buildContact(
            addressE164 = displayAddress,
            addressType = ContactsAddressType.fromContactAddressType(normalizedType).value,
        )
        // The DAO's update gets or inserts the contact; should it give nothing back, the entity
        // built here is used, as the DAO itself does.
        return contactDao.update(contact) ?: contact
    }

    /**
     * New entities start with undetermined onnet status; addresses the utils exclude from sync
     * start as SYNCHRONIZED, every other address as NEW.
     */
    private fun buildContact(
        addressE164: String,
        addressType: Int,
    ) =
        ContactEntity(
            address = addressE164,
            addressE164 = addressE164,
            addressType = addressType,
            onnetStatus = OnnetStatus.UNDETERMINED.value,
            serverSyncState = if (addressUtils.isExcludedFromSync(addressE164)) {
                SyncState.SYNCHRONIZED.value
            } else {
                SyncState.NEW.value
            },
        )

    override suspend fun getContactByAddress(addressE164: String): NabContact? =
        withContext(ioDispatcher) {
            // Yields null when no row matches the address, without calling the converter.
            contactDao.getByAddress(addressE164)?.let { contact ->
                contactConverter.convert(contact)
            }
        }

    override suspend fun getContactById(contactId: Long): NabContact? =
        withContext(ioDispatcher) {
            contactDao.getById(contactId)?.let(contactConverter::convert)
        }

    override suspend fun updateServerName(
        contactId: Long,
        serverFirstName: String,
        serverLastName: String,
    ): Boolean =
        withContext(ioDispatcher) {
            val rowsUpdated =
                contactDao.updateServerName(
                    contactId = contactId,
                    serverFirstName = serverFirstName,
                    serverLastName = serverLastName,
                )

            // The update counts as done when at least one row changed; zero rows, as for an
            // unknown id, gives false.
            rowsUpdated.toInt() > 0
        }

    override suspend fun isAddressBlocked(addressE164: String): Boolean =
        withContext(ioDispatcher) { contactDao.existsByPhoneNumber(addressE164) }

    override suspend fun observeContactName(phoneNumberE164: String): Flow<String?> =
        withContext(ioDispatcher) {
            // withContext covers only building the flow; the mapping runs in the collector's
            // context. A missing contact or a blank value emits null.
            contactDao.observeByE164Address(phoneNumberE164).map { contact ->
                contact?.companyServerId?.takeIf { it.isNotBlank() }
            }
        }

    override suspend fun getContactCount(): Int =
        withContext(ioDispatcher) { contactDao.countAll() }

    override suspend fun searchContactsFiltered(
        searchCriteria: String,
        excludeGroups: Boolean,
        excludeNonNative: Boolean,
        groupByContacts: Boolean,
    ): List<ContactBean> =
        withContext(ioDispatcher) {
            // Each row from the gateway is wrapped through the ContactBean constructor, keeping
            // the gateway's order.
            contactDaoGateway.searchContacts(
                withSearchCriteria = searchCriteria,
                excludeGroups = excludeGroups,
                excludeNonNative = excludeNonNative,
                groupByContacts = groupByContacts,
            ).map(::ContactBean)
        }

    override suspend fun getGroupCount(): Int =
        withContext(ioDispatcher) { contactDao.countContacts() }

    override suspend fun moveContact(
        fromIndex: Int,
        toIndex: Int,
        contactId: Long,
    ) {
        withContext(ioDispatcher) {
            // The contact id is passed to the gateway as its itemID.
            contactDaoGateway.moveContact(
                fromIndex = fromIndex,
                toIndex = toIndex,
                itemID = contactId,
            )
        }
    }

    override suspend fun getOrInsert(
        address: String,
        contactAddressType: AddressType,
        restoreIfDeleted: Boolean,
    ): NabContact =
        withContext(ioDispatcher) {
            // createContact always runs, so this returns the row the DAO gives back, or the
            // freshly built entity, whatever the restore flag.
            val createdOrUpdatedEntity = createContact(address, contactAddressType)

            // A contact marked as deleted is flagged as updated again when a restore is requested.
            if (restoreIfDeleted) {
                // Only a DELETED row with restore requested is switched to UPDATED. The returned
                // contact is converted from the entity read before that write, so it still carries
                // the DELETED state.
                if (createdOrUpdatedEntity.serverSyncState == SyncState.DELETED.value) {
                    // A missing id falls back to 0L.
                    val entityId = createdOrUpdatedEntity.id ?: 0L
                    contactDao.updateSyncState(
                        listOf(entityId),
                        SyncState.UPDATED.value,
                    )
                }
            }

            contactConverter.convert(createdOrUpdatedEntity)
        }

    override suspend fun updateBlockedStatus(
        addressesE164: List<String>,
        isBlocked: Boolean,
    ) = withContext(ioDispatcher) {
        // Blank addresses are dropped, so a list such as an empty string and a single space
        // returns 0 without touching the database.
        val properAddresses =
            addressesE164.filter { it.isNotBlank() }

        if (properAddresses.isEmpty()) {
            return@withContext 0
        } else {
            contactDao.updateBlockedStatus(
                addresses = properAddresses,
                isBlocked = isBlocked,
            )
        }
    }

    override suspend fun observeContact(addressE164: String): Flow<NabContact?> =
        withContext(ioDispatcher) {
            // Results from both sources are converted, and consecutive equal results are dropped.
            // A signal that re-reads an unchanged contact therefore emits nothing new downstream.
            merge(
                getLegacyFlow(addressE164), // Trigger from contactChanges emission
                contactDao.observeByAddress(addressE164),
            ).map { contact ->
                contact?.let(contactConverter::convert)
            }.distinctUntilChanged()
        }

    override suspend fun setFavorite(
        addressE164: String,
        contactId: Long,
        isFavorite: Boolean,
    ): Boolean =
        withContext(ioDispatcher) {
            // With a blank address and no positive id there is nothing to resolve, so false is
            // returned before any write.
            if (addressE164.isBlank() && contactId <= 0L) {
                false
            } else {
                // A positive id wins over the address; otherwise getContactId resolves one, giving
                // 0L for an unknown address.
                val targetContactId = if (contactId > 0L) {
                    contactId
                } else {
                    // Resolve missing ID from address if provided
                    getContactId(addressE164)
                }

                val rowsUpdated =
                    contactDao.updateFavorite(
                        contactId = targetContactId,
                        isFavorite = isFavorite,
                    )
                // Any count other than exactly one, such as 0 for an unresolved id, returns false
                // and skips the pin, request and emitter steps.
                if (rowsUpdated != 1) {
                    false
                } else {
                    // For example, if countBlocked returns 4 the new favorite gets pin position 5,
                    // while unfavoriting always stores -1.
                    val pinPosition =
                        if (isFavorite) contactDao.countBlocked() + 1 else -1

                    contactDao.updatePinPosition(
                        contactId = targetContactId,
                        pinPosition = pinPosition,
                    )

                    // Sent only after both database writes have finished for a single updated row.
                    requestService.sendRequest(3017)

                    // Receives the address exactly as passed, which may be blank when the caller
                    // supplied only an id.
                    legacyContactFavoritingChangeEmitter.emitFavoriteChange(
                        isFavorite = isFavorite,
                        phoneNumberE164 = addressE164,
                    )
                    true
                }
            }
        }

    override suspend fun searchContacts(searchCriteria: String): List<ContactBean> =
        withContext(ioDispatcher) {
            contactDaoGateway.searchContactsAsList(searchCriteria).map(::ContactBean)
        }

    suspend fun getBlockedContactAddresses(): List<String> =
        withContext(ioDispatcher) {
            // A null list from the DAO becomes an empty list.
            contactDao.getAllPhoneNumbers().orEmpty()
        }

    suspend fun getContactId(addressE164: String): Long =
        withContext(ioDispatcher) {
            // Goes through getContactByAddress and the converter, returning 0L when no contact
            // matches the address.
            getContactByAddress(addressE164)?.id ?: 0L
        }
}
