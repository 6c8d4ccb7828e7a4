/*
 * Adds every member of a chosen group to the view model's selected destinations, one member at a
 * time. Each member is converted to a ContactItem by ContactConverter and then checked against the
 * list built so far by GetValidatedSelectedDestinations. The error that check throws decides which
 * rejection bucket the member's name goes into. Afterwards at most one error effect is sent, and
 * the new list is emitted only if it differs from the starting one. A null or empty member list
 * sends the single-member-group error instead.
 */
package com.galvidex.textfree.call.messaging.viewmodel.actions

import app.resources.StringIds
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.contacts.domain.ContactConverter
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.group.domain.usecases.GetGroupMembers
import com.galvidex.textfree.call.messaging.viewmodel.GetValidatedSelectedDestinations
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageAction
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageEffect
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageError
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageIntent
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewModel

internal class SelectGroupContactAction(
    private val contactRowItem: ContactRowItem,
    private val viewModel: NewMessageViewModel,
    private val getGroupMembers: GetGroupMembers,
    private val contactConverter: ContactConverter,
    private val getValidatedSelectedDestinations: GetValidatedSelectedDestinations
) : NewMessageAction {

    override suspend fun execute() {
        val members = getGroupMembers(contactRowItem.id)
        if (!members.isNullOrEmpty()) {
            // Read once, so the fold seed and the final change check in the if below compare
            // against the same snapshot.
            val state = viewModel.currentState

            val rejectedMembers = mutableListOf<String>()
            val rejectedDupedMembers = mutableListOf<String>()
            val rejectedInvalidMembers = mutableListOf<String?>()
            // The fold threads the list through: a successful add returns the grown list for the
            // next member, and every caught error returns the list unchanged. Example: seed [A],
            // members B then C, where C exceeds the limit, gives [A, B] and puts C's display name
            // in rejectedMembers.
            val newContactList = members.fold(state.selectedDestinations) { contactList, info ->
                try {
                    val member = contactConverter.convertDisplayInfo(info)
                    getValidatedSelectedDestinations.addValidatedDestination(contactList, member)
                } catch (e: NewMessageError.LimitExceeded) {
                    rejectedMembers.add(info.displayName)
                    contactList
                } catch (e: NewMessageError.DuplicatedContact) {
                    rejectedDupedMembers.add(info.displayName)
                    contactList
                } catch (e: NewMessageError.InvalidContacts) {
                    e.invalidContacts.forEach {
                        // Keeps each invalid display name only once, even when several members
                        // report the same invalid contacts.
                        if (!rejectedInvalidMembers.contains(it.displayName)) {
                            rejectedInvalidMembers.add(it.displayName)
                        }
                    }
                    // The valid subset from the error is emitted at once, inside the fold, while
                    // the fold itself goes on with the unchanged contactList.
                    emitContacts(e.validContacts)
                    contactList
                }
            }
            // Only one category is reported, in priority order: limit rejections beat duplicates,
            // and duplicates beat invalid numbers. Names in the lower categories are then not
            // shown.
            if (rejectedMembers.isNotEmpty()) {
                viewModel.sendCommand(
                    NewMessageEffect.SelectContactError(
                        StringMessage(
                            StringIds.group_members_rejected,
                            rejectedMembers.joinToString()
                        )
                    )
                )
            } else if (rejectedDupedMembers.isNotEmpty()) {
                viewModel.sendCommand(
                    NewMessageEffect.SelectContactError(
                        StringMessage(
                            StringIds.rejected_members_already_exist,
                            rejectedDupedMembers.joinToString()
                        )
                    )
                )
            } else if (rejectedInvalidMembers.isNotEmpty()) {
                viewModel.sendCommand(
                    NewMessageEffect.SelectContactError(
                        StringMessage(
                            StringIds.rejected_invalid_phone_number,
                            rejectedInvalidMembers.joinToString()
                        )
                    )
                )
            }
            // If every member was rejected, the list equals the snapshot and no update intent is
            // sent.
            if (newContactList != state.selectedDestinations) {
                emitContacts(newContactList)
            }
        } else {
            viewModel.sendCommand(
                NewMessageEffect.SelectContactError(StringMessage(StringIds.group_with_only_one_member))
            )
        }
    }

    /**
     * Routes the list back into the view model as an UpdateSelectedContacts intent rather than
     * changing state directly.
     */
    private fun emitContacts(contacts: List<ContactItem>) {
        viewModel.onIntent(
            NewMessageIntent.UpdateSelectedContacts(
                contacts
            )
        )
    }
}
