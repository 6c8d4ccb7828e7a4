/*
 * Turns a repository contact search into a flow of row items for display. observeContacts passes
 * the search text to getNabContacts, which converts each search result and wraps the finished list
 * in a flow that emits it once.
 */
package com.galvidex.textfree.call.contacts.domain.usecase

import com.galvidex.textfree.call.contacts.domain.NabContactRowItemConverter
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.contacts.domain.model.NabContactRowItem
import app.contacts2.ContactLoadArgs
import contacts.data.ContactRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

open class GetContactsAndFavorites @Inject constructor(
    private val repository: ContactRepository,
    private val nabContactRowItemConverter: NabContactRowItemConverter
) : ObserveContactsUseCase {

    override suspend fun observeContacts(args: ContactLoadArgs): Flow<List<ContactRowItem>> {
        return getNabContacts(args.searchCriteria)
    }

    /**
     * The search and conversion run when this function is called, not when the flow is collected,
     * so collectors receive that one list and see no later repository changes.
     */
    protected suspend fun getNabContacts(searchCriteria: String): Flow<List<NabContactRowItem>> =
        flowOf(
            repository.searchContacts(searchCriteria)
                .map { contactBean -> nabContactRowItemConverter.convertContactAddress(contactBean) }
        )

}
