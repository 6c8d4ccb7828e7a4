/*
 * Reads call id, phone, suggested name and caller type from a push Bundle, each defaulting to an
 * empty string when absent. A spam verdict is computed and, when true, the serialized extras go to
 * the spam use case. Metadata stored for the call id is then patched, or created when none exists,
 * and written back.
 */
package com.galvidex.textfree.call.push.handlers

import android.os.Bundle
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider
import com.galvidex.textfree.call.push.PushHandler
import com.galvidex.textfree.call.spam.HandleVOIPIncomingSpamCallUseCase
import com.galvidex.textfree.call.util.helpers.PayloadParser
import com.galvidex.textfree.call.util.string.StringConverter
import javax.inject.Inject
import parsing.BooleanParser
import callmetadata.IncomingCallMetadataRepo as IncomingCallMetadataRepository
import incoming.SuggestedCallerType as CallerType
import incoming.IncomingCallMetadata

/**
 * Handler for SICN push messages. Reports spam calls when spam detection is enabled and stores
 * the caller metadata of the incoming call.
 */
open class SICNPushHandler @Inject constructor(
    val spamConfigurationProvider: SpamConfigurationProvider,
    val payloadParser: PayloadParser,
    val handleVOIPIncomingSpamCallUseCase: HandleVOIPIncomingSpamCallUseCase,
    private val stringConverter: StringConverter,
    private val incomingCallMetadataRepo: IncomingCallMetadataRepository
) : PushHandler {

    override suspend fun execute(extras: Bundle) {
        val callId = extras.getString(CALL_ID_KEY, "")

        // All three checks must pass, and short-circuiting skips reading the payload value when
        // recognition is disabled or the key is missing.
        val isSpam = spamConfigurationProvider.isSpamRecognitionEnabled() && extras.containsKey(IS_SPAM_KEY)
                && BooleanParser.parse(extras[IS_SPAM_KEY]?.toString())

        val phone = extras.getString(PHONE_KEY, "")

        val name = extras.getString(SUGGESTED_NAME_KEY, "")

        val callerType = extras.getString(SUGGESTED_CALLER_TYPE_KEY, "")

        if (isSpam) {
            val customParams = stringConverter.bundleToString(extras)
            handleVOIPIncomingSpamCallUseCase(customParams, phone, callId)
        }

        val incomingCallMetadata = incomingCallMetadataRepo.get(callId)

        // Suggested status depends only on a non-blank name, so a name of "  " yields isSuggested
        // false while still being stored as contactName.
        val hasName = name.isNotBlank()
        val parsedCallerType = CallerType.fromValue(callerType)

        // An existing record keeps its other fields, such as the original phone number; only the
        // spam, name and caller-type fields are overwritten.
        val newMetadata = incomingCallMetadata?.copy(
            isSpam = isSpam,
            contactName = name,
            isSuggested = hasName,
            suggestedCallerType = parsedCallerType,
        ) ?: IncomingCallMetadata(
            callId = callId,
            phoneNumberE164 = phone,
            isSpam = isSpam,
            contactName = name,
            isSuggested = hasName,
            suggestedCallerType = parsedCallerType,
        )
        incomingCallMetadataRepo.addOrReplace(newMetadata)
    }

    /**
     * Bundle keys read from the push payload.
     */
    companion object {
        private const val CALL_ID_KEY = "callId"
        private const val IS_SPAM_KEY = "isSpamRisk"
        private const val PHONE_KEY = "phone"
        private const val SUGGESTED_NAME_KEY = "suggestedName"
        private const val SUGGESTED_CALLER_TYPE_KEY = "suggestedCallerType"
    }
}
