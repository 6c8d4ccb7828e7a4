/*
 * Builds the outgoing call event item from a communication entity, made up of a title string, a
 * formatted duration and the shared base model. As a Singleton whose only state is its injected
 * dependencies, one instance serves every conversion.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import com.galvidex.textfree.R
import com.galvidex.utilities.date.PingerDateUtils
import javax.inject.Inject
import javax.inject.Singleton
import communication.CommunicationItemEntity
import strings.CallEventModel
import conversationitems.OutgoingCallEventItem

@Singleton
class CallEventOutConversationItemViewHolderConverter @Inject constructor(
    private val stringProvider: CallEventModel,
    private val attributionConverter: AttributionConverter,
    private val pingerDateUtils: PingerDateUtils,
    private val conversationItemModelConverter: ConversationItemModelConverter,
) {
    fun convert(communicationItemEntity: CommunicationItemEntity): OutgoingCallEventItem {
        val attribution = attributionConverter.getAttribution(communicationItemEntity)

        // A null attribution and an empty one both fall back to R.string.you_called. Otherwise the
        // attribution is put into the attribution_outgoing_call format string.
        val title = if (attribution.isNullOrEmpty()) {
            stringProvider.getString(R.string.you_called)
        } else {
            stringProvider.getFormattedString(R.string.attribution_outgoing_call, attribution)
        }

        // The entity's duration is passed as seconds and formatted with the
        // duration_format_minutes resource.
        val duration = pingerDateUtils.formatDuration(
            durationInSeconds = communicationItemEntity.getDuration(),
            durationFormatId = R.string.duration_format_minutes
        )

        return OutgoingCallEventItem(
            callerNameText = title,
            durationText = duration,
            base = conversationItemModelConverter.convert(communicationItemEntity, false, false)
        )
    }
}
