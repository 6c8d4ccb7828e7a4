package com.galvidex.textfree.call.contacts.domain.usecase

import app.contacts2.ContactLoadArgs
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import kotlinx.coroutines.flow.Flow

interface ObserveContactsUseCase {
    /**
     * Suspends while setting up; rows for args then arrive through the returned Flow.
     */
    suspend fun observeContacts(args: ContactLoadArgs): Flow<List<ContactRowItem>>
}
