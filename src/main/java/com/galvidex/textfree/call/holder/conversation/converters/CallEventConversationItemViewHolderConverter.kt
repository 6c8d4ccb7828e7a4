/*
 * Takes a date utility and an item model converter by injection but declares no body or methods
 * that use them.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import com.galvidex.utilities.date.PingerDateUtils
import javax.inject.Inject

class CallEventConversationItemViewHolderConverter @Inject constructor(
    private val pingerDateUtils: PingerDateUtils,
    private val conversationItemModelConverter: ConversationItemModelConverter,
)
