/*
 * Turns an incoming-message push into a conversation item stored for the right account, then
 * triggers a communications refresh. execute uses the fc2 feature code to choose the steps. An
 * ordinary message is inserted and then refreshed. A FLAGSHIP_GROUP message is only refreshed, so
 * the sync brings it in. A FLAGSHIP_GROUP_SYSTEM push does neither. Inserting resolves the
 * account, builds the item from the bundle, and takes the message text from either "message" or
 * the JSON in "fullMessage".
 */
package com.galvidex.textfree.call.push.handlers

import android.os.Bundle
import account.api.AccountRepository
import app.messaging2.CommunicationsRefresher
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.communications.PingerCommunicationParseHelper
import com.galvidex.textfree.call.conversation.domain.usecases.UpdateOrInsertConversationItemsUseCase
import com.galvidex.textfree.call.push.PushFeatureCode
import com.galvidex.textfree.call.push.PushHandler
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.helpers.PushPayloadParser
import com.galvidex.utilities.AddressUtils
import java.util.logging.Level
import javax.inject.Inject
import kotlinx.coroutines.withContext
import app.account.Account2 as AccountEntity
import parsing.BooleanParser
import org.json.JSONException
import org.json.JSONObject
import debug.Assertions
import config.BuildConfig
import logging.Logger2

/**
 * Handles incoming message push notification.
 *
 */
