/*
 * Answers contact questions about an E.164 number from the native address book. Both lookups run
 * NabContactProvider.queryStarredFlags on the IO dispatcher, which yields one flag per matching
 * contact.
 */
package com.galvidex.contacts.database.provider

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import contacts.NabContactRepository
import javax.inject.Inject
import kotlinx.coroutines.withContext

/**
 * [NabContactRepository] over the native address book; lookups run on the IO dispatcher.
 */
class NabContactRepositoryImpl @Inject constructor(
    private val nabContactProvider: NabContactProvider,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : NabContactRepository {

    override suspend fun isContact(e164Address: String): Boolean =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // Any match counts, starred or not; an unreadable address book yields an empty list
            // and so false.
            nabContactProvider.queryStarredFlags(e164Address).isNotEmpty()
        }

    override suspend fun isStarredContact(e164Address: String): Boolean =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // For example, flags [false, true] give true.
            nabContactProvider.queryStarredFlags(e164Address).any { it }
        }
}
