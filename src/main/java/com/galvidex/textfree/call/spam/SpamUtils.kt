package com.galvidex.textfree.call.spam

import callmetadata.IncomingCallMetadataRepo
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import javax.inject.Inject

class SpamUtils @Inject constructor(
    private val spamConfigurationProvider: SpamConfigurationProvider,
    private val incomingCallMetadataRepo: IncomingCallMetadataRepo
) {
    /**
     * Returns whether the spam indication for the passed callId should be shown.
     * This method takes user settings and other considerations into account.
     */
    suspend fun shouldDisplaySpamForCallId(callId: String?, contact: ContactItem?): Boolean {
        // A null callId result or missing metadata counts as not spam.
        val isSpam = callId?.let { incomingCallMetadataRepo.get(it) }?.isSpam ?: false
        // True only for a NabContact whose nativeContactId is 0. A null contact or any other
        // ContactItem gives false, so no spam is shown.
        val isFreeNativeContact = (contact as? NabContact)?.nativeContactId == 0L
        return spamConfigurationProvider.isSpamRecognitionEnabled() &&
                isSpam &&
                isFreeNativeContact
    }
}
