/*
 * Supplies attribution badge data for messages. Auto-reply messages get the auto-reply icon,
 * colour and label, and every other message type gets null.
 */
package com.galvidex.textfree.call.helper

import app.conversation2.MessageType2
import app.resources.ColorRes
import app.resources.Drawables
import app.resources.StringIds
import com.galvidex.textfree.call.util.helpers.AttributionInfo
import com.galvidex.textfree.call.util.helpers.AttributionInfoProvider
import com.galvidex.textfree.call.util.helpers.AttributionSource
import messaging.isAutoReply
import javax.inject.Inject

/**
 * TextFree specific  version of AttributionInfoProvider.
 */
class TextfreeAttributionProvider @Inject constructor() : AttributionInfoProvider {

    override fun getInfoForType(
        messageType: Int,
        attributionSource: AttributionSource
    ): AttributionInfo? {
        // The raw int is mapped to MessageType2 so that both entry points share one decision.
        val type = MessageType2.fromValue(messageType)
        return getInfoForMessage(type, attributionSource)
    }

    override fun getInfoForMessage(
        messageType: MessageType2,
        attributionSource: AttributionSource
    ): AttributionInfo? = if (messageType.isAutoReply) {
        // Only the INBOX source gets the inbox wording; any other AttributionSource uses the
        // conversation wording.
        val resId = if (attributionSource == AttributionSource.INBOX) {
            StringIds.inbox_auto_reply
        } else {
            StringIds.conversation_auto_reply
        }

        AttributionInfo(
            Drawables.ic_attribution_autoreply,
            resId,
            ColorRes.event_attribution_color,
        )
    } else {
        null
    }
}
