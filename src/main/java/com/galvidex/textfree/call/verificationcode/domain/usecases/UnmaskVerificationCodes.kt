package com.galvidex.textfree.call.verificationcode.domain.usecases

import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.verificationcode.VerificationCodeLogger
import communications.ConversationItemDao
import app.conversation2.ConversationItemId
import app.conversation2.MessageType2
import app.conversation2.VerificationCodeConversationItem
import java.util.logging.Level
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import app.communications2.CommunicationDataSource
import app.result.Result

/**
 * Use case used to unmask verification codes.
 */
class UnmaskVerificationCodes @Inject constructor(
    private val communicationsRepository: ConversationItemDao,
    private val verificationCodeCommunicationsRepository: CommunicationDataSource,
    private val verificationCodeLogger: VerificationCodeLogger,
    private val requestService: RequestService,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * Executes the use case which fetches the masked verification code texts and unmasks them.
     */
    suspend operator fun invoke() = withContext(ioDispatcher) {
        // Only rows still stored as MASKED_VERIFICATION_CODE are picked up.
        val maskedCodes = communicationsRepository.getMessagesByType(messageType = MessageType2.MASKED_VERIFICATION_CODE)

        // Returning early means no request is sent when there are no ids.
        if (maskedCodes.isEmpty()) {
            verificationCodeLogger.log(Level.INFO, "No verification codes to unmask")
            return@withContext
        }

        verificationCodeLogger.log(Level.INFO, "Started unmasking codes, found ${maskedCodes.size} communicationIds")

        // Unmask in batches of at most 1000 ids per request
        maskedCodes.chunked(1000).forEach { unmask(it) }
    }

    /**
     * Fetches one batch of unmasked texts and stores them as UNMASKED_VERIFICATION_CODE items.
     */
    private suspend fun unmask(partialCommunicationIds: List<ConversationItemId>) {
        // Keyed by server external id, so a duplicate id is requested once and keeps the last
        // local id. A row without a server external id cannot be requested and is skipped.
        val items = mutableMapOf<String, Int?>()
        partialCommunicationIds.forEach {
            items[it.serverExternalId ?: return@forEach] = it.localId
        }

        // Each batch is fetched on its own; a failed batch is logged and the next batches still
        // run.
        when (val result = verificationCodeCommunicationsRepository.fetchCommunications(items.keys.toList())) {
            is Result.Success -> {
                // The local id is found from the returned id; a returned id that was not requested
                // gets a null id.
                val conversationItems = result.data.map { codeCommunication ->
                    VerificationCodeConversationItem(
                        localId = items[codeCommunication.id],
                        serverExternalId = codeCommunication.id,
                        messageText = codeCommunication.unmaskedBody,
                        messageType = MessageType2.UNMASKED_VERIFICATION_CODE.value
                    )
                }

                val updatedRows = communicationsRepository.countVerificationCodeItems(conversationItems)
                // Message 3021 is sent only when the count is above zero, e.g. a count of 0 sends
                // nothing.
                if (updatedRows > 0) {
                    requestService.sendMessage(3021)
                }

                verificationCodeLogger.log(Level.INFO, "Unmasked $updatedRows verification codes")
            }

            is Result.Error -> {
                verificationCodeLogger.log(Level.INFO, "Unmasking failed because: ${result.message}")
            }
        }
    }
}
