/*
 * Reads the repository's contact count, either by suspending or by blocking the calling thread.
 */
package com.galvidex.textfree.call.contacts.domain.usecase

import contacts.data.ContactRepository
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

class GetFavoriteContactsCount @Inject constructor(private val contactRepository: ContactRepository) {

    suspend fun countFavorites(): Int = contactRepository.getContactCount()

    /**
     * Blocks the current thread until the suspending count returns.
     */
    fun invokeBlocking(): Int = runBlocking { countFavorites() }
}
