package com.galvidex.textfree.call.calling.viewmodel

import app.calls.UserCallDetails
import app.calls.VoipCallArgs
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import incoming.IncomingCallMetadata

/**
 * This sealed class is used to represent different user intents in the calling module.
 *
 * @see AbstractCallViewModel
 */
sealed class CallIntent {

    /**
     * [CallIntent] to notify loading of the active call view.
     */
    data class LoadActiveCall(val voipCallArgs: VoipCallArgs) : CallIntent()

    /**
     * [CallIntent] to notify loading of the incoming call view.
     */
    data class LoadIncomingCall(val voipCallArgs: VoipCallArgs) : CallIntent()

    /**
     * [CallIntent] to register to the incoming call metadata.
     */
    data class RegisterToCallMetadataCache(val lastCallId: String?) : CallIntent()

    /**
     * [CallIntent] to notify the incoming call metadata.
     */
    data class UpdateIncomingCallDetails(
        val incomingCallMetadata: IncomingCallMetadata?
    ) : CallIntent()

    /**
     * [CallIntent] to show the call data.
     */
    data class ShowCallData(
        val contact: ContactItem,
        val userCallDetails: UserCallDetails
    ) : CallIntent()

    /**
     * [CallIntent] to notify that the contact behind [phoneNumber] was changed.
     *
     * @property lastCallId optional id of the last call.
     */
    data class UpdateContact(val phoneNumber: String, val lastCallId: String?): CallIntent()

}
