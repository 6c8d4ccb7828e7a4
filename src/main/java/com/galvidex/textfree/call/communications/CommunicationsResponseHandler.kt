/*
 * Sorts a batch of downloaded communication objects into lists by kind, then applies those lists
 * to local storage in a fixed order. handleCommunicationsGetNetworkResponse takes one page of a
 * server response and passes its communications to handleDownloadedCommunications with
 * notifications allowed. It then stores the page's nextSince on the account metadata for the next
 * request. handleDownloadedCommunications converts each object and files it by type, direction and
 * deletion status; along the way it may rewrite group message text or log a spam call. It then
 * hands every list to the private handler, which clears the first-fetch flag, refreshes blocked
 * contacts, processes voicemail and audio, upserts messages, deletes removed items, updates system
 * messages and sends request 2089, with stopwatch splits between steps.
 */
package com.galvidex.textfree.call.communications

import app.account.Account2 as Account
import app.communications.GetSinceCommunicationsRequest
import app.timing.Stopwatch
import app.timing.StopwatchFactory
import com.galvidex.common.messaging.RequestService
import com.galvidex.permissions.PermissionChecker
import com.galvidex.pingerrestrequest.communications.model.CommunicationObject
import com.galvidex.pingerrestrequest.communications.model.GetCommunicationsResponse
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.communications.refresh.CommunicationObjectToConversationItemConverter
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider
import com.galvidex.textfree.call.contacts.ContactBlockingHandler
import com.galvidex.textfree.call.contacts.domain.usecase.GetContact
import com.galvidex.textfree.call.conversation.domain.usecases.UpdateOrInsertConversationItemsUseCase
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.logging.JSONEventLogger
import com.galvidex.textfree.call.spam.dal.SpamCacheHistory
import com.galvidex.textfree.call.util.PstnRedirectManager
import com.galvidex.textfree.call.util.communication.CommunicationsTimingAgregator
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import communications.AccountDao
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * Holds only injected collaborators and no mutable fields of its own, so each call's outcome comes
 * from its arguments and the stores it reads.
 */
