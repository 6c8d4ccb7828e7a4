/*
 * Derives a message id from a push's data bundle, using a different bundle key depending on the
 * push's feature code.
 */
package com.galvidex.textfree.call.util.helpers

import android.os.Bundle
import com.galvidex.textfree.call.push.PushFeatureCode
import javax.inject.Inject

class FCMMessageIdExtractor @Inject constructor() {

    /**
     * Returns null for an unknown code, a null bundle, or a feature not listed. Call features put
     * the feature code in front of the call id, so code "C" with callId "42" gives "C42", and they
     * give null when there is no call id. Test pushes fall back to "".
     */
    fun extractMessageId(data: Bundle?, featureCode: String?): String? {
        val feature = PushFeatureCode.findByCode(featureCode)
        if (feature != null && data != null) {
            return when (feature) {
                PushFeatureCode.INCOMING_MESSAGE -> data.getString("messageId")
                PushFeatureCode.END_OF_CALL,
                PushFeatureCode.MISSED_CALL,
                PushFeatureCode.INCOMING_CALL,
                PushFeatureCode.SIDELINE_INCOMING_CALL_NAME -> {
                    val callId = data.getString("callId", null)
                    if (callId != null) {
                        return "${feature.code}$callId"
                    } else {
                        null
                    }
                }
                PushFeatureCode.VOICEMAIL_RECEIPT -> data.getString("vmId")
                PushFeatureCode.TEST_PUSH_NOTIFICATION -> data.getString("message", "")
                else -> null
            }
        }
        return null
    }
}
