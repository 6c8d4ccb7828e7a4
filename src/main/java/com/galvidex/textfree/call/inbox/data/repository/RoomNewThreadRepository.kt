/*
 * Looks up a single thread by its E.164 phone number. The DAO query runs on the injected IO
 * dispatcher, and any row found is converted to a domain Thread by NewThreadConverter.
 */
package com.galvidex.textfree.call.inbox.data.repository

import com.galvidex.textfree.call.inbox.converters.NewThreadConverter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier as IoDispatcher
import toothpick.InjectConstructor
import up.Thread
import database.ThreadDao
import inbox.ThreadRepository

/**
 * Implementation of [ThreadRepository], using [ThreadDao].
 */
@InjectConstructor
class RoomNewThreadRepository(
    private val newThreadDao: ThreadDao,
    private val newThreadConverter: NewThreadConverter,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) : ThreadRepository {
    /**
     * withContext moves the DAO call onto the IO dispatcher and resumes the caller with the
     * result.
     */
    override suspend fun get(phoneNumberE164: String): Thread? = withContext(ioDispatcher) {
        val threadEntity = newThreadDao.getThread(phoneNumberE164)
        // When no row matches the number, the conversion is skipped and null is returned.
        threadEntity?.let { newThreadConverter.toThread(it) }
    }
}
