package com.galvidex.textfree.call.tasks

import contacts.data.ContactRepository
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * Marks a number as a favorite contact, blocking until the repository has finished.
 */
class MarkAsFavoriteWrapper @Inject constructor(
    private val contactRepository: ContactRepository,
) {
    /**
     * Blocks the calling thread until the repository call returns.
     */
    fun setFavorite(addressE164: String?, contactId: Long, isFavorite: Boolean): Boolean =
        runBlocking {
            // A null address is passed to the repository as an empty string rather than rejected.
            contactRepository.setFavorite(addressE164.orEmpty(), contactId, isFavorite)
        }
}
