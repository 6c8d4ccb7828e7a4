package com.galvidex.textfree.call.verificationcode.data.converters

import com.galvidex.pingerrestrequest.communications.model.GetVerificationCodesResponse
import items.VerificationCodeCommunicationItem
import javax.inject.Inject
import app.network.error.RequestError

/**
 * Converter used to convert the successful get verification codes response into verification code
 * communications to be used by repositories.
 */
class VerificationCodeResponseSuccessConverter @Inject constructor() {

    /**
     * Converts the successful response to the list of verification code communications.
     */
    fun convert(response: RequestError?): List<VerificationCodeCommunicationItem> = if (response is GetVerificationCodesResponse) {
        // Each communication keeps its id, and its text becomes the unmasked body.
        response.data.communications.map {
            VerificationCodeCommunicationItem(
                id = it.id,
                unmaskedBody = it.text
            )
        }
    } else {
        // Any other response type gives an empty list, and the repository still wraps it as a
        // Success.
        emptyList()
    }
}
