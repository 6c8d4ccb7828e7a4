/*
 * Metadata transform that returns a copy with communicationsSince replaced by the nextSince value
 * of the response given at construction.
 */
package com.galvidex.textfree.call.communications

import app.conversation2.AccountCommunicationsMetadata
import com.galvidex.pingerrestrequest.communications.model.GetCommunicationsObject

internal class NextSinceUpdate(private val getComResponse: GetCommunicationsObject) : (AccountCommunicationsMetadata) -> AccountCommunicationsMetadata {

    override fun invoke(it: AccountCommunicationsMetadata) = it.copy(communicationsSince = getComResponse.nextSince)

}
