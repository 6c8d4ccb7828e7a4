/*
 * Metadata transform that returns a copy with pendingReset set to false.
 */
package com.galvidex.textfree.call.communications

import app.conversation2.AccountCommunicationsMetadata

internal object CommunicationsReset : (AccountCommunicationsMetadata) -> AccountCommunicationsMetadata {

    override fun invoke(it: AccountCommunicationsMetadata) = it.copy(pendingReset = false)

}
