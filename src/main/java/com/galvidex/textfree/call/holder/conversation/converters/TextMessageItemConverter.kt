/*
 * Turns a CommunicationItem into a TextMessageUIModel for the chat screen. It builds the text
 * model with both previous-item flags false. It then adds attribution info for the CONVERSATION
 * source and an exclamation-mark flag from ErrorSendingConverter. A MediaComponentModel is filled
 * from that same text model.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import app.chat.model.MediaComponentModel
import app.chat.model.TextMessageUIModel
import app.conversation2.CommunicationItem
import com.galvidex.textfree.call.util.helpers.AttributionInfoProvider
import com.galvidex.textfree.call.util.helpers.AttributionSource
import javax.inject.Inject

class TextMessageItemConverter @Inject constructor(
    private val attributionProvider: AttributionInfoProvider,
    private val errorSendingConverter: ErrorSendingConverter,
    private val textConversationItemConverter: TextConversationItemConverter
) {

    fun convert(item: CommunicationItem): TextMessageUIModel {
        // With both flags false, the nested UI model always asks for a time separator.
        val model = textConversationItemConverter.convert(
            item,
            hasSameDayPreviousItem = false,
            previousMessageOfSameType = false
        )
        return TextMessageUIModel(
            attributionInfo = attributionProvider.getInfoForMessage(
                model.messageType,
                AttributionSource.CONVERSATION
            ),
            isExclamationMarkVisible = errorSendingConverter.isErrorState(item.messageState),
            textItemModel = model,
            mediaComponentModel = MediaComponentModel(
                model.mediaUrlPath, model.itemMediaType, model.conversationItemId,
                model.localMediaPath, model.messageState, model.messageType
            )
        )
    }
}