class CommunicationsResponseHandler @Inject constructor(
    private val timingLoggerProvider: StopwatchFactory,
    private val systemMessagesUpdater: SystemMessagesUpdater,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val textfreeGateway: TextfreeGateway,
    private val contactBlockingHandler: ContactBlockingHandler,
    private val requestService: RequestService,
    private val communicationObjectToConversationItemConverter: CommunicationObjectToConversationItemConverter,
    private val voicemailMessagesHandler: VoicemailMessagesHandler,
    private val audioMessagesHandler: AudioMessagesHandler,
    private val fcmRegistrationChecker: FcmRegistrationChecker,
    private val jsonEventLogger: JSONEventLogger,
    private val pstnRedirectManager: PstnRedirectManager,
    private val permissionChecker: PermissionChecker,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val getContact: GetContact,
    private val spamCacheHistory: SpamCacheHistory,
    private val spamConfigurationProvider: SpamConfigurationProvider,
    private val updateOrInsertConversationItemsUseCase: UpdateOrInsertConversationItemsUseCase,
    private val accountCommunicationsMetadataRepository: AccountDao,
    private val timingAggregator: CommunicationsTimingAgregator,
    private val mediaUtils: MediaUtils
) {
    /**
     * Applies lists that are already sorted. Deleted messages, calls and voicemails arrive only in
     * deletedItems, so they never reach the upsert.
     */
    private suspend fun handleGetCommunicationsResponse(
        sentMessages: List<ConversationItem>,
        receivedMessages: List<ConversationItem>,
        calls: List<ConversationItem>,
        voicemails: List<ConversationItem>,
        audioMessageItems: List<ConversationItem>,
        systemMessages: List<ConversationItem>,
        deletedSystemMessages: List<ConversationItem>,
        deletedItems: List<ConversationItem>,
        shouldCheckReceivedMessages: Boolean,
        shouldShowNotifications: Boolean,
        account: Account
    ) {
        // A new stopwatch is created on each call, separate from the one the network path passes
        // in.
        val timingLogger = timingLoggerProvider.create("communications-performance", "handling")
        val accountMetadata = accountCommunicationsMetadataRepository.getAccount(account.id)
        // isNotFirst is false only when metadata exists and its flag is true; missing metadata
        // counts as not first.
        val isNotFirst = accountMetadata?.isFirstGetCommunications != true
        if(accountMetadata?.isFirstGetCommunications == true) {
            // The flag is cleared right away, so only one batch per account is handled as the
            // first fetch, and later pages of the same sync count as not first.
            accountCommunicationsMetadataRepository.updateAccount(account.id) { it.copy(isFirstGetCommunications = false) }
        }

        // update messages
        val allMessages = mutableListOf<ConversationItem>().apply {
            addAll(calls)
            addAll(receivedMessages)
            addAll(sentMessages)
            addAll(voicemails)
        }

        // Blocked contacts are fetched before the upsert, which comes later in this method.
        contactBlockingHandler.fetchBlockedContacts()

        voicemailMessagesHandler.handleVoicemailMessages(voicemails, isNotTheFirstCommunicationsGet = isNotFirst)
        audioMessagesHandler.handleAudioMessages(audioMessageItems)
        timingLogger.split("handled ${voicemails.size} voicemails")

        if (shouldCheckReceivedMessages) {
            // Only received messages are passed here, never sent ones or calls.
            fcmRegistrationChecker.checkFcmRegistration(receivedMessages)
        }

        if (allMessages.isNotEmpty()) {
            // Notifications need both flags, so a first fetch never notifies: isNotFirst false
            // with shouldShowNotifications true still passes false.
            updateOrInsertConversationItemsUseCase(allMessages, isNotFirst, isNotFirst && shouldShowNotifications, account)
        }
        timingLogger.split("added ${allMessages.size} messages")

        // remove deleted items
        if (deletedItems.isNotEmpty()) {
            // Deletions run after the upsert, so an item that appears in both lists of one batch
            // ends up removed.
            textfreeGateway.deleteConversationItemsFromServer(deletedItems)
            timingLogger.split("deleted ${deletedItems.size} items")
        }
        systemMessagesUpdater.update(systemMessages, deletedSystemMessages)
        timingLogger.split("handled ${systemMessages.size} system messages, ${deletedSystemMessages.size} deleted system messages")

        // Request 2089 is sent even when every list was empty, and it is sent before the stopwatch
        // stops.
        requestService.sendMessage(2089)
        timingLogger.stop()
    }

    /**
     * This method will handle the network response and process the communications.
     *
     */
    suspend fun handleCommunicationsGetNetworkResponse(
        response: GetCommunicationsResponse,
        shouldCheckReceivedMessages: Boolean,
        timingLogger: Stopwatch,
        account: Account
    ) {
        val data = response.data
        // The logged size is read from response.data, the same object held in data.
        timingLogger.split("received ${response.data.communications.size} items")

        // handle response to process data to domain models
        handleDownloadedCommunications(
            data.communications,
            shouldCheckReceivedMessages,
            true,
            account,
        )

        // update data for next iteration
        accountCommunicationsMetadataRepository.updateAccount(account.id) { it.copy(communicationsSince = data.nextSince) }
        // The since value was written only after handling returned, so an exception from handling
        // leaves the stored since unchanged and the same page can be requested again.
        timingLogger.split("handled ${response.data.communications.size} items")
        // The passed stopwatch keeps running until a page reports no more communications; only
        // then is it stopped and added to the aggregate.
        if (!response.data.moreCommunicationsAvailable) {
            timingLogger.stop()
            timingAggregator.aggregate(timingLogger)
        }
    }

    /**
     * Callers choose whether notifications are allowed. The network path always passes true, but a
     * first fetch still suppresses them downstream.
     */
    suspend fun handleDownloadedCommunications(
        communications: List<CommunicationObject>,
        shouldCheckReceivedMessages: Boolean,
        shouldShowNotifications: Boolean,
        account: Account
    ) {
        val sentMessages = mutableListOf<ConversationItem>()
        val receivedMessages = mutableListOf<ConversationItem>()
        val calls = mutableListOf<ConversationItem>()
        val voicemails = mutableListOf<ConversationItem>()
        val systemMessages = mutableListOf<ConversationItem>()
        val deletedSystemMessages = mutableListOf<ConversationItem>()
        val deletedItems = mutableListOf<ConversationItem>()
        val audioMessageItems = mutableListOf<ConversationItem>()
        // Each object is converted once. A type outside the four handled values falls through the
        // when and is dropped silently.
        communications.forEach { communicationObject ->
            val isOutgoing = communicationObject.direction == "out"
            // A message counts as a group message when it has more than one recipient.
            val isGroupMessage = communicationObject.to.size > 1
            val isDeleted = communicationObject.myStatus == "DELETED"
            val item = communicationObjectToConversationItemConverter.convert(communicationObject)
            when (communicationObject.type) {
                "message" -> {
                    val senderName = communicationObject.from?.attribution?.name
                    val mediaLink = item.mediaUrl
                    // An audio item is added here and also to the deleted, sent or received list
                    // below, so even a deleted audio message goes to the audio handler.
                    if (!mediaLink.isNullOrEmpty() && mediaUtils.isAudio(mediaLink)) {
                        audioMessageItems.add(item)
                    }
                    // prefix incoming group messages with the sender's name
                    if (isGroupMessage && !isOutgoing) {
                        val contactName =
                            if (senderName.isNullOrEmpty()) phoneNumberFormatter.formatPhoneNumber(
                                communicationObject.from?.tn
                            ) else senderName
                        val prefix = "$contactName: "

                        val messageText = item.messageText
                        item.messageText = if (messageText != null) {
                            prefix + messageText
                        } else {
                            prefix
                        }
                    }

                    if (isDeleted) {
                        deletedItems.add(item)
                    } else {
                        if (isOutgoing) sentMessages.add(item) else receivedMessages.add(item)
                    }
                }
                "voicemail" -> {
                    item.method = 4
                    var vmTranscription: ConversationItem? = null
                    val messageText = item.messageText
                    // A transcription item is derived only when the text is non-empty. It is added
                    // to the same list just before the voicemail item itself.
                    if(!messageText.isNullOrEmpty()) {
                        vmTranscription = voicemailMessagesHandler.toVoicemailMessage(item)
                    }
                    if (isDeleted) {
                        vmTranscription?.let {deletedItems.add(it)}
                        deletedItems.add(item)
                    } else {
                        vmTranscription?.let {voicemails.add(it)}
                        voicemails.add(item)
                    }
                }
                "call" -> {
                    // A call counts as connected only when its duration is above zero, so a
                    // zero-length call is logged as Missed below.
                    item.isConnected = item.duration > 0
                    item.method = 3
                    if (isDeleted) {
                        deletedItems.add(item)
                    } else {
                        calls.add(item)
                        val callId = communicationObject.callId
                        // All five conditions must hold. The spam cache is checked last, so it is
                        // queried only for incoming, flagged calls that have an id while the test
                        // is enabled.
                        if (spamConfigurationProvider.isSpotSpamTestEnabled() && callId != null && !isOutgoing && item.isSpamRisk && spamCacheHistory.isCallIdRemembered(callId)) {
                            val callDuration = item.duration
                            val answered = item.isConnected
                            val answeredString = if (answered) "Answered" else "Missed"
                            val standarizedPhoneNumber = phoneNumberHelper.normalizeForComparison(item.address)
                            // The result is "Denied" without any contacts permission, "Contact"
                            // when a lookup of the normalized number finds a match, and "Spam"
                            // otherwise.
                            val contactFilter = if (!permissionChecker.hasAnyGranted("android.permission-group.CONTACTS")) {
                                "Denied"
                            } else if (runBlocking { getContact.findContact(standarizedPhoneNumber.orEmpty()) } != null) {
                                "Contact"
                            } else {
                                "Spam"
                            }
                            // The transport label depends only on whether wifi calling is enabled
                            // for this account.
                            val callType = if(pstnRedirectManager.isWifiCallingEnabled(account))"VOIP" else "PSTN"
                            jsonEventLogger.logSpamCallEnd(
                                pstnOrVoip = callType,
                                callType = contactFilter,
                                answerStatus = answeredString,
                                duration = callDuration,
                            )
                            // Forgetting the id means the same call is not logged again if a later
                            // fetch returns it.
                            spamCacheHistory.forgetCallId(callId)
                        }
                    }
                }

                "systemMessage" -> {
                    // Deleted system messages are kept separate so the updater can remove them,
                    // rather than joining the general deletedItems list.
                    if (isDeleted) {
                        deletedSystemMessages.add(item)
                    } else {
                        systemMessages.add(item)
                    }
                }
            }
        }
        // process the sorted items
        handleGetCommunicationsResponse(
            sentMessages = sentMessages,
            receivedMessages = receivedMessages,
            calls = calls,
            voicemails = voicemails,
            systemMessages = systemMessages,
            deletedSystemMessages = deletedSystemMessages,
            deletedItems = deletedItems,
            shouldCheckReceivedMessages = shouldCheckReceivedMessages,
            shouldShowNotifications = shouldShowNotifications,
            account = account,
            audioMessageItems = audioMessageItems
        )
    }

    /**
     * Verify if the next since is the expected one and if it has more communications available.
     */
    fun hasMoreCommunicationsForSince(response: GetCommunicationsResponse): Boolean {
        // True only when the request was a since request, its since equals nextSince, and more
        // data is flagged. For any other request type the cast yields null, so the result is true
        // only if nextSince is also null.
        return response.data.nextSince == (response.request as? GetSinceCommunicationsRequest)?.since && response.data.moreCommunicationsAvailable
    }
}
