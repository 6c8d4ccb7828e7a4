package com.galvidex.textfree.call.contacts.domain.usecase

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import contacts.data.ContactRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

/**
 * Use case for retrieving a [ContactItem] and its associated company name using a flow.
 *
 * @param ioDispatcher Dispatcher for IO operations.
 * @param nabContactRepository Repository to query contacts.
 * @param phoneNumberHelper Utility for normalizing phone numbers.
 */
open class GetContactAndCompanyFlow @Inject constructor(
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    private val nabContactRepository: ContactRepository,
    private val phoneNumberHelper: PhoneNumberHelper
) {

    /**
     * Retrieves the contact and company name as a flow for the given [phoneNumber].
     *
     * @param phoneNumber Phone number to look up.
     * @return Flow emitting a pair where the first value is an optional [ContactItem] and the second is the company name.
     */
    open suspend fun lookupContactAndCompany(
        phoneNumber: String
    ): Flow<Pair<ContactItem?, String>> {
        // Only building the flows runs on ioDispatcher. Collection runs in the collector's
        // context, since no flowOn is applied.
        return withContext(ioDispatcher) {
            lookupByE164Number(phoneNumberHelper.normalizeForComparison(phoneNumber).orEmpty())
        }
    }

    /**
     * Retrieves contacts and company names for multiple phone numbers.
     * Entries without a contact are left out.
     *
     * @param phoneNumbers List of phone numbers to look up.
     * @return Flow emitting a list of pairs containing [ContactItem] objects and their corresponding company names.
     */
    suspend fun lookupMultiple(phoneNumbers: List<String>): Flow<List<Pair<ContactItem, String>>> {
        val flows = phoneNumbers.map { phoneNumber ->
            lookupContactAndCompany(phoneNumber)
        }

        // combine emits nothing until every lookup has emitted once. After that, a change in any
        // lookup re-emits the whole list, which stays in input order minus entries with no
        // contact.
        return combine(flows) { values ->
            values.toList()
                .filter { it.first != null }
                .map { Pair(it.first!!, it.second) }
        }
    }

    /**
     * Looks up a contact and company using an E164-formatted phone number.
     *
     * @param e164Number E164 formatted phone number to perform the lookup.
     * @return Flow emitting a pair containing an optional [NabContact] and the company name.
     */
    protected suspend fun lookupByE164Number(e164Number: String): Flow<Pair<NabContact?, String>> {
        val contactFlow = nabContactRepository.observeContact(e164Number)
        val companyFlow = nabContactRepository.observeContactName(e164Number)
        // The pair emits only after both flows have emitted. Each later emission from either side
        // is paired with the latest value of the other.
        return contactFlow.combine(companyFlow) { contactItem, companyName ->
            Pair(contactItem, companyName.orEmpty())
        }
    }
}