class IncomingMessagePushHandler @Inject constructor(
    private val addressUtils: AddressUtils,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val pingerLogger: PingerLogger,
    private val pushPayloadParser: PushPayloadParser,
    private val communicationParseHelper: PingerCommunicationParseHelper,
    private val updateOrInsertConversationItemsUseCase: UpdateOrInsertConversationItemsUseCase,
    private val accountRepository: AccountRepository,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private var communicationsAPI: CommunicationsRefresher
) : PushHandler {

    /**
     * Checks that a required push field is present and non-empty, reporting the field name and its
     * value through Assertions.
     */
    private fun validateFcmField(fieldData: String?, fieldName: String?) {
        Assertions.assertTrue(BuildConfig.DEBUG && fieldData != null && fieldData.isEmpty().not(),
            "the fcm field: $fieldName has invalid data: $fieldData"
        )
    }

    /**
     * Build an IncomingConversationItem from the push data
     */
    private fun buildConversationItem(extras: Bundle): ConversationItem? {
        // These are all raw strings from the push. A missing or non-numeric msTimestamp becomes
        // 0.0, which gives a timestamp of 0.
        val sid = extras.getString("sid")
        val sType = extras.getString("sType")
        val messageId = extras.getString("messageId")
        val msTimestamp: Double = extras.getString("msTimestamp")?.toDoubleOrNull() ?: 0.0
        val pictureUrl = extras.getString("pictureUrl")

        validateFcmField(sid, "sid")
        validateFcmField(sType, "sType")
        validateFcmField(messageId, "messageId")

        // The assertions above do not stop execution, so this check is what drops a push that
        // lacks any of sid, sType or messageId.
        if (sid.isNullOrEmpty() || sType.isNullOrEmpty() || messageId.isNullOrEmpty()) {
            return null
        }

        val incomingConversationItem = ConversationItem(
            1,
            1
        ).apply {
            // The address type is derived from the sType string and narrowed to a byte for the
            // entity field.
            addressType = addressUtils.getAddressType(sType).toByte()
            // The sender id is stored in international format, so it matches the address form used
            // elsewhere for the conversation.
            address = phoneNumberHelper.toInternationalFormat(sid)
            serverExternalId = messageId
            messageState = 5.toByte()
            // The push carries the timestamp in seconds
            timestamp = (msTimestamp * 1000).toLong()
            val fc2 = extras.getString("fc2")
            if (PushFeatureCode.findByCode(fc2) == PushFeatureCode.FLAGSHIP_GROUP) {
                setIsGroupItem(true)
            }
            // mediaUrl is set only for a non-empty URL, so a blank pictureUrl leaves the item's
            // default value in place.
            if (pictureUrl.isNullOrEmpty().not()) {
                mediaUrl = pictureUrl
            }
        }

        var messageText = extractMessageText(extras) ?: ""
        // The literal placeholder "picture message" is cleared when a picture URL exists, so only
        // the media is shown. Without a URL the placeholder is kept as the text.
        if ("picture message" == messageText && pictureUrl.isNullOrEmpty().not()) {
            messageText = ""
        }

        incomingConversationItem.messageText = messageText

        // Getting the Verification Code type from FCM
        if (pushPayloadParser.parseMessageType(extras) == "verificationCode") {
            // isMasked is null when the key is absent, so the helper can tell "not sent" apart
            // from an explicit false.
            val isMasked =
                if (extras.containsKey("isContentMasked")) {
                    BooleanParser.parse(extras.getString("isContentMasked"))
                } else null
            // The resolved type replaces the item's message type only for verificationCode pushes.
            // Other message types keep the default.
            val verificationCodeType = communicationParseHelper.resolveVerificationCodeType(isMasked)
            incomingConversationItem.messageType = verificationCodeType.value.toByte()
        }
        return incomingConversationItem
    }

    /**
     * Extracts the message text from the bundle
     */
    private fun extractMessageText(bundle: Bundle): String? {
        // The plain "message" field is the fallback. The JSON in "fullMessage" wins only when it
        // yields a different, non-empty messageText.
        val smsMessage = bundle.getString("message")
        var messageText: String? = smsMessage
        try {
            val fullMessage = bundle.getString("fullMessage")
            // Malformed JSON throws JSONException, which is logged below, and the plain message is
            // then used.
            val jsonObject = fullMessage?.let { JSONObject(it) }
            if (jsonObject != null) {
                // The null fallback makes a missing key return null, which the check below turns
                // back into smsMessage. For example, message "Hi" with {"messageText":"Hello
                // there"} gives "Hello there", and {} gives "Hi".
                messageText = jsonObject.optString("messageText", null)
            }
        } catch (e: JSONException) {
            pingerLogger.logThrowable(Level.WARNING, e)
        } catch (e: NullPointerException) {
            pingerLogger.logThrowable(Level.WARNING, e)
        }

        //use smsMessage in case messageText is null or empty or same as smsMessage
        if (messageText.isNullOrEmpty() || messageText == smsMessage) {
            messageText = smsMessage
        }

        return messageText
    }

    /**
     * Inserts the conversation from the push notification into the DB
     */
    private suspend fun insertConversationItem(accountId: String?, extras: Bundle) {
        // Find the active account but check for an account id to avoid unnecessary calls
        var account: AccountEntity? = null
        // The account from the push is looked up first. If it is not found, the code falls back to
        // the active account, and it returns silently when neither exists.
        if (accountId != null) {
            account = accountRepository.getAccount(accountId)
        }
        if (account == null) {
            //fail gracefully and use the active account
            account = accountRepository.getActiveAccount() ?: return
        }
        // Limited accounts never receive items from a push. The payload is logged and nothing is
        // written.
        if (account.isLimited) {
            Logger2.logWarning("Could not create conversation item from push payload $extras because account is limited")
            return
        }
        //save conversation
        val conversationItem = buildConversationItem(extras) ?: return
        // A single item is passed as a list. The false flag and the account are forwarded
        // unchanged to the use case.
        updateOrInsertConversationItemsUseCase(
            listOf(conversationItem),
            false,
            account = account
        )
    }

    override suspend fun execute(extras: Bundle) {
        // Defaults to an empty string, so insertConversationItem never receives null.
        val accountId = extras.getString("accountId", "")
        val fc2 = extras.getString("fc2")
        val pushFeatureCode = PushFeatureCode.findByCode(fc2)
        // if group item, skip insertConversationItem and let `refreshCommunications()` sync it
        if (fc2 == null || pushFeatureCode == null || !(pushFeatureCode == PushFeatureCode.FLAGSHIP_GROUP || pushFeatureCode == PushFeatureCode.FLAGSHIP_GROUP_SYSTEM)) {
            // The database work runs on the IO dispatcher, and execute waits for it before the
            // refresh below.
            withContext(coroutineDispatcherProvider.ioDispatcher) {
                insertConversationItem(accountId, extras)
            }
        }

        //refresh communications if needed
        if (pushFeatureCode == null || pushFeatureCode != PushFeatureCode.FLAGSHIP_GROUP_SYSTEM) {
            // Runs for every feature code except FLAGSHIP_GROUP_SYSTEM, including pushes with no
            // or an unknown fc2. It runs after the insert, so the sync starts once the local item
            // is stored.
            communicationsAPI.refreshCommunications(runImmediatelyForRealTime = false)
        }
    }
}
