package com.galvidex.textfree.call.contacts.domain.usecase

import app.contacts2.ContactLoadArgs
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import kotlinx.coroutines.flow.Flow as g_2

interface ObserveContactsUseCase {
    /**
     * Suspends while setting up; rows for args then arrive through the returned g_2.
     */
    suspend fun observeContacts(args: ContactLoadArgs): g_2<List<ContactRowItem>>
}
