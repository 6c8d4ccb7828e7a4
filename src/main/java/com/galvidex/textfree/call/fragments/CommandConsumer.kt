/*
 * Adapts a two-argument consumable callback to ConversationFragment.dispatchViewEvent. It passes
 * the held fragment and the effect, so the fragment acts on each delivered effect.
 */
package com.galvidex.textfree.call.fragments

import com.galvidex.base.util.ConsumableValue
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect

internal class CommandConsumer(private val fragment: ConversationFragment) :
    Function2<ConsumableValue<ConversationEffect>, ConversationEffect, Unit> {
    
    override fun invoke(consumable: ConsumableValue<ConversationEffect>, command: ConversationEffect) {
        ConversationFragment.dispatchViewEvent(fragment, command)
    }
}
