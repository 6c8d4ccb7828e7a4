/*
 * Implements the block-number repository by passing each list of E.164 addresses straight to the
 * injected ContactBlockingHandler, to block or unblock them, with no filtering of its own.
 */
package com.galvidex.textfree.call.contacts.data.repository

import com.galvidex.textfree.call.contacts.ContactBlockingHandler
import contacts.data.LocalBlockNumberRepository
import javax.inject.Inject

class LocalBlockNumberRepositoryImpl @Inject constructor(
    private val blockingHandler: ContactBlockingHandler
) : LocalBlockNumberRepository {

    override fun block(addressesE164: List<String>) = blockingHandler.blockContacts(addressesE164)

    override fun unblock(addressesE164: List<String>) = blockingHandler.unblockContacts(addressesE164)
}
