package com.galvidex.textfree.call.contacts.runnable

import com.galvidex.textfree.call.contacts.data.repository.LocalNabContactRepository
import javax.inject.Inject

/**
 * Class compares blocked contact addresses downloaded from backend and address that have been
 * blocked/unblocked in NAB. Database is synchronized based on those sets.
 */
open class NabContactsAddressBlockStatusUpdater @Inject constructor(
    private val localNabContactRepository: LocalNabContactRepository
) {

    open suspend operator fun invoke(blockedContacts: List<String>): Boolean {
        // toSet drops duplicates. Example: backend {a, b}, local {b, c}: a is blocked, c is
        // unblocked, b is untouched.
        val blockedContactsFromNab = blockedContacts.toSet()
        val currentlyBlockedContacts = getCurrentlyBlockedAddresses()

        val contactsToBlock = (blockedContactsFromNab - currentlyBlockedContacts).toList()
        val contactsToUnblock = (currentlyBlockedContacts - blockedContactsFromNab).toList()

        val shouldNotifyContactsBlock = markAsBlocked(contactsToBlock)

        val shouldNotifyContactsUnblock = markAsUnblocked(contactsToUnblock)

        // An empty backend list unblocks every locally blocked address.
        return shouldNotifyContactsBlock || shouldNotifyContactsUnblock
    }


    protected open suspend fun getCurrentlyBlockedAddresses(): Set<String> {
        return localNabContactRepository.getBlockedContactAddresses().toSet()
    }

    /**
     *  Return true if any contacts were modified
     */
    protected open suspend fun markAsBlocked(addresses: List<String>): Boolean {
        if (addresses.isEmpty()) {
            return false
        }

        // The count of updated rows; zero, such as when no local contact has these addresses,
        // means no notification.
        return localNabContactRepository.updateBlockedStatus(addresses, true) > 0

    }

    /**
     *  Return true if any contacts were modified
     */
    protected open suspend fun markAsUnblocked(addresses: List<String>): Boolean {
        if (addresses.isEmpty()) {
            return false
        }

        return localNabContactRepository.updateBlockedStatus(addresses, false) > 0
    }
}
