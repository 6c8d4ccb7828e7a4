/*
 * Queues jobs to block contacts, unblock contacts and fetch the blocked list on the single-thread
 * ContactBlockHandlerExecutor through PingerLimitedJobHandler. Block and unblock build a new
 * runnable around the given addresses on each call, and the two differ only in isBlockOperation.
 */
package com.galvidex.textfree.call.contacts

import config.BuildConfig
import debug.Preconditions
import com.galvidex.textfree.call.contacts.runnable.ContactBlockUnblockRunnable as ContactBlockStatusRunnable
import com.galvidex.textfree.call.contacts.runnable.GetBlockedContactsRunnable
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.validation.ValidationUtils
import contacts.data.ContactRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * As a singleton, this handler is shared by all callers, so they all feed one executor queue.
 */
@Singleton
class ContactBlockingHandler @Inject constructor(
    singleThreadExecutorService: ContactBlockHandlerExecutor,
    private val validationUtils: ValidationUtils,
    private val networkUtils: NetworkUtils,
    private val nabContactRepository: ContactRepository,
    private val getBlockedContactsRunnable: GetBlockedContactsRunnable
) : PingerLimitedJobHandler(singleThreadExecutorService) {

    companion object {}

    fun blockContacts(contactAddressList: List<String>) {
        Preconditions.checkArgument(
            BuildConfig.DEBUG && contactAddressList.isNotEmpty(),
            "Cannot block a list of empty addresses"
        )
        // Each call builds its own runnable, which gets the shared validation, network and contact
        // repository dependencies.
        enqueue(
            ContactBlockStatusRunnable(
                contactAddressList = contactAddressList,
                isBlockOperation = true,
                validationUtils = validationUtils,
                networkUtils = networkUtils,
                nabContactRepository = nabContactRepository
            )
        )
    }

    /**
     * Enqueues the same injected runnable instance every time rather than a new one, so repeated
     * calls submit one object.
     */
    fun fetchBlockedContacts() {
        enqueue(getBlockedContactsRunnable)
    }

    fun unblockContacts(contactAddressList: List<String>) {
        Preconditions.checkArgument(
            BuildConfig.DEBUG && contactAddressList.isNotEmpty(),
            "Cannot unblock a list of empty addresses"
        )
        // isBlockOperation false is the only difference from blockContacts.
        enqueue(
            ContactBlockStatusRunnable(
                contactAddressList = contactAddressList,
                isBlockOperation = false,
                validationUtils = validationUtils,
                networkUtils = networkUtils,
                nabContactRepository = nabContactRepository
            )
        )
    }
}
