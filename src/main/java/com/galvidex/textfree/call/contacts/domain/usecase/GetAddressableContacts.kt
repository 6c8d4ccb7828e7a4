package com.galvidex.textfree.call.contacts.domain.usecase

import com.galvidex.textfree.call.contacts.domain.NabContactRowItemConverter
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.contacts.domain.model.NabContactRowItem
import contacts.data.ContactRepository
import app.contacts2.ContactLoadArgs
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Use case for retrieving addressable contacts based on specific load arguments.
 *
 * @param repository The repository used to fetch contact data.
 * @param nabContactRowItemConverter Converter to transform native contacts to [NabContactRowItem] instances.
 */
open class GetAddressableContacts @Inject constructor(
    private val repository: ContactRepository,
    private val nabContactRowItemConverter: NabContactRowItemConverter
) : ObserveContactsUseCase {

    /**
     * Observes contacts that match the provided [args].
     *
     * @param args The load arguments specifying search criteria and other options.
     * @return A [Flow] emitting a list of [ContactRowItem]s matching the criteria.
     */
    override suspend fun observeContacts(args: ContactLoadArgs): Flow<List<ContactRowItem>> {
        return getNabContacts(args)
    }

    /**
     * Retrieves and converts NAB contacts based on the provided [args].
     *
     * @param args The load arguments specifying search criteria and formatting options.
     * @return A [Flow] emitting a list of [NabContactRowItem]s.
     */
    protected suspend fun getNabContacts(args: ContactLoadArgs): Flow<List<NabContactRowItem>> {
        // The repository is queried once, when this is called. The returned flow carries that
        // single result and does not follow later contact changes.
        val contacts = repository.searchContactsFiltered(
            searchCriteria = args.searchCriteria, excludeGroups = args.excludeGroups,
            excludeNonNative = args.excludeNonNative, groupByContacts = args.groupByContacts
        )

        val nabContactRowItems = ArrayList<NabContactRowItem>()
        // Each contact becomes exactly one row item, in repository order. No contacts gives a flow
        // that emits one empty list.
        for (contact in contacts) {
            val rowItems =
                nabContactRowItemConverter.convertContactAddress(contact)
            nabContactRowItems.add(rowItems)
        }
        // flowOf emits the list once and then completes.
        return flowOf(nabContactRowItems)
    }
}
