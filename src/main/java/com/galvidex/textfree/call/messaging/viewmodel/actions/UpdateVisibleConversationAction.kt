/*
 * Picks which conversation preview to show for the current recipient selection, based on how many
 * contacts are selected. No contacts maps to Idle, exactly one shows that contact's normal
 * conversation, and two or more resolve a group from their E.164 numbers and show it with its
 * member details.
 */
package com.galvidex.textfree.call.messaging.viewmodel.actions

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.conversation.domain.converters.GroupContactInfoConverter
import com.galvidex.textfree.call.group.domain.usecases.GetGroupFromMembers
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageAction
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageEffect
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewModel

internal class UpdateVisibleConversationAction(
    private val selectedContacts: List<ContactItem>,
    private val viewModel: NewMessageViewModel,
    private val getGroupFromMembers: GetGroupFromMembers,
    private val groupContactInfoConverter: GroupContactInfoConverter
) : NewMessageAction {
    override suspend fun execute() {
        when {
            // An empty selection clears the preview.
            selectedContacts.isEmpty() -> viewModel.sendCommand(NewMessageEffect.Idle)

            selectedContacts.size == 1 -> viewModel.sendCommand(
                NewMessageEffect.DisplayNormalConversation(selectedContacts.first())
            )

            else -> {
                // The group is looked up from the members' E.164 numbers in selection order.
                val group = getGroupFromMembers.createGroup(selectedContacts.map { it.phoneNumberE164 })
                // Each contact goes through the group converter and is then rebuilt as a
                // ContactAddress2, keeping the selection order. The literal 0 is passed through as
                // given.
                val groupMembers = ArrayList(selectedContacts.map(groupContactInfoConverter::fromContact).map { info ->
                    ContactAddress2(info.addressE164, info.name, info.avatarUrl, 0, info.nativeId)
                })
                viewModel.sendCommand(NewMessageEffect.DisplayGroupConversation(group, groupMembers))
            }
        }
    }
}
