/*
 * Binds one menu option to a selection callback so it can serve as a no-argument click handler.
 */
package com.galvidex.textfree.call.conversation.view

internal class ItemOptionClick(
    private val onOptionSelected: (ConversationItemMenuFactory.ItemMenuOption) -> Unit,
    private val option: ConversationItemMenuFactory.ItemMenuOption
) : () -> Unit {
    override fun invoke() {
        onOptionSelected(option)
    }
}
